package agentto.people;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import agentto.*;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.*;
import agentto.stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Before public void up() throws Exception { org.robolectric.shadows.ShadowLog.stream = System.out; Signed.start(); }
	@After public void down() { StubServer.stop(); }

	@Test
	public void panel() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Signed.in(c, "ana@agentto.example", "ana-secret", "1001");
		Individual b = new Individual(c);
		b.setIndividualId("1002"); b.setName("Bruno"); b.setLastName("Lima");
		b.setRelationshipLevel(RelationshipLevel.InnerCircle); b.setStatus(IndividualStatus.Confirmed);
		Position2 p = new Position2(); p.setLatitude(-23.5614); p.setLongitude(-46.6559);
		b.setPosition(p, true);
		b.save();
		PeoplePanelActivity a = Robolectric.buildActivity(PeoplePanelActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid);
		boolean ok = Signed.until(() -> grid.getChildCount() > 0 && "Sao Paulo".equals(((TextView) grid.getChildAt(0).findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_city)).getText().toString()), 8000);
		System.out.println("children " + grid.getChildCount() + " ok " + ok);
		if (grid.getChildCount() > 0) System.out.println("name " + ((TextView) grid.getChildAt(0).findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_name)).getText()+ " city "+((TextView) grid.getChildAt(0).findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_city)).getText());
	}

	@Test
	public void request() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Signed.in(c, "bruno@agentto.example", "bruno-secret", "1002");
		ContactEntity e = new ContactEntity(c);
		e.setPersonId("1003"); e.setName("Carla"); e.setEmail("carla@agentto.example"); e.setGender("F");
		e.save();
		AddToTrustedNetwork a = Robolectric.buildActivity(AddToTrustedNetwork.class, new Intent(c, AddToTrustedNetwork.class).putExtra(BaseManagingPeople.EXTRA_PID, "1003")).setup().get();
		a.findViewById(R.id.confirm_button).performClick();
		Signed.until(() -> a.isFinishing(), 8000);
		System.out.println("rel " + StubServer.current().snapshot().getJSONArray("relationships"));
		System.out.println("ind " + Individual.getByIndividualId(c, "1003"));
	}

	@Test
	public void email() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Signed.in(c, "ana@agentto.example", "ana-secret", "1001");
		AddToTrustedNetworkByEmail a = Robolectric.buildActivity(AddToTrustedNetworkByEmail.class).setup().get();
		System.out.println("email activity up");
	}
}
