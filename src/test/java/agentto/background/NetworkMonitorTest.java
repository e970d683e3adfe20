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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent started = null;
		long end = System.currentTimeMillis() + 10000;
		while (started == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull(started);
		assertNull(shadowOf(app).getNextStartedService()); // the 5 s delay starts over on each broadcast: one run

		Robolectric.buildIntentService(NetworkMonitor.class, started).create().handleIntent();

		NetworkMeasurement quality = NetworkMonitor.getInstance().getNetworkQuality(app);
		assertEquals(NetworkType.WIFI, quality.getNetworkType());
		assertEquals(SignalQuality.Good, quality.getReceiveQuality());
		assertEquals(SignalQuality.Good, quality.getSendQuality());
		assertTrue(quality.getReceiveRate() >= 16000);
	}

	@Test
	public void offlineAndEdgeAreGradedWithoutGoodRates() {
		connect(ConnectivityManager.TYPE_WIFI, 0, false);
		NetworkMeasurement offline = NetworkMonitor.getInstance().getNetworkQuality(app);
		assertEquals(NetworkType.NONE, offline.getNetworkType());
		assertEquals(SignalQuality.Offline, offline.getSendQuality());

		ReflectionHelpers.setStaticField(NetworkMonitor.class, "_instance", null);
		connect(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_EDGE, true);
		NetworkMeasurement edge = NetworkMonitor.getInstance().getNetworkQuality(app);
		assertEquals(NetworkType.EDGE, edge.getNetworkType());
		assertEquals(SignalQuality.Poor, edge.getReceiveQuality()); // EDGE skips the rate tests
		assertEquals(SignalQuality.Poor, edge.getSendQuality());
	}
}
