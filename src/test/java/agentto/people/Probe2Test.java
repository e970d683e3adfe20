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
import org.robolectric.Shadows;

import agentto.*;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.*;
import agentto.application.agenttoServices.bodyguard.service.relationship.cache.*;
import agentto.stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Probe2Test {
	@Before public void up() throws Exception { agentto.support.AppRun.startServer(); }
	@After public void down() { StubServer.stop(); }

	@Test
	public void sync() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Signed.in(c, "ana@agentto.example", "ana-secret", "1001");
		Intent i = new Intent("agentto.intent.action.notificationReceived.DataChange");
		i.putExtra("notificationJson", "{\"MessageType\":\"DataChange\",\"Entity\":\"Relationship\",\"EntityId\":\"1002\",\"Operation\":\"Update\"}");
		c.sendOrderedBroadcast(i, "agentto.application.permission");
		Signed.until(() -> false, 200);
		Intent started;
		while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null && !started.getComponent().getClassName().endsWith("SyncRelationshipService")) System.out.println("skip " + started);
		System.out.println("started " + started);
		if (started != null) {
			Robolectric.buildIntentService(SyncRelationshipService.class, started).create().startCommand(0, 1);
			Signed.until(() -> Individual.getByIndividualId(c, "1002") != null, 5000);
			System.out.println("after sync " + Individual.getByIndividualId(c, "1002") + " " + Individual.getByIndividualId(c, "1003"));
		}
	}

	@Test
	public void info() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		long t0 = System.currentTimeMillis();
		agentto.support.AppRun.signInAndSetUp();
		System.out.println("T setup " + (System.currentTimeMillis() - t0) + " bruno " + Individual.getByIndividualId(c, "1002"));
		Intent in = new Intent(c, IndividualInformation.class).putExtra("individualId", "1002").putExtra("personType", ContactItemType.Individual.toString()).putExtra("showChat", true);
		IndividualInformation a = Robolectric.buildActivity(IndividualInformation.class, in).setup().get();
		System.out.println("info up");
		((EditText) a.findViewById(R.id.input_message)).setText("hello bruno");
		a.findViewById(R.id.button_send_message).performClick();
		Signed.runServices(() -> false, 6000, "RequestService", "ChatResponseService");
		System.out.println("chats " + StubServer.current().snapshot().getJSONArray("chats"));
		System.out.println("next " + Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		for (Object o : GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null)) { GeolocatedChatEntity g=(GeolocatedChatEntity)o; System.out.println("row " + g.getMessage()+" "+g.getMessageStatus()+" "+g.getDate()); }
	}

	@Test
	public void map() throws Exception {
		long t0=System.currentTimeMillis();
		Context c = RuntimeEnvironment.getApplication();
		Signed.in(c, "ana@agentto.example", "ana-secret", "1001");
		long t=System.currentTimeMillis(); System.out.println("T signed " + (t-t0));
		InnerCircleMap a = Robolectric.buildActivity(InnerCircleMap.class, new Intent(c, InnerCircleMap.class).putExtra(InnerCircleMap.EXTRA_PERSON_ID, "1002")).setup().get();
		System.out.println("T setup " + (System.currentTimeMillis()-t));
		Signed.until(() -> false, 3000);
		System.out.println("map up");
	}
}
