/*
 * Checks that analyzer findings reach the learning file and that two sample buffers keep their
 * samples. The first test turns feedback on, reports storage as mounted and clears
 * LearningControl's singleton, then reads the current learning file named in preferences after
 * AnalyzerReporter.report; tearDown clears the singleton again. The second writes a position and
 * reads it back through a freshly loaded PositionBuffer, and the third feeds built SensorEvents to
 * a SensorBuffer with a set rate and checks which samples are dropped and filled in.
 */
package agentto.background;

import static org.junit.Assert.*;

import agentto.AnalyzerReporter;
import agentto.PositionBuffer;
import agentto.SensorBuffer;
import agentto.SensorSample;
import agentto.application.R;
import agentto.application.shell.central.sensors.host.learning.LearningControl;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: the analyzers' findings go to the learning file; the buffers keep and persist their samples. */
@RunWith(RobolectricTestRunner.class)
public class SensingTest {

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(LearningControl.class, "instance", null); // made from this run's context
	}

	@Test
	public void theSetupsAnalyzerReportIsRecordedForLearning() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.shell_central_instrumentation_settings_enableFeedback_key), true).commit();
		ReflectionHelpers.setStaticField(LearningControl.class, "instance", null); // a new process

		AnalyzerReporter.report(context); // as the setup wizard's download does

		// Read after the report, so the preference names the file it was written to.
		String file = PreferenceManager.getDefaultSharedPreferences(context).getString("shell_central_sensors_learning_currentfilename", null);
		String line = new String(Files.readAllBytes(new File(LearningControl.getLearningPath(LearningControl.getInstance()), file).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(line, line.contains(";HA;{\"Analyzer\":["));
		// The SDK version in the line must equal the SDK level Robolectric runs this test at.
		assertTrue(line, line.contains("\"APIAnalyzer\":{\"SDKVersion\":" + Build.VERSION.SDK_INT + "}"));
		assertTrue(line, line.contains("\"DisplayAnalyzer\":{\"Displays\":[{"));
	}

	@Test
	public void positionsAreReadBackAfterARestart() throws Exception {
		Location fix = new Location("network");
		fix.setLatitude(-22.9);
		fix.setLongitude(-43.2);
		ReflectionHelpers.setStaticField(PositionBuffer.class, "instance", null);
		PositionBuffer.loadFromFile().add(Position.fromLocation(fix)); // the first add writes the file

		ReflectionHelpers.setStaticField(PositionBuffer.class, "instance", null); // a new process
		// getLast returns a plain object, hence the cast.
		Position last = (Position) PositionBuffer.loadFromFile().getLast();
		assertEquals(-22.9, last.getLatitude(), 1e-9);
		assertEquals(-43.2, last.getLongitude(), 1e-9);
	}

	@Test
	public void aSensorBufferWithARateFillsGapsAndDropsEarlySamples() {
		// Anonymous subclass; createDefault returns null because only sampling and filling are
		// exercised.
		SensorBuffer buffer = new SensorBuffer() {
			public Object createDefault(Context context) {
				return null;
			}
		};
		buffer.setSamplingRate(50); // one sample each 20 ms
		buffer.onSensorChanged(event(0, 0f));
		buffer.onSensorChanged(event(10_000_000, 5f)); // early: dropped
		buffer.onSensorChanged(event(60_000_000, 60f)); // 40 ms missed: filled in on the line between

		// Four samples, at 0, 20, 40 and 60 ms; the event at 10 ms is not among them.
		assertEquals(4, buffer.size());
		// Timestamps are in nanoseconds, so 40 ms is 40_000_000; the value is 5 + (40 − 10) / (60
		// − 10) × (60 − 5) = 5 + 0.6 × 55 = 38.
		SensorSample at40 = buffer.sampleAt(40_000_000);
		assertEquals(40_000_000, at40.timestamp);
		assertEquals(38f, at40.values[0], 1e-3); // on the line from the last event (10 ms, 5) to (60 ms, 60)
	}

	private static android.hardware.SensorEvent event(long timestamp, float value) {
		// SensorEvent is built through its constructor that takes the size of the value array,
		// called by reflection with size 1, so only values[0] is set.
		android.hardware.SensorEvent event = ReflectionHelpers.callConstructor(android.hardware.SensorEvent.class,
				ReflectionHelpers.ClassParameter.from(int.class, 1));
		event.timestamp = timestamp;
		event.values[0] = value;
		return event;
	}
}
