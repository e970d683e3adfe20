/*
 * Drives the public-problem and suspicion flows through the screens a user taps: the Communicate
 * menu, a category picker, a creation screen, then the active list and the monitoring screen.
 * Tapped intents are only captured, and open checks that each one names the expected class before
 * starting that class through OccurrenceRun. startCreation and submit create and send one
 * occurrence, which the tests check in the stub server's snapshot. followAndClose then reopens the
 * same menu entry, which now leads to the active list, and finalizes the occurrence there. setUp
 * signs in and tearDown stops the run.
 */
package agentto.occurrence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import agentto.MessageType;
import agentto.Occurrence;
import agentto.OccurrenceScope;
import agentto.OccurrenceStatus;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.*;
import agentto.application.agenttoServices.bodyguard.service.Reporting.*;
import agentto.application.agenttoServices.bodyguard.service.Suspicion.*;
import agentto.stubs.server.StubServer;

/** Public problem (reporting) and suspicion: picked from Communicate, created, sent, listed, followed, closed. */
@RunWith(RobolectricTestRunner.class)
public class ReportingSuspicionCycleTest {
	/**
	 * Set for each test by OccurrenceRun.signIn.
	 */
	Context context;

	@Before public void setUp() throws Exception { context = OccurrenceRun.signIn(); }
	@After public void tearDown() { OccurrenceRun.stop(); }

