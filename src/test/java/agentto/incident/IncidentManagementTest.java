/*
 * Drives the user's own incident through its screens against the stub server. openOwnIncident goes
 * from Emergency to IncidentCategoryPicker to IncidentManagement, building each activity from the
 * intent the previous one started. It then reports Panic Mode for the screen's row id, drains the
 * request queue and runs the initiative queue, so the server already holds the incident when each
 * test starts. The tests check the web address dialog, sent text and publish initiatives, the list
 * row layout, and the shutdown through the anti-coaction screen.
 */
package agentto.incident;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.Initiative;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.Occurrence;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentCategoryPicker;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentManagement;
import agentto.stubs.server.StubServer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import agentto.StateMachine;
import agentto.StateStore;
import agentto.application.shell.control.explorer.console.anticoaction.AntiCoactionTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the user's own incident: picked category, web address, initiatives sent, publish, finalize. */
@RunWith(RobolectricTestRunner.class)
public class IncidentManagementTest {

	/**
	 * Set by setUp for each test, and the server it started is stopped in tearDown.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = IncidentRun.signIn();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Ana asks for help from the Emergency screen and picks a category; the slider's panic report
	 * goes out and the server registers the incident. Returns her incident's screen.
	 */
	private IncidentManagement openOwnIncident() {
		// The returned row id is not kept here; it is read back later from the IncidentManagement
		// intent.
		Emergency.startIncident(app);
		Emergency emergency = Robolectric.buildActivity(Emergency.class, shadowOf(app).getNextStartedActivity()).setup().get();
		emergency.getHelpButton().performClick();
		// The picker's intent is taken from the Emergency activity's shadow, where the help
		// button's start is recorded.
		IncidentCategoryPicker picker = Robolectric.buildActivity(IncidentCategoryPicker.class, shadowOf(emergency).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_grid);
		// Robolectric gives the grid no children until populateItems builds them from its adapter,
		// so getChildAt(0) would otherwise be null.
		shadowOf(grid).populateItems();
		// Position 0 picks the first category in the grid.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		IncidentManagement screen = Robolectric.buildActivity(IncidentManagement.class, shadowOf(picker).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The row id comes from the screen's MonitoringOccurrenceRowId extra, and -1 is used if
		// the extra is absent.
		StateMachine.reportState(app, "Panic Mode", null, screen.getIntent().getLongExtra("MonitoringOccurrenceRowId", -1), "");
		// Order matters: the report is sent, the looper handles the reply, and only then is the
		// initiative queue run against a registered incident.
		IncidentRun.drainRequests();
		shadowOf(Looper.getMainLooper()).idle();
		IncidentRun.runInitiativeQueue();
		return screen;
	}

	@Test
	public void ownIncidentSendsItsInitiatives() throws Exception {
		IncidentManagement screen = openOwnIncident();
		JSONObject incident = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);

		screen.findViewById(R.id.incident_bottom_section_webAddress_image).performClick();
		TextView url = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_incident_webaddress_url);
		// The dialog's address ends with the occurrence id the server assigned.
		assertEquals("https://localhost:8443/web/o/" + incident.getString("OccurrenceId"), url.getText().toString());

		((EditText) screen.findViewById(R.id.occurrence_send_message_editText)).setText("Two men at the door");
		screen.findViewById(R.id.occurrence_send_message_button).performClick();
		// Each click queues an initiative, so the queue is run after each one to send it.
		IncidentRun.runInitiativeQueue();

		screen.findViewById(R.id.incident_bottom_section_publish_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_service_incident_publish_button_ok).performClick();
		IncidentRun.runInitiativeQueue();

		String initiatives = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0).getJSONArray("Initiatives").toString();
		assertTrue(initiatives, initiatives.contains("Two men at the door"));
		assertTrue(initiatives, initiatives.contains("Sao Paulo"));
		// Every local initiative must have left ENQUEUED, and the message names the kind that
		// stayed.
		for (Object o : Initiative.findAll(app, Initiative.class, null, null))
			assertNotEquals(((Initiative) o).getInitiativeKind() + " stays queued", MessageStatus.ENQUEUED, ((Initiative) o).getStatus());
	}

	@Test
	public void ownIncidentSentTextKeepsItsColumnBesideTheStatusPicture() throws Exception {
		IncidentManagement screen = openOwnIncident();
		assertTrue(screen.drawer.isOpened()); // it opens with the screen
		((EditText) screen.findViewById(R.id.occurrence_send_message_editText)).setText("Two men at the door");
		screen.findViewById(R.id.occurrence_send_message_button).performClick();
		IncidentRun.runInitiativeQueue();
		ListView list = (ListView) screen.findViewById(R.id.occurrence_initiatives_list);
		// Rows only exist once the list is shown and filled, so this polls until a child appears,
		// for at most 10 s.
		assertTrue(IncidentRun.idleUntil(() -> list.isShown() && list.getChildCount() > 0));

		View row = list.getChildAt(0);
		TextView text = (TextView) row.findViewById(R.id.occurrence_initiative_list_item_info_title);
		assertEquals("Two men at the door", text.getText().toString());
		View status = row.findViewById(R.id.occurrence_initiative_list_item_info_status);
		View dates = (View) row.findViewById(R.id.occurrence_initiative_list_item_day).getParent();
		assertTrue(status.isShown());
		// The text column must take exactly what the status picture and the date column leave: a
		// 480-wide row with a 48-wide status and a 96-wide date block gives 336.
		assertEquals(row.getWidth() - status.getWidth() - dates.getWidth(), ((View) text.getParent()).getWidth());
	}

	@Test
	public void ownIncidentEndsFromItsShutDownButtonWithTheSecretPicture() throws Exception {
		// The console's slider pushed twice: panic.
		app.sendOrderedBroadcast(new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT").putExtra("event", "SlideTwice"),
				"agentto.application.permission");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Panic Mode", StateStore.getInstance().getState(app));
		IncidentManagement screen = openOwnIncident();
		// Her own screen offers the web address and publishing; the protectors are someone else's.
		assertTrue(screen.findViewById(R.id.incident_bottom_section_webAddress_image).isShown());
		assertTrue(screen.findViewById(R.id.incident_bottom_section_publish_image).isShown());
		// On her own incident the protectors button is hidden, unlike on someone else's.
		assertFalse(screen.findViewById(R.id.incident_bottom_section_protectors_image).isShown());

		screen.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down).performClick();
		AntiCoactionTest ask = Robolectric.buildActivity(AntiCoactionTest.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		// Waits until a view with id 0 exists, which appears once the group's pictures are loaded.
		assertTrue(IncidentRun.idleUntil(() -> ask.findViewById(0) != null)); // the pictures of her group
		ask.findViewById(0).performClick(); // her picture (any, while none is registered)
		ask.findViewById(R.id.shell_control_explorer_console_anticoaction_button).performClick();
		// The answer is sent over the request queue, so both the local mode and the server status
		// are checked after it drains.
		IncidentRun.drainRequests();

		assertEquals("Normal Mode", StateStore.getInstance().getState(app));
		// The server's status is read as an integer; 5 stands for TERMINATED, as the inline note
		// says.
		assertEquals(5 /* TERMINATED */, StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0).getInt("Status"));
	}
}
