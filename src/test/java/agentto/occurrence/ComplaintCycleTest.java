package agentto.occurrence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Complaint.*;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.Communicate;
import agentto.stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComplaintCycleTest {
	Context context;

	@Before public void setUp() throws Exception { context = OccurrenceRun.signIn(); }
	@After public void tearDown() { OccurrenceRun.stop(); }

	@Test
	public void complaintPickedCreatedAndSent() throws Exception {
		Communicate menu = Robolectric.buildActivity(Communicate.class).setup().get();
		menu.findViewById(R.id.agenttoServices_bodyguard_service_communicate_enterpriseComplaint_button).performClick();
		Intent toPicker = shadowOf(menu).getNextStartedActivity();
		assertEquals(ComplaintOrganizationPicker.class.getName(), toPicker.getComponent().getClassName());
		toPicker.putExtra("latitude", -23.5614).putExtra("longitude", -46.6559);

		ComplaintOrganizationPicker picker = Robolectric.buildActivity(ComplaintOrganizationPicker.class, toPicker).setup().get();
		ListView units = picker.findViewById(R.id.organizations_list);
		assertTrue(OccurrenceRun.await(() -> units.getAdapter().getCount() > 0));
		units.performItemClick(units.getAdapter().getView(0, null, units), 0, 0);
		Intent toCategory = shadowOf(picker).getNextStartedActivity();
		assertEquals(ComplaintCategoryPicker.class.getName(), toCategory.getComponent().getClassName());

		ComplaintCategoryPicker categories = Robolectric.buildActivity(ComplaintCategoryPicker.class, toCategory).setup().get();
		ListView list = categories.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		Intent toCreation = shadowOf(categories).getNextStartedActivity();
		assertEquals(ComplaintCreation.class.getName(), toCreation.getComponent().getClassName());

		ComplaintCreation creation = Robolectric.buildActivity(ComplaintCreation.class, toCreation).setup().get();
		((EditText) creation.findViewById(R.id.creation_title)).setText("Broken lift");
		((EditText) creation.findViewById(R.id.creation_description)).setText("Out of order for a week");
		creation.findViewById(R.id.creation_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button).performClick();
		assertTrue(creation.isFinishing());

		assertEquals(1, OccurrenceRun.runStartedServices(InitiativeQueueService.class));
		JSONArray sent = StubServer.current().snapshot().getJSONArray("occurrences");
		assertEquals(1, sent.length());
		assertEquals("Broken lift", sent.getJSONObject(0).getString("Title"));
		System.out.println("SNAP " + sent);
	}
}
