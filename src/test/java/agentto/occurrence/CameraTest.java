/*
 * Robolectric tests of the camera paths, each signed in through OccurrenceRun before it runs and
 * shut down with OccurrenceRun.stop after it. One test counts still-camera intents queued after
 * camera-button broadcasts. The other starts CameraActivity with one back-facing camera
 * registered, then checks the preview, a relayout on rotation and the result handed back when the
 * user presses back.
 */
package agentto.occurrence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.CameraActivity;

/** The camera button opens the still camera once per press; the in-app camera opens the back camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	Context context;

	@Before public void setUp() throws Exception { context = OccurrenceRun.signIn(); }
	@After public void tearDown() { OccurrenceRun.stop(); }

	/**
	 * Drains the application's queue of started activities and counts only those whose action is
	 * the still-image camera. Each call consumes the queue, so it sees only the starts made since
	 * the previous call.
	 */
	static int stillCameraStarts() {
		int n = 0;
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(started.getAction()))
				n++;
		return n;
	}

	@Test
	public void cameraButtonStartsTheStillCameraOncePerPress() {
		// Called once and its result thrown away, so starts left over from sign-in don't enter the
		// counts below.
		stillCameraStarts();
		context.sendBroadcast(new Intent(Intent.ACTION_CAMERA_BUTTON));
		context.sendBroadcast(new Intent(Intent.ACTION_CAMERA_BUTTON));
		shadowOf(Looper.getMainLooper()).idle();
		// Two broadcasts sent before the main looper runs must give exactly one camera start.
		assertEquals(1, stillCameraStarts());

		context.sendBroadcast(new Intent(Intent.ACTION_CAMERA_BUTTON));
		shadowOf(Looper.getMainLooper()).idle();
		// A press after the looper has idled gives one more start.
		assertEquals(1, stillCameraStarts());
	}

	@Test
	public void inAppCameraOpensTheBackCameraAndReturnsItsPicturesOnBack() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers camera 0 as back-facing with the shadow, so the activity has a camera to open.
		ShadowCamera.addCameraInfo(0, back);
		Intent intent = new Intent(context, CameraActivity.class).putExtra(CameraActivity.OCCURRENCE_ID_EXTRA, 1L)
				.putExtra(CameraActivity.INITIATOR_ID_EXTRA, 1L).putExtra(CameraActivity.MAX_INITIATIVES_EXTRA, 3);
		CameraActivity camera = OccurrenceRun.start(CameraActivity.class, intent);
		assertNotNull(camera.getCamPreview().getCamera());
		assertTrue(camera.isTakingPicture());
		// With only one camera registered, the test expects the switch-camera button to be gone.
		assertEquals(View.GONE, camera.findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_changeCameraButton).getVisibility());
		// The phone turns: the take-picture button is laid out again for its new angle.
		View takePicture = camera.findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_takePictureRotate);
		// Idling first lets pending layout passes finish. Otherwise the layout request would
		// already be set and the check after setRotation would prove nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(takePicture.isLayoutRequested());
		camera.setRotation(270);
		assertTrue(takePicture.isLayoutRequested());

		camera.onBackPressed();
		// Back passes REQUEST_CAMERA as the result code. Since no picture was taken, the
		// initiatives extra is the empty JSON array "[]".
		assertEquals(CameraActivity.REQUEST_CAMERA, shadowOf(camera).getResultCode());
		assertEquals("[]", shadowOf(camera).getResultIntent().getStringExtra(CameraActivity.INITIATIVES_ARRAY_EXTRA));
	}
}
