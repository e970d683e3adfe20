/*
 * Checks that status reports built by StatusReportSender are queued, delivered when RequestService
 * handles the queue, and reflected on the stub server. setUp signs in and sends a sticky battery
 * broadcast at 12 of 100; tearDown stops the server. drainQueue takes the service intent the
 * sender started and runs RequestService on it, so each report is followed by one drain before the
 * queue count and the server's snapshot are read. The second test stops the server to keep an
 * entry queued, then restarts it and expects both reports to arrive.
 */
package agentto.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.StatusReportSender;
import agentto.VerifyMessageSender;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;
import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;
import agentto.execution.cloudConnector.statusReport.statusEncode.messages.DeviceStatus;
import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;
import agentto.stubs.server.StubServer;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: status reports are queued and reach the server over the ADNP channel. */
@RunWith(RobolectricTestRunner.class)
public class StatusReportTest {

	private Application app;
	private String token;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		token = SignedIn.start(app);
		// Sticky, so a receiver registered later still gets it; 12 / 100 is the 0.12 the first
		// test expects.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 12)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	@After
	public void tearDown() {
		SignedIn.stop();
	}

	private void drainQueue() {
		// Fails if nothing was started; the class check makes sure the queue service is the one
		// handled.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RequestService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(RequestService.class, started).create().handleIntent();
	}

	@Test
	public void batteryGpsAndPositionReachTheServer() throws Exception {
		Location fix = new Location("gps");
		fix.setLatitude(-23.5);
		fix.setLongitude(-46.6);
		fix.setAccuracy(15f);
		Position position = Position.fromLocation(fix);
		position.DomainId = SignedIn.DEVICE;

		android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// GPS is enabled so the report's GPSEnabled field reads "1".
		shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		new StatusReportSender().reportDeviceState(app, new DeviceStatus(app), new StatusMessage[] { position });
		// One queued entry for the call, although two reports reach the server after the drain.
		assertEquals(1, new VerifyMessageSender(app).count());
		drainQueue();

		assertEquals(0, new VerifyMessageSender(app).count());
		JSONArray reports = StubServer.current().snapshot().getJSONArray("statusReports");
		assertEquals(2, reports.length());
		JSONObject status = reports.getJSONObject(0).getJSONObject("message").getJSONObject("DeviceStatus");
		assertEquals(SignedIn.DEVICE, status.getString("DomainId"));
		assertEquals(0.12, Double.parseDouble(status.getString("BatteryLevel")), 1e-6);
		assertEquals("1", status.getString("GPSEnabled"));
		assertTrue(lowBatteryAsHerFriendSeesIt()); // 12% is low
		JSONObject reported = reports.getJSONObject(1).getJSONObject("message").getJSONObject("Position");
		assertEquals(-23.5, Double.parseDouble(reported.getString("Latitude")), 1e-9);

		// A new sticky broadcast at 80 replaces the 12 for the next report.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)); // charged
		new StatusReportSender().reportDeviceStatus(app, false);
		drainQueue();
		assertFalse(lowBatteryAsHerFriendSeesIt());
	}

	/** Ana as her inner-circle friend Bruno's relationships list shows her. */
	private boolean lowBatteryAsHerFriendSeesIt() throws Exception {
		// Reads person 1002's relationship list with the signed-in token and takes the first
		// entry's LowBattery flag.
		JSONArray friends = new JSONArray(SignedIn.call("https://localhost:8443/relationship/relationships/1002/all", token, null));
		return friends.getJSONObject(0).getBoolean("LowBattery");
	}

	@Test
	public void aReportTheServerCannotTakeStaysQueuedForARetry() throws Exception {
		StubServer.stop(); // the ADNP peer is down
		new StatusReportSender().reportDeviceStatus(app, false);
		// With the server down the entry is not delivered and stays queued.
		drainQueue();
		assertEquals(1, new VerifyMessageSender(app).count());

		// Restarting through SignedIn.start also resets the static sender and client fields for
		// the new server.
		SignedIn.start(app);
		new StatusReportSender().reportDeviceStatus(app, false); // the next report drains both
		drainQueue();
		assertEquals(0, new VerifyMessageSender(app).count());
		assertEquals(2, StubServer.current().snapshot().getJSONArray("statusReports").length());
	}
}
