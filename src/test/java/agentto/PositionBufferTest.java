/*
 * A Robolectric test of PositionBuffer, run under AgenttoApplication. The test builds Position
 * objects from android Location fixes, overfills the buffer and checks that it stays at capacity
 * and returns the last position added. It resets the static instance and clears the buffer first,
 * so positions left by earlier tests cannot change the counts.
 */
package agentto;

import static org.junit.Assert.*;

import agentto.application.AgenttoApplication;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.location.Location;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PositionBuffer keeps the device's positions and hands out the newest one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AgenttoApplication.class)
public class PositionBufferTest {

	private static Position position(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// An accuracy of 12 is what comes back as the precision.
		location.setAccuracy(12f);
		return Position.fromLocation(location);
	}

	@Test
	public void keepsAndReturnsTheNewestPosition() {
		Context context = RuntimeEnvironment.getApplication();
		org.robolectric.util.ReflectionHelpers.setStaticField(PositionBuffer.class, "instance", null); // a new process
		PositionBuffer buffer = PositionBuffer.loadFromFile();
		// Positions read from the file would change the size check, so the buffer starts empty.
		buffer.clear();
		// Adding five more positions than the capacity makes the buffer drop its oldest ones.
		for (int i = 0; i < buffer.getCapacity() + 5; i++) {
			buffer.add(position(-23.5, -46.6 + i * 0.001));
		}
		Position newest = position(-22.9, -43.2);
		buffer.add(newest);

		// The size stays at the capacity, so the extra entries pushed older ones out instead of
		// growing the buffer.
		assertEquals(buffer.getCapacity(), buffer.size());
		assertSame(newest, buffer.getLast());
		// When the buffer is not empty, the default is not used and the newest entry comes back.
		assertSame(newest, buffer.getLastOrDefault(context));
		assertEquals(-22.9, ((Position) buffer.getLast()).getLatitude(), 0.0);
		assertEquals(12.0, ((Position) buffer.getLast()).getPrecision(), 0.0);
	}
}
