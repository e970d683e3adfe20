/*
 * Checks how NetworkMonitor grades the active connection and how an open screen hears connectivity
 * changes, with the stub server that SignedIn starts. setUp clears the monitor's singleton and
 * sets the running-screen count to one; tearDown sets it back to zero and stops the server. The
 * first test sends a connectivity broadcast to NetworkMonitorReceiver, waits for it to start the
 * monitor service, runs that service once and reads the graded result. The second grades an
 * offline and an EDGE connection, and the third opens a screen subclass and records the connect
 * and disconnect calls it gets.
 */
package agentto.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.ActivityHelper;
import agentto.NetworkMeasurement;
import agentto.NetworkType;
import agentto.SignalQuality;
import agentto.execution.cloudConnector.webServiceAbstractor.qos.NetworkMonitor;
import agentto.execution.cloudConnector.webServiceAbstractor.qos.NetworkMonitorReceiver;
import agentto.stubs.server.StubServer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import agentto.FeatureCategory;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

/** Job 4: the network monitor grades the connection by timing the server's qos download and upload. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SignedIn.start(app);
		ReflectionHelpers.setStaticField(NetworkMonitor.class, "_instance", null); // a fresh process
		ReflectionHelpers.setStaticField(ActivityHelper.class, "runningCount", 1); // a screen of the app is open
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(ActivityHelper.class, "runningCount", 0);
		SignedIn.stop();
	}

	/**
	 * Changes only the active network, with no broadcast; isAvailable follows connected, and tests
	 * that need receivers to react send CONNECTIVITY_ACTION themselves.
	 */
	private void connect(int type, int subtype, boolean connected) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype,
				connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void aConnectivityChangeLeadsToARateTestAgainstTheServer() throws Exception {
		connect(ConnectivityManager.TYPE_WIFI, 0, true);
		NetworkMonitorReceiver receiver = new NetworkMonitorReceiver(app); // as the person screen registers it
		// onReceive is called directly rather than broadcast, so only this receiver reacts.
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent started = null;
		long end = System.currentTimeMillis() + 10000;
		// The start comes after a delay, so this polls every 100 ms for up to 10 s of real time.
		while (started == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull(started);
		assertNull(shadowOf(app).getNextStartedService()); // the 5 s delay starts over on each broadcast: one run

		// Robolectric does not run started services by itself; the captured intent is handed to a
		// built IntentService and handled on this thread.
		Robolectric.buildIntentService(NetworkMonitor.class, started).create().handleIntent();

		// Read after the service ran, so the grades come from its measurement against the stub
		// server.
		NetworkMeasurement quality = NetworkMonitor.getInstance().getNetworkQuality(app);
		assertEquals(NetworkType.WIFI, quality.getNetworkType());
		assertEquals(SignalQuality.Good, quality.getReceiveQuality());
		assertEquals(SignalQuality.Good, quality.getSendQuality());
		// Besides the grades, the receive rate itself must reach 16000.
		assertTrue(quality.getReceiveRate() >= 16000);
	}

	@Test
	public void offlineAndEdgeAreGradedWithoutGoodRates() {
		connect(ConnectivityManager.TYPE_WIFI, 0, false);
		NetworkMeasurement offline = NetworkMonitor.getInstance().getNetworkQuality(app);
		assertEquals(NetworkType.NONE, offline.getNetworkType());
		assertEquals(SignalQuality.Offline, offline.getSendQuality());

		// Cleared again so the EDGE reading comes from a new monitor, not the one that saw the
		// offline state.
		ReflectionHelpers.setStaticField(NetworkMonitor.class, "_instance", null);
		// A connected mobile network with subtype EDGE.
		connect(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_EDGE, true);
		NetworkMeasurement edge = NetworkMonitor.getInstance().getNetworkQuality(app);
		assertEquals(NetworkType.EDGE, edge.getNetworkType());
		assertEquals(SignalQuality.Poor, edge.getReceiveQuality()); // EDGE skips the rate tests
		assertEquals(SignalQuality.Poor, edge.getSendQuality());
	}

	/** An open Agentto screen; it counts the network calls the base activity gets. */
	public static class OpenScreen extends AgenttoActivity {
		/**
		 * Callbacks are appended in order, each ending with a semicolon, so assertions compare
		 * whole sequences.
		 */
		final StringBuilder heard = new StringBuilder();
		/**
		 * The base activity needs a title and a category; fixed values suffice here.
		 */
		public String getScreenTitle() { return "screen"; }
		public FeatureCategory getFeatureCategory() { return FeatureCategory.Other; }
		@Override public void onConnected() { heard.append("connected;"); }
		@Override public void onDisconnected() { heard.append("disconnected;"); }
	}

	/**
	 * Unlike connect, leaves the active network unchanged: the state travels in the broadcast
	 * extra, and the looper is idled so registered receivers run before the caller checks.
	 */
	private void broadcastConnectivity(boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void anOpenScreenHearsConnectAndDisconnectUntilItPauses() {
		// Stores the wizard's completed flag and version before the screen is built, so building
		// it finds them.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agentto.shell.control.explorer.wizard.completed", true)
				.putString("agentto.shell.control.explorer.wizard.version", "1.14.0.0").commit();
		// setup() runs create, start and resume, so the screen is resumed when the first assertion
		// runs.
		ActivityController<OpenScreen> controller = Robolectric.buildActivity(OpenScreen.class).setup();
		OpenScreen screen = controller.get();
		assertEquals("connected;", screen.heard.toString()); // onResume tells the screen the state it finds
		// Cleared so the next assertion sees only the calls the two broadcasts cause.
		screen.heard.setLength(0);

		broadcastConnectivity(false);
		broadcastConnectivity(true);
		assertEquals("disconnected;connected;", screen.heard.toString()); // then each change

		// Pause only, no stop or destroy; the assertion after it expects no new entry.
		controller.pause();
		broadcastConnectivity(false);
		assertEquals("disconnected;connected;", screen.heard.toString()); // a paused screen no longer listens
	}
}
