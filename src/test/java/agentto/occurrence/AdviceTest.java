/*
 * Exercises the advice screens against the test server. AdviceMonitoring is opened as a tapped
 * Alert notification would open it. The invitation push creates that Alert, and its acknowledgment
 * is an audio uploaded through the initiative and media queues. The advisor list is filled by a
 * pushed suggestion. OccurrenceRun signs in before each test and stops the server afterwards,
 * posts as a second user, starts activities, waits on conditions with await and runs queued
 * services.
 */
package agentto.occurrence;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.json.JSONArray;
import android.view.View;
import android.widget.ListView;
import agentto.application.agenttoServices.advisor.service.advertiser.AdvisorActivity;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.execution.cloudConnector.notificationPush.NotificationReceiver;
import org.json.JSONObject;
import android.app.Activity;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.nio.file.Files;
import static org.robolectric.Shadows.shadowOf;
import agentto.*;
import agentto.stubs.server.PushStandIn;
import agentto.stubs.server.StubServer;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Advice.AdviceMonitoring;

@RunWith(RobolectricTestRunner.class)
public class AdviceTest {
	Context context;

	@Before public void setUp() throws Exception { context = OccurrenceRun.signIn(); }
	@After public void tearDown() { OccurrenceRun.stop(); }

	@Test
	public void adviceOpenedFromItsNotificationIsShownAndItsExplanationDismissedForGood() throws Exception {
		// The advice is created by another user, so the signed-in user sees it as someone else's.
		String reply = OccurrenceRun.postAs("bruno@agentto.example", "bruno-secret", "advice/progress/occurrence",
				"{\"title\":\"Flooding ahead\",\"description\":\"Avoid the tunnel\",\"occScope\":3}");
		// The reply is a JSON array, and the advice id is its element at index 3.
		String adviceId = new JSONArray(reply).getString(3);

		// as NotificationsPresenter opens an Alert notification
		Intent intent = new Intent(context, AdviceMonitoring.class).putExtra("EXTRA_GROUP_ID", adviceId).putExtra("EXTRA_GROUP_ROW_ID", -1L);
		AdviceMonitoring advice = OccurrenceRun.start(AdviceMonitoring.class, intent);
		// The occurrence loads asynchronously, so the test waits before reading its title.
		assertTrue(OccurrenceRun.await(() -> advice.controller2.occurrence != null));
		assertEquals("Flooding ahead", advice.controller2.occurrence.getTitle());
		// The texts shown on screen must include both the advice title and the sender's full name.
		assertTrue(OccurrenceRun.await(() -> {
			String shown = TeaserScreensTest.texts(advice.getWindow().getDecorView());
			return shown.contains("Flooding ahead") && shown.contains("Bruno Lima");
		}));

		// Opening the drawer shows the explanation dialog, which the next lines dismiss.
		advice.drawer.open();
		android.app.Dialog explain = ShadowDialog.getLatestDialog();
		((CheckBox) explain.findViewById(R.id.advice_explanation_dialog_cb_dont_show_again)).setChecked(true);
		explain.findViewById(R.id.advice_explanation_dialog_button).performClick();
		assertFalse(explain.isShowing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dontShowAdviceDialogAgain", false));
	}

	@Test
	public void anInvitationToAnAdviceIsItsAlertAndItIsAcknowledgedBySendingAnAudioUploadedInBlocks() throws Exception {
		String adviceId = new JSONArray(OccurrenceRun.postAs("bruno@agentto.example", "bruno-secret", "advice/progress/occurrence",
				"{\"title\":\"Flooding ahead\",\"description\":\"Avoid the tunnel\",\"occScope\":3}")).getString(3);
		// The invitation names the signed-in person (1001) as the stakeholder, which makes the
		// server push an Alert to this device.
		OccurrenceRun.postAs("bruno@agentto.example", "bruno-secret", "advice/progress/" + adviceId + "/invitation",
				new JSONObject().put("data", "{\"STKTP\":\"P\",\"STKID\":\"1001\",\"STKNM\":\"Ana Souza\",\"PID\":\"1001\"}").toString());
		// Ana's app pulls the push the invitation made: the advice's Alert item, opened as NotificationsPresenter opens it.
		PushStandIn.deliverMessage(context, null);
		// The receiver pulls on its own thread. runStartedServices runs the NotificationService
		// starts queued so far and returns how many it ran, so the wait ends once at least one has
		// run.
		assertTrue(OccurrenceRun.await(() -> OccurrenceRun.runStartedServices(NotificationService.class) > 0));
		NotificationItem alert = NotificationItem.findLatestByGroup(context, adviceId, NotificationCategory.Alert);
		assertEquals("Bruno Lima", alert.getTitle());
		assertEquals("Flooding ahead", alert.getSubtitle());
		// This time the real group id and row id of the stored Alert are passed.
		Intent intent = new Intent(context, AdviceMonitoring.class).putExtra("EXTRA_GROUP_ID", alert.getGroupId()).putExtra("EXTRA_GROUP_ROW_ID", alert.getGroupRowId());
		AdviceMonitoring advice = OccurrenceRun.start(AdviceMonitoring.class, intent);
		assertTrue(OccurrenceRun.await(() -> ((AdvicePresenter) advice.controller2).getAdviceStakeholder() != null));
		// The stakeholder is still NOTIFIED until the audio is sent.
		assertEquals(InvitationStatus.NOTIFIED, ((AdvicePresenter) advice.controller2).getAdviceStakeholder().getStatus());

		// an audio picked from the device's recorder
		File audio = new File(context.getCacheDir(), "note.mp3");
		// 100 KiB of random bytes from a fixed seed, so the content is the same on every run.
		byte[] sound = new byte[100 * 1024];
		new java.util.Random(7).nextBytes(sound);
		Files.write(audio.toPath(), sound);
		// Robolectric's MimeTypeMap starts without this mapping, so the picked file's type must be
		// registered.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
		advice.sendAudioButton.performClick();
		// The button starts a picker. Its result is fed back with the file's URI as if the user
		// had chosen it.
		Intent pick = shadowOf(advice).getNextStartedActivity();
		shadowOf(advice).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
		// The stakeholder becomes ACKNOWLEDGED as soon as the audio is chosen, before any upload
		// runs.
		assertEquals(InvitationStatus.ACKNOWLEDGED, ((AdvicePresenter) advice.controller2).getAdviceStakeholder().getStatus());

		// The initiative and media queue services carry the upload. Until they run, the server
		// holds nothing.
		OccurrenceRun.runStartedServices(InitiativeQueueService.class, MediaQueueService.class);
		JSONObject sent = StubServer.current().snapshot().getJSONArray("occurrences").getJSONObject(0);
		// The audio is the third initiative recorded on the advice's occurrence.
		JSONObject audioSent = sent.getJSONArray("Initiatives").getJSONObject(2);
		assertEquals(MessageType.AUDIO.ordinal(), audioSent.getInt("InitiativeType"));
		// MediaBytes equal to the file length and MediaComplete true show every block reached the
		// server.
		assertEquals(sound.length, audioSent.getInt("MediaBytes"));
		assertTrue(audioSent.getBoolean("MediaComplete"));
	}

	@Test
	public void advisorListsAPushedSuggestionAndOpensIt() throws Exception {
		AdvisorActivity advisor = OccurrenceRun.start(AdvisorActivity.class);
		ListView list = advisor.findViewById(R.id.agenttoservices_advisor_service_advertiser_suggestion_list);
		// With nothing stored yet, the suggestion list starts empty.
		assertEquals(0, list.getAdapter().getCount());

		// The payload is handed straight to the receiver, with no server pull. Category
		// "Suggestion" and ClientType "Dialog" route it to the advisor.
		NotificationReceiver.getInstance().handle(context, "{\"MessageType\":\"Information\",\"$type\":\"ChannelContact\",\"Type\":\"Task\","
				+ "\"StatusType\":\"StatusInitiation\",\"GroupId\":\"sg-1\",\"Title\":\"Share your route\",\"SubTitle\":\"Let a friend follow you home\","
				+ "\"PushTitle\":\"Advisor\",\"Timestamp\":\"/Date(1765890000000)/\",\"Identifier\":\"sg-1\",\"Name\":\"\",\"Category\":\"Suggestion\","
				+ "\"ClientType\":\"Dialog\",\"Scope\":\"PERSONAL\",\"NotificationData\":{\"DataType\":\"T\",\"SenderId\":\"1002\",\"SenderName\":\"Advisor\"}}");
		OccurrenceRun.runStartedServices(NotificationService.class);
		// The open list is expected to refresh by itself once NotificationService stores the
		// suggestion.
		assertTrue(OccurrenceRun.await(() -> list.getAdapter().getCount() == 1));

		// getView builds the row directly from the adapter, so its texts can be read without a
		// layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(TeaserScreensTest.texts(row).contains("Share your route"));
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		// Tapping the suggestion opens a dialog that shows its SubTitle.
		assertTrue(TeaserScreensTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Let a friend follow you home"));
	}
}