	/**
	 * Asserting the intent's target first makes a wrong route fail at the hop where it happened,
	 * not at a later cast or lookup.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return OccurrenceRun.start(cls, intent);
	}

	/**
	 * Builds the row's view from the adapter and passes it with its position and item id, so the
	 * item-click handler gets what a tap would give without the list being laid out.
	 */
	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** From the Communicate menu through the category picker to a filled creation screen. */
	static OccurrenceCreation startCreation(int menuButton, Class<? extends CategoryPicker> pickerClass,
			Class<? extends OccurrenceCreation> creationClass, String title) {
		Communicate menu = OccurrenceRun.start(Communicate.class);
		menu.findViewById(menuButton).performClick();
		CategoryPicker picker = open(pickerClass, shadowOf(menu).getNextStartedActivity());
		// Position 0 picks the first category in the picker.
		clickRow(picker.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list), 0);
		OccurrenceCreation creation = open(creationClass, shadowOf(picker).getNextStartedActivity());
		ComplaintCycleTest.loaded(creation);
		((EditText) creation.findViewById(R.id.creation_title)).setText(title);
		((EditText) creation.findViewById(R.id.creation_description)).setText("Seen at the corner");
		return creation;
	}

	/**
	 * The submit click shows the photo-hint dialog, and only its send button finishes the creation
	 * screen. The queue run then delivers the occurrence to the stub server before callers read
	 * the snapshot.
	 */
	static void submit(OccurrenceCreation creation) {
		creation.findViewById(R.id.creation_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button).performClick();
		assertTrue(creation.isFinishing());
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);
	}

	/** Reopens the menu entry (now the active list), follows the occurrence and closes it as solved. */
	void followAndClose(int menuButton, Class<? extends ActiveOccurrencesList> listClass,
			Class<? extends OccurrenceMonitoringActivity> monitoringClass) throws Exception {
		Communicate menu = OccurrenceRun.start(Communicate.class);
		menu.findViewById(menuButton).performClick();
		ActiveOccurrencesList list = open(listClass, shadowOf(menu).getNextStartedActivity());
		ListView rows = list.findViewById(R.id.active_occurrences_list);
		// Exactly one active row is expected: the occurrence submitted earlier in the same test.
		assertEquals(1, rows.getAdapter().getCount());
		clickRow(rows, 0);
		OccurrenceMonitoringActivity monitoring = open(monitoringClass, shadowOf(list).getNextStartedActivity());
		// The shut-down button is only pressed once the monitoring controller has loaded its
		// occurrence.
		assertTrue(OccurrenceRun.await(() -> monitoring.controller2.occurrence != null));
		monitoring.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down).performClick();
		Intent toMotive = shadowOf(monitoring).getNextStartedActivity();
		FinalizationMotivePicker picker = open(FinalizationMotivePicker.class, toMotive);
		// Row 1 of the motive picker is chosen, and the assertions below expect CANCELED as the
		// sent status.
		clickRow(picker.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list), 1);
		// The picker's result code and intent are delivered to the monitoring screen by hand, as
		// Robolectric does not return an activity result by itself.
		shadowOf(monitoring).receiveResult(toMotive, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// This queue run sends the finalization initiative that the snapshot below must end with.
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);

		JSONObject sent = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		// The finalization is the last entry in the server's Initiatives array, and its Data is
		// CANCELED's ordinal written as a string.
		JSONObject last = sent.getJSONArray("Initiatives").getJSONObject(sent.getJSONArray("Initiatives").length() - 1);
		assertEquals(MessageType.OCCURRENCE_FINALIZATION.ordinal(), last.getInt("InitiativeType"));
		assertEquals(String.valueOf(OccurrenceStatus.CANCELED.ordinal()), last.getString("Data"));
	}

	@Test
	public void reportingCreatedSentFollowedAndCancelled() throws Exception {
		// The same menu button opens the category picker before creation and the active list
		// afterwards.
		int button = R.id.agenttoServices_bodyguard_service_communicate_publicProblem_button;
		submit(startCreation(button, ReportingCategoryPicker.class, ReportingCreation.class, "Pothole"));
		JSONObject sent = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		assertEquals("Pothole", sent.getString("Title"));
		// A public problem is sent with OccurrenceType "REPORT".
		assertEquals("REPORT", sent.getString("OccurrenceType"));
		followAndClose(button, ActiveReportingsList.class, ReportingMonitoring.class);
	}

	@Test
	public void suspicionRejectedAnonymitySentFollowedAndCancelled() throws Exception {
		int button = R.id.agenttoServices_bodyguard_service_communicate_suspicion_button;
		OccurrenceCreation creation = startCreation(button, SuspicionCategoryPicker.class, SuspicionCreation.class, "Loitering");
		// Ticking the checkbox raises anonymousDialog. Its negative button keeps the suspicion
		// identified, so it is sent with the RECKONED scope and can still be followed.
		creation.findViewById(R.id.creation_checkbox).performClick();
		((SuspicionCreation) creation).anonymousDialog.findViewById(R.id.agenttoservices_bodyguard_service_complaint_anonymous_dialog_negative_button).performClick();
		submit(creation);
		JSONObject sent = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		assertEquals("Loitering", sent.getString("Title"));
		assertEquals(OccurrenceScope.RECKONED.ordinal(), sent.getInt("Scope"));
		followAndClose(button, ActiveSuspicionsList.class, SuspicionMonitoring.class);
	}

	@Test
	public void suspicionAcceptedAsAnonymousIsSentAnonymousAndClosedLocally() throws Exception {
		OccurrenceCreation creation = startCreation(R.id.agenttoServices_bodyguard_service_communicate_suspicion_button,
				SuspicionCategoryPicker.class, SuspicionCreation.class, "Loitering");
		// The positive button makes the suspicion anonymous, so it is sent with the ANONYMOUS
		// scope and is TERMINATED locally right after sending, with no follow-up step.
		creation.findViewById(R.id.creation_checkbox).performClick();
		((SuspicionCreation) creation).anonymousDialog.findViewById(R.id.agenttoservices_bodyguard_service_complaint_anonymous_dialog_positive_button).performClick();
		submit(creation);
		JSONObject sent = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		assertEquals(OccurrenceScope.ANONYMOUS.ordinal(), sent.getInt("Scope"));
		// A null where clause returns the first stored occurrence, which is the only one this test
		// creates.
		Occurrence local = Occurrence.findFirstAsc(context, Occurrence.class, null, null);
		assertEquals(OccurrenceStatus.TERMINATED, local.getStatus());
	}
}
