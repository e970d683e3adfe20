/*
 * Exercises push-to-talk on a friend's screen against the stub server's SIP peer and media proxy,
 * with a SecondDevice playing the friend. setUp starts the server, signs in and feeds the shadow
 * microphone a paced tone. openFriend brings the network up, opens the screen and waits until the
 * SIP client is registered and ready, which every test needs before it touches the button. find
 * and session read the server's SIP log and PTT session records, and touch sends raw touch events
 * to a view.
 */
package agentto.ptt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;

import agentto.AppState;
import agentto.ContactItemType;
import agentto.GeolocatedChatEntity;
import agentto.Individual;
import agentto.MessageStatus2;
import agentto.SipClient;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

/** Push-to-talk from a friend's screen: SIP through the server's peer, audio through its media proxy. */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkTest {

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		AppRun.signInAndSetUp();
		// The microphone hears a tone, paced as a real one (16 kHz, 16 bit).
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				// Writes one 16-bit sample per pair of bytes, low byte first, from a sine wave;
				// the bound i + 1 < size leaves an odd final byte untouched. For example, i = 8
				// gives sin(1.0) times 8000, which truncates to 6731.
				for (int i = 0; i + 1 < size; i += 2) {
					short s = (short) (8000 * Math.sin(i / 8.0));
					b[offset + i] = (byte) s;
					b[offset + i + 1] = (byte) (s >> 8);
				}
				try {
					// At 16 kHz and 2 bytes per sample, 32 bytes make one millisecond, so a
					// 3200-byte read sleeps 100 ms.
					Thread.sleep(size / 32);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// Reports the whole requested size as read.
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// Removes the fake source so it does not carry into other tests.
		ShadowAudioRecord.clearSource();
		AppRun.stopServer();
	}

	/** Ana opens Bruno's screen; the network comes up and ConnectionManager connects the SIP client. */
	static ActivityController<IndividualInformation> openFriend(String personId) {
		Context c = RuntimeEnvironment.getApplication();
		Intent open = new Intent(c, IndividualInformation.class).putExtra(IndividualInformation.EXTRA_INDIVIDUAL_ID, personId)
				.putExtra(IndividualInformation.EXTRA_PERSON_TYPE, ContactItemType.Individual.toString());
		// A connected Wi-Fi network, set as the active one here and broadcast once the SIP client
		// has started.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// Opened from the people list, which shows only the people stored on this phone.
		assertTrue("person " + personId + " stored", AppRun.idleUntil(() -> Individual.getByIndividualId(c, personId) != null, 10000));
		ActivityController<IndividualInformation> screen = Robolectric.buildActivity(IndividualInformation.class, open).setup();
		// The client must be started before the connectivity broadcast, so the broadcast finds it
		// running.
		assertTrue(AppRun.idleUntil(() -> SipClient.getInstance().isStarted(), 10000));
		c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		// The server's SIP log must show a REGISTER from 1001 within 15 s.
		assertTrue(AppRun.idleUntil(() -> find("sip", o -> o.optString("Command").equals("REGISTER") && o.optString("PersonId").equals("1001")).length() > 0, 15000));
		// Registered: the client has read the server's answer (the next message must not share its read).
		assertTrue(AppRun.idleUntil(() -> SipClient.getInstance().getSipState() == AppState.ReadyToTalk, 10000));
		return screen;
	}

	/**
	 * Returns, in stored order, the entries of the named snapshot list that match the predicate.
	 * Any exception becomes unchecked so the method can sit inside lambdas.
	 */
	static JSONArray find(String list, Predicate<JSONObject> which) {
		try {
			JSONArray all = StubServer.current().snapshot().getJSONArray(list), out = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				if (which.test(all.getJSONObject(i)))
					out.put(all.getJSONObject(i));
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the last matching session, or an empty object when none exists, so optInt and
	 * optBoolean give 0 and false while a wait is still polling.
	 */
	static JSONObject session(String caller, String receptor) {
		JSONArray s = find("pttSessions", o -> o.optString("Caller").equals(caller) && o.optString("Receptor").equals(receptor));
		return s.length() == 0 ? new JSONObject() : s.optJSONObject(s.length() - 1);
	}

	/**
	 * Sends one event at (10, 10), with down time and event time both set to now.
	 */
	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void holdingTheButtonTalksToTheFriendUntilReleased() throws Exception {
		try (SecondDevice bruno = new SecondDevice("bruno@agentto.example", "bruno-secret")) {
			ActivityController<IndividualInformation> screen = openFriend("1002");
			// The bar's words are the app's own PTT message, not another string sharing its number.
			TextView bar = screen.get().findViewById(R.id.ptt_msg);
			assertEquals(screen.get().getString(R.string.msg_waiting_for), bar.getText().toString());
			View ptt = screen.get().findViewById(R.id.ptt_btn);
			touch(ptt, MotionEvent.ACTION_DOWN);
			// Holds the button until the friend's device has received at least 10 audio datagrams.
			assertTrue(AppRun.idleUntil(() -> bruno.audioReceived.get() >= 10, 15000));
			touch(ptt, MotionEvent.ACTION_UP);
			// Releasing the button must lead to the friend's device being told that the talk
			// ended.
			assertTrue(AppRun.idleUntil(() -> bruno.endReceived, 10000));
			screen.pause();
			// The session's Stopped flag is awaited only after the screen is paused.
			assertTrue(AppRun.idleUntil(() -> session("1001", "1002").optBoolean("Stopped"), 5000));

			JSONObject s = session("1001", "1002");
			assertEquals(200, s.getInt("Status"));
			assertTrue(s.getInt("Datagrams") >= 10);
			// Every datagram the server counted reached the friend's device.
			assertEquals(s.getInt("Datagrams"), bruno.audioReceived.get());
			// Exactly one PTTSTART to 1002 and one PTTSTOP naming this session, so the talk was
			// neither restarted nor stopped twice.
			assertEquals(1, find("sip", o -> o.optString("Command").equals("PTTSTART") && o.optString("Args").startsWith("1002 I ")).length());
			assertEquals(1, find("sip", o -> o.optString("Command").equals("PTTSTOP") && o.optString("Args").contains(s.optString("SessionId"))).length());
			screen.stop().destroy();
		}
	}

	@Test
	public void aCancelledTouchOnTheHeldButtonEndsTheTalkAsAReleaseDoes() throws Exception {
		try (SecondDevice bruno = new SecondDevice("bruno@agentto.example", "bruno-secret")) {
			ActivityController<IndividualInformation> screen = openFriend("1002");
			View ptt = screen.get().findViewById(R.id.ptt_btn);
			touch(ptt, MotionEvent.ACTION_DOWN);
			assertTrue(AppRun.idleUntil(() -> bruno.audioReceived.get() >= 10, 15000));
			// A parent view takes the gesture over: the button gets ACTION_CANCEL, not ACTION_UP.
			touch(ptt, MotionEvent.ACTION_CANCEL);
			assertTrue("the friend is told the talk ended", AppRun.idleUntil(() -> bruno.endReceived, 10000));
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void anUnavailableFriendGets404AndTheRecordingReachesHimAsAVoiceMessage() throws Exception {
		ActivityController<IndividualInformation> screen = openFriend("1002"); // Bruno's phone is not registered on SIP
		// This device is used after the talk to pull pushes and fetch the audio over HTTPS.
		SecondDevice bruno = new SecondDevice("bruno@agentto.example", "bruno-secret", "dev-bruno");
		View ptt = screen.get().findViewById(R.id.ptt_btn);
		touch(ptt, MotionEvent.ACTION_DOWN);
		// The server answers 404 while the button is still held.
		assertTrue(AppRun.idleUntil(() -> session("1001", "1002").optInt("Status") == 404, 10000));
		Thread.sleep(2500); // still talking: more than the 16000 bytes a voice message needs
		touch(ptt, MotionEvent.ACTION_UP);
		Context c = RuntimeEnvironment.getApplication();
		// On release, the recording is stored as a chat message to 1002.
		assertTrue(AppRun.idleUntil(() -> !GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null).isEmpty(), 10000));

		GeolocatedChatEntity message = (GeolocatedChatEntity) GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null).get(0);
		assertEquals("1002", message.getIndividualId());
		assertTrue(message.getMediaFileName().startsWith("NODELETE_"));
		// No audio went through the proxy, so the message is the only path by which the recording
		// reaches 1002.
		assertEquals(0, session("1001", "1002").optInt("Datagrams"));

		// The request queue sends it over ADNP with its audio; Bruno's phone is told a name on the server and downloads the same bytes.
		agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService.sendRequestsFrom(
				Robolectric.setupService(agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService.class));
		// The last pulled push is taken as the voice message notification.
		JSONArray pushes = bruno.pull();
		JSONObject push = pushes.getJSONObject(pushes.length() - 1).getJSONObject("NotificationData");
		assertEquals("A", push.getString("Comment"));
		String name = push.getString("FileName");
		// The name is passed as the assertion message so that a failure shows it, and it must hold
		// only word characters and hyphens.
		assertTrue(name, name.matches("[\\w-]+"));
		// The server returns the audio as a JSON string in Base64; JSONTokener reads the string
		// and the decoded bytes must equal the local file.
		byte[] audio = java.util.Base64.getDecoder().decode(new org.json.JSONTokener(bruno.https("GET", "media/audio/" + name, null)).nextValue().toString());
		assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(agentto.AudioFiles.buildFilePath(c, message.getMediaFileName(), "1002"))), audio);
		screen.pause().stop().destroy();
	}

	@Test
	public void aCallFromTheFriendIsAnsweredAndItsAudioPlayedUntilPttEndMedia() throws Exception {
		AtomicInteger played = new AtomicInteger();
		// Adds up the bytes written to any AudioTrack.
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, audio, format) -> played.addAndGet(audio.length);
		ShadowAudioTrack.addAudioDataListener(speaker);
		try (SecondDevice bruno = new SecondDevice("bruno@agentto.example", "bruno-secret")) {
			ActivityController<IndividualInformation> screen = openFriend("1002");
			bruno.send("PTTSTART", "1001 I {}");
			String answer = bruno.next("SIPRESPONSE");
			assertTrue(answer, answer.startsWith("SIPRESPONSE server 0 200 1002 "));
			// The session id is the sixth space-separated field; for "SIPRESPONSE server 0 200
			// 1002 X", split index 5 gives X.
			String sessionId = answer.split(" ")[5];
			// Joins the media session on the proxy with the device's token and that session id.
			bruno.sendText("PTTMEDIA " + bruno.token + " Proxy/3.0 " + sessionId + " ");
			// Waits until the server's session record shows MediaEnds equal to 2 before any audio
			// is sent.
			assertTrue(AppRun.idleUntil(() -> session("1002", "1001").optInt("MediaEnds") == 2, 5000));
			byte[] voice = new byte[512];
			for (int i = 0; i < voice.length; i++)
				voice[i] = (byte) (0x20 + i % 64); // mu-law samples well above silence
			// Sends 80 datagrams, 5 ms apart.
			for (int i = 0; i < 80; i++) {
				bruno.media.send(new DatagramPacket(voice, voice.length));
				Thread.sleep(5);
			}
			Context c = RuntimeEnvironment.getApplication();
			// The screen shows that Bruno is talking, then his talk ends.
			assertTrue(AppRun.idleUntil(() -> GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null).stream()
					.anyMatch(m -> ((GeolocatedChatEntity) m).getMessageStatus() == MessageStatus2.Receiving), 5000));
			bruno.sendText("PTTENDMEDIA " + bruno.token + " Proxy/3.0 " + sessionId + " bruno-phone ");
			assertTrue(AppRun.idleUntil(() -> GeolocatedChatEntity.findAll(c, GeolocatedChatEntity.class, null, null).stream()
					.anyMatch(m -> ((GeolocatedChatEntity) m).getMessageStatus() == MessageStatus2.Received), 15000));
			// At least 80 × 512 = 40960 bytes must reach the speaker.
			assertTrue(played.get() >= 80 * 512); // decoded to 16-bit samples
			// The proxy relayed all 80 datagrams.
			assertEquals(80, session("1002", "1001").getInt("Relayed"));
			screen.pause().stop().destroy();
		} finally {
			// The listener is removed in finally, so a failing test does not leave it registered.
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}
}
