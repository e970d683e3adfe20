/*
 * End-to-end tests of the complaint flow against the stub server. Robolectric does not launch the
 * next screen, so each test reads the intent a screen queued and starts that screen itself with
 * OccurrenceRun.start; results go back by hand through receiveResult. Queued initiatives reach the
 * server only when runStartedServices runs InitiativeQueueService; only after that do the tests
 * read the "occurrences" array of the server snapshot. The helpers loaded and create are shared
 * with OccurrenceScreensTest: create leaves the take-photo hint dialog open for its caller to
 * confirm or inspect.
 */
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
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.FinalizationMotivePicker;
import agentto.stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComplaintCycleTest {
	Context context;

	@Before public void setUp() throws Exception { context = OccurrenceRun.signIn(); }
	@After public void tearDown() { OccurrenceRun.stop(); }

	@Test
	public void complaintPickedCreatedAndSent() throws Exception {
		Communicate menu = OccurrenceRun.start(Communicate.class);
		menu.findViewById(R.id.agenttoServices_bodyguard_service_communicate_enterpriseComplaint_button).performClick();
		Intent toPicker = shadowOf(menu).getNextStartedActivity();
		assertEquals(ComplaintOrganizationPicker.class.getName(), toPicker.getComponent().getClassName());
		// Location extras are added to the captured intent before the picker starts. The test then
		// waits for at least one unit near this point.
		toPicker.putExtra("latitude", -23.5614).putExtra("longitude", -46.6559);

		ComplaintOrganizationPicker picker = OccurrenceRun.start(ComplaintOrganizationPicker.class, toPicker);
		ListView units = picker.findViewById(R.id.organizations_list);
		// The unit list fills asynchronously; await idles the main looper and sleeps, up to 200
		// rounds of 50 ms, until a row appears.
		assertTrue(OccurrenceRun.await(() -> units.getAdapter().getCount() > 0));
		// The row view comes from getView because the list is never laid out in the test; the item
		// id is 0.
		units.performItemClick(units.getAdapter().getView(0, null, units), 0, 0);
		Intent toCategory = shadowOf(picker).getNextStartedActivity();
		assertEquals(ComplaintCategoryPicker.class.getName(), toCategory.getComponent().getClassName());

		ComplaintCategoryPicker categories = OccurrenceRun.start(ComplaintCategoryPicker.class, toCategory);
		ListView list = categories.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list);
		View row = list.getAdapter().getView(0, null, list);
		// The category's adapter item id is what travels on to ComplaintCreation.
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		Intent toCreation = shadowOf(categories).getNextStartedActivity();
		assertEquals(ComplaintCreation.class.getName(), toCreation.getComponent().getClassName());

		ComplaintCreation creation = OccurrenceRun.start(ComplaintCreation.class, toCreation);
		// Typing before the draft occurrence exists could be lost, so the test waits for
		// controller2.occurrence first.
		loaded(creation);
		((EditText) creation.findViewById(R.id.creation_title)).setText("Broken lift");
		((EditText) creation.findViewById(R.id.creation_description)).setText("Out of order for a week");
		creation.findViewById(R.id.creation_submit).performClick();
		// Submit only shows the take-photo hint dialog. Pressing its send button is what finishes
		// the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button).performClick();
		assertTrue(creation.isFinishing());

		// Exactly one queue-service start is expected. Until it runs, the server snapshot holds no
		// occurrence.
		assertEquals(1, OccurrenceRun.runStartedServices(InitiativeQueueService.class));
		JSONArray sent = StubServer.current().snapshot().getJSONArray("occurrences");
		assertEquals(1, sent.length());
		assertEquals("Broken lift", sent.getJSONObject(0).getString("Title"));
	}

	@Test
	public void complaintSubmittedFromTheOpenDrawerIsSentWhenTheQueueAnswersFirst() throws Exception {
		// Unit 11 with the name "Downtown Unit" and category row 2L stand for the picker's extras.
		Intent toCreation = new Intent(context, ComplaintCreation.class) // as the category picker starts it
				.putExtra("organizationUnitId", 11).putExtra("organizationName", "Downtown Unit")
				.putExtra("bodyguard_occurrence_extra_selected_key", 2L).putExtra("occurrenceType", "COMPLAINT");
		ComplaintCreation creation = OccurrenceRun.start(ComplaintCreation.class, toCreation);
		loaded(creation);
		// The drawer stays open while submitting, which is the case under test.
		creation.drawer.open();
		((EditText) creation.findViewById(R.id.creation_title)).setText("Broken lift");
		((EditText) creation.findViewById(R.id.creation_description)).setText("Out of order");
		creation.findViewById(R.id.creation_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button).performClick();

		// the queue answers while the finished screen still stands
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(creation.isFinishing());
		JSONObject sent = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		assertEquals("Broken lift", sent.getString("Title"));
		// Maps the server's OccurrenceId back to the local row. Then every initiative of that row
		// must be marked SENT.
		long rowId = agentto.Occurrence.findByOccurrenceId(context, sent.getString("OccurrenceId")).getId();
		java.util.List<?> ids = agentto.Initiative.getInitiativeRowIds(context, rowId);
		// A non-empty list keeps the loop below from passing with nothing checked.
		assertFalse(ids.isEmpty());
		for (Object id : ids)
			assertEquals(agentto.MessageStatus.SENT, agentto.Initiative.findById(context, agentto.Initiative.class, (Long) id).getStatus());
	}

	/** Waits until the creation screen has made its draft occurrence (OccurrenceDataLoader). */
	static void loaded(agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation creation) {
		try {
			assertTrue(OccurrenceRun.await(() -> creation.controller2.occurrence != null));
		} catch (InterruptedException e) {
			// Wrapping the interrupt in an AssertionError spares callers a throws clause and fails
			// the test.
			throw new AssertionError(e);
		}
	}

	/** Submits a complaint from the creation screen as its category picker starts it. */
	static ComplaintCreation create(String title, String description) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ComplaintCreation.class)
				.putExtra("organizationUnitId", 11).putExtra("organizationName", "Downtown Unit")
				.putExtra("bodyguard_occurrence_extra_selected_key", 2L).putExtra("occurrenceType", "COMPLAINT");
		ComplaintCreation creation = OccurrenceRun.start(ComplaintCreation.class, intent);
		loaded(creation);
		((EditText) creation.findViewById(R.id.creation_title)).setText(title);
		((EditText) creation.findViewById(R.id.creation_description)).setText(description);
		creation.findViewById(R.id.creation_submit).performClick();
		return creation;
	}

	@Test
	public void complaintTargetGoesToTheServerAndComesBackWithTheNextSync() throws Exception {
		create("Broken lift", "Out of order");
		ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button).performClick();
		// Running the queue puts the complaint on the server before the local copy is removed.
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);

		// The person's other device knows nothing of the complaint; its sync brings it with the target.
		String id = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0).getString("OccurrenceId");
		// Deleting the local row leaves the device without the complaint, so loadActiveOccurrences
		// must rebuild it from the server.
		agentto.Occurrence.findByOccurrenceId(context, id).delete();
		new agentto.ActiveOccurrencesHelper(context).loadActiveOccurrences();
		agentto.Occurrence synced = agentto.Occurrence.findByOccurrenceId(context, id);
		agentto.Stakeholder target = agentto.Stakeholder.findById(context, agentto.Stakeholder.class,
				agentto.Stakeholder.getStakeholderRowIds(context, synced.getId(), agentto.StakeholderType.TARGET)[0]);
		assertEquals(11, target.getOrganizationUnitId());
		// The name comes from the server ("City Guard - Downtown"), not the "Downtown Unit" extra,
		// which shows the target was rebuilt from server data.
		assertEquals("City Guard - Downtown", target.getOrganizationName());
	}

	@Test
	public void complaintWithoutTitleIsRefused() throws Exception {
		// An empty title must keep the screen open and show the no-subject text in the dialog. No
		// queue service starts and the server receives nothing.
		ComplaintCreation creation = create("", "Out of order");
		assertFalse(creation.isFinishing());
		assertEquals(context.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_no_subject),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogContent)).getText().toString());
		assertEquals(0, OccurrenceRun.runStartedServices(InitiativeQueueService.class));
		assertEquals(0, StubServer.current().snapshot().getJSONArray("occurrences").length());
	}

	@Test
	public void complaintListedFollowedAndClosed() throws Exception {
		ComplaintCreation creation = create("Broken lift", "Out of order");
		ShadowDialog.getLatestDialog().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button).performClick();
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);

		Communicate menu = OccurrenceRun.start(Communicate.class);
		menu.findViewById(R.id.agenttoServices_bodyguard_service_communicate_enterpriseComplaint_button).performClick();
		Intent toList = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActiveComplaintsList.class.getName(), toList.getComponent().getClassName());
		ActiveComplaintsList list = OccurrenceRun.start(ActiveComplaintsList.class, toList);
		ListView rows = list.findViewById(R.id.active_occurrences_list);
		// Exactly one row is expected, since this test created only one complaint.
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
		Intent toMonitoring = shadowOf(list).getNextStartedActivity();

		ComplaintMonitoring monitoring = OccurrenceRun.start(ComplaintMonitoring.class, toMonitoring);
		// Shut-down needs the monitoring screen's occurrence, which also loads asynchronously.
		assertTrue(OccurrenceRun.await(() -> monitoring.controller2.occurrence != null));
		monitoring.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down).performClick();
		Intent toMotive = shadowOf(monitoring).getNextStartedActivity();
		FinalizationMotivePicker picker = OccurrenceRun.start(FinalizationMotivePicker.class, toMotive);
		ListView motives = picker.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list);
		motives.performItemClick(motives.getAdapter().getView(0, null, motives), 0, 0);
		// The picker's result code and intent are delivered to the monitoring screen by hand, as
		// Android would on return.
		shadowOf(monitoring).receiveResult(toMotive, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		OccurrenceRun.runStartedServices(InitiativeQueueService.class);
		JSONObject sent = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		// Index 1 is the initiative after the first one, the finalization. Its Data holds the
		// ordinal of SOLVED as a string.
		JSONObject last = sent.getJSONArray("Initiatives").getJSONObject(1);
		assertEquals(agentto.MessageType.OCCURRENCE_FINALIZATION.ordinal(), last.getInt("InitiativeType"));
		assertEquals(String.valueOf(agentto.OccurrenceStatus.SOLVED.ordinal()), last.getString("Data"));
		// The local occurrence is re-read from the database, so the status checked is the stored
		// one.
		assertEquals(agentto.OccurrenceStatus.SOLVED, monitoring.controller2.occurrence.findById(context, agentto.Occurrence.class, monitoring.controller2.occurrence.getId()).getStatus());
	}

	@Test
	public void organizationTypedWhenNoneIsNearAndSurveyRefusedForIt() throws Exception {
		// At coordinates 0,0 the picker is expected to find no unit and to start TypeOrganization
		// on its own.
		Intent toPicker = new Intent(context, ComplaintOrganizationPicker.class).putExtra("latitude", 0.0).putExtra("longitude", 0.0);
		ComplaintOrganizationPicker picker = OccurrenceRun.start(ComplaintOrganizationPicker.class, toPicker);
		Intent[] typed = new Intent[1];
		// The one-element array lets the lambda keep the intent it fetched, since a lambda cannot
		// assign a local variable.
		assertTrue(OccurrenceRun.await(() -> (typed[0] = shadowOf(picker).getNextStartedActivity()) != null));
		assertEquals(TypeOrganization.class.getName(), typed[0].getComponent().getClassName());

		TypeOrganization type = OccurrenceRun.start(TypeOrganization.class, typed[0]);
		((EditText) type.findViewById(R.id.organization_name_text)).setText("Corner bakery");
		type.findViewById(R.id.btn_ok).performClick();
		shadowOf(picker).receiveResult(typed[0], shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		Intent toCategory = shadowOf(picker).getNextStartedActivity();
		// A typed organization is forwarded with unit id -1 and the typed name.
		assertEquals(-1, toCategory.getIntExtra("organizationUnitId", 0));
		assertEquals("Corner bakery", toCategory.getStringExtra("organizationName"));

		ComplaintCategoryPicker categories = OccurrenceRun.start(ComplaintCategoryPicker.class, toCategory);
		// Dismisses the dialog the category picker shows when it starts, so the later check sees
		// the dialog raised by the click.
		ShadowDialog.getLatestDialog().dismiss();
		ListView list = categories.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list);
		int survey = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.database.Cursor row = (android.database.Cursor) list.getAdapter().getItem(i);
			// Keeps the last SURVEY row whose CategoryId isn't 84. survey stays -1 if there is
			// none.
			if ("SURVEY".equals(row.getString(row.getColumnIndex("OccourenceType"))) && row.getInt(row.getColumnIndex("CategoryId")) != 84)
				survey = i;
		}
		list.performItemClick(list.getAdapter().getView(survey, null, list), survey, list.getAdapter().getItemId(survey));
		// No next screen and a visible dialog mean the survey category was refused for the typed
		// organization.
		assertNull(shadowOf(categories).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void eachPickedAttachmentGetsOneStripAlsoForRowIdsAbove127() throws Exception {
		// a phone that has held 200 initiatives before: new attachments get row ids above 127
		android.database.sqlite.SQLiteDatabase db = agentto.DatabaseHelper.openDatabase(context, "Occurrence", 0, null);
		// Seeding the Initiative sequence at 200 makes the next AUTOINCREMENT row ids start at
		// 201, beyond a signed byte's range.
		db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES ('Initiative', 200)");
		db.close();
		ComplaintCreation creation = create("Broken lift", "Out of order");
		// Without this mapping the picked .mp3 files would have no audio MIME type.
		shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
		for (String name : new String[] { "first.mp3", "second.mp3" }) {
			java.io.File audio = new java.io.File(context.getCacheDir(), name);
			java.nio.file.Files.write(audio.toPath(), new byte[] { 1, 2, 3 });
			creation.findViewById(R.id.occurrence_send_audio_button).performClick();
			// Answers the picker intent that the audio button queued with RESULT_OK and the file's
			// Uri.
			shadowOf(creation).receiveResult(shadowOf(creation).getNextStartedActivity(), android.app.Activity.RESULT_OK,
					new Intent().setData(android.net.Uri.fromFile(audio)));
		}
		// Two picks must give exactly two strips, one per attachment.
		assertEquals(2, ((android.view.ViewGroup) creation.findViewById(R.id.creation_attachments_container)).getChildCount());
	}
}
