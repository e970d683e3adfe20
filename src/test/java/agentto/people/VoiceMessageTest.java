/*
 * Covers an audio chat message arriving from friend 1002 while that friend's chat screen is open.
 * A SecondDevice reports the chat item and PushStandIn delivers the push. PeopleRun.runServices
 * then runs the named services until the local chat row and the server's stored audio reach the
 * expected state. Audio written to the speaker is captured through ShadowAudioTrack listeners and
 * compared with the decoded saved file. The second test puts no audio on the server and expects an
 * error status and no file.
 */
package agentto.people;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import agentto.AudioCodec;
import agentto.AudioFiles;
import agentto.ContactItemType;
import agentto.GeolocatedChatEntity;
import agentto.MessageStatus2;
import agentto.PlayState;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

/** Job 3: a voice message pushed by a friend is fetched from the server, saved, played and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

	/**
	 * The media file name is shared by the reported chat item, the server's stored audio and the
	 * local file path.
	 */
	private static final String FILE = "1797400000000";

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		PeopleRun.signedIn();
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	/**
	 * Reads all local chat rows; the tests treat index 0 as the message under test.
	 */
	private static List<?> rows(Context c) {
		return GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null);
	}

	/**
	 * Counts the audio entries the stub server still holds. JSONException is rethrown unchecked so
	 * the method can be used inside BooleanSupplier lambdas.
	 */
	private static int stored() {
		try {
			return StubServer.current().snapshot().getJSONArray("pttAudio").length();
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Bruno's screen is open, so an incoming voice message is queued for playback at once; then his voice message arrives. */
	private static ActivityController<IndividualInformation> openChatAndPushVoiceMessage(Context c) {
		// EXTRA_SHOW_CHAT opens the chat part of the screen, whose list the first test uses for
		// the replay.
		Intent open = new Intent(c, IndividualInformation.class).putExtra(IndividualInformation.EXTRA_INDIVIDUAL_ID, "1002")
				.putExtra(IndividualInformation.EXTRA_PERSON_TYPE, ContactItemType.Individual.toString())
				.putExtra(IndividualInformation.EXTRA_SHOW_CHAT, true);
		// The screen is set up before the push, so it is already open when the message arrives.
		ActivityController<IndividualInformation> screen = Robolectric.buildActivity(IndividualInformation.class, open).setup();
		// Bruno's phone sends the voice message as an audio chat over ADNP; Ana's app pulls the push.
		try (agentto.ptt.SecondDevice bruno = new agentto.ptt.SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno")) {
			// The item names 1001 as the receiver, with empty text, media type A and the shared
			// file name.
			bruno.report(agentto.ptt.SecondDevice.item("Chat", "To", "1001", "Message", "", "PersonType", "I", "ChatType", "0",
					"MediaType", "A", "MediaFileName", FILE));
		} catch (Exception e) {
			// Checked exceptions from the device are wrapped, so the helper needs no throws
			// clause.
			throw new IllegalStateException(e);
		}
		agentto.stubs.server.PushStandIn.deliverMessage(c, null);

		return screen;
	}

	@Test
	public void voiceMessageIsFetchedSavedPlayedAndDeletedOnTheServer() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The server holds the sender's recording as the app records and plays it: G.711 mu-law bytes.
		byte[] pcm = new byte[8000];
		// A byte pattern of i times 7, truncated; for example i = 40 gives 280, which is stored as
		// 24.
		for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i * 7);
		byte[] audio = AudioCodec.encode(pcm);
		// The audio is stored under FILE before the push, so the download finds it.
		StubServer.current().putPttAudio(FILE, audio);
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Appends every buffer written to any AudioTrack.
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.write(data, 0, data.length);
		ShadowAudioTrack.addAudioDataListener(speaker);

		ActivityController<IndividualInformation> screen = openChatAndPushVoiceMessage(c);
		// The wait ends when the message exists, is marked read, and the server holds no audio,
		// which means it was downloaded and then deleted there. It lasts up to 15000 ms, with
		// ChatMessageService and RequestService both run.
		assertTrue(PeopleRun.runServices(() -> !rows(c).isEmpty() && ((GeolocatedChatEntity) rows(c).get(0)).getRead()
				&& stored() == 0, 15000,
				"ChatMessageService", "RequestService"));
		// The listener is removed before the checks, so later writes cannot change played.
		ShadowAudioTrack.removeAudioDataListener(speaker);
		byte[] saved = Files.readAllBytes(Paths.get(AudioFiles.buildFilePath(c, FILE, "1002")));
		// The saved file holds exactly the encoded bytes the server stored, not decoded audio.
		assertArrayEquals(audio, saved);
		GeolocatedChatEntity message = (GeolocatedChatEntity) rows(c).get(0);
		assertEquals(MessageStatus2.Received, message.getMessageStatus());
		assertEquals(PlayState.Stopped, message.getMediaStatus());
		// What reached the speaker is the saved file decoded, from its start (whole chunks only).
		assertTrue(played.size() > 0);
		// Each encoded byte decodes to two bytes, so played.size() / 2 saved bytes account for
		// everything played. For example, 3200 played bytes must equal the decoding of the first
		// 1600 saved bytes.
		assertArrayEquals(AudioCodec.decode(Arrays.copyOf(saved, played.size() / 2)), played.toByteArray());

		// The chat list's play button plays the saved message again, with no new download.
		byte[] once = played.toByteArray();
		played.reset();
		ShadowAudioTrack.addAudioDataListener(speaker);
		// Lets the list take in the stored message before its first row is built.
		AppRun.idle();
		ListView list = (ListView) screen.get().findViewById(R.id.list_chat_messages);
		// getView builds row 0 outside the layout, and the test clicks that row's play button
		// directly.
		list.getAdapter().getView(0, null, list).findViewById(R.id.chat_message_item_play_sound).performClick();
		// With no names given, any service the click starts is dropped. The wait ends when the
		// played length equals the first playback's and the status is Stopped again.
		assertTrue(PeopleRun.runServices(() -> played.size() == once.length
				&& ((GeolocatedChatEntity) rows(c).get(0)).getMediaStatus() == PlayState.Stopped, 10000));
		ShadowAudioTrack.removeAudioDataListener(speaker);
		assertArrayEquals(once, played.toByteArray());
		// Takes the screen through its end of life so it does not outlive the test.
		screen.pause().stop().destroy();
	}

	@Test
	public void voiceMessageMissingOnTheServerIsMarkedFailedAndNotPlayed() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// No audio is put on the server here, so the download has nothing to fetch.
		ActivityController<IndividualInformation> screen = openChatAndPushVoiceMessage(c);

		// Only ChatMessageService runs, and the wait is for the Error status.
		assertTrue(PeopleRun.runServices(() -> !rows(c).isEmpty()
				&& ((GeolocatedChatEntity) rows(c).get(0)).getMessageStatus() == MessageStatus2.Error, 10000, "ChatMessageService"));
		GeolocatedChatEntity message = (GeolocatedChatEntity) rows(c).get(0);
		assertEquals(PlayState.Stopped, message.getMediaStatus());
		// A failed download leaves no file at the path the message would use.
		assertFalse(new java.io.File(AudioFiles.buildFilePath(c, FILE, "1002")).exists());
		screen.pause().stop().destroy();
	}
}
