/*
 * Drives a photo-capture screen. It reads the capture limits from the launching intent, opens the
 * back camera preview, sets a rotation and shoots on request, and receives the JPEG itself as the
 * picture callback. Each picture is compressed, stored as a photo initiative of the occurrence,
 * and its id collected, and then the queue service is started. When the count reaches the limit,
 * the screen finishes and returns the collected ids as a JSON array.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.CameraActivity;
import agentto.technology.mvc.view.camera.CamPreview;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Controller Class for the Detachment of the Business Logic from the CameraActivity View Class
 */
public class CameraController implements Camera.PictureCallback {

    private CameraActivity activity;

    private long occurrenceId;
    private long initiatorId;
    private long maxInitiatives;
    private long initiativeCount;
    /**
     * Row ids of the initiatives saved during this screen's life, in capture order;
     * finishWithResult returns them.
     */
    private ArrayList initiativeIds;
    public static int MODE_BACK = 1;
    public static int MODE_FRONT = 2;
    /**
     * Selects which rotation offset takePicture applies; switchCamera toggles it.
     */
    private int cameraMode = CameraController.MODE_BACK;

    public CameraController(CameraActivity activity) {
        this.activity = activity;
    }

    public void readIntent(Bundle bundle) {
        occurrenceId = activity.getIntent().getLongExtra("occurrence_id", -1);
        initiatorId = activity.getIntent().getLongExtra("occurrence_initiator_stakeholder_id", -1);
        // A missing extra leaves the limit at Integer.MAX_VALUE and the count at 0, so without
        // these extras capture is effectively unbounded.
        maxInitiatives = activity.getIntent().getIntExtra("occurrence_max_initiatives_number", Integer.MAX_VALUE);
        initiativeCount = activity.getIntent().getIntExtra("occurrence_initial_initiatives_number", 0);
        initiativeIds = new ArrayList();

    }

    public void startPreview2(){
        // The switch-camera control is hidden on SDK levels below 9 or when only one camera
        // exists.
        if(Build.VERSION.SDK_INT < 9 || !CamPreview.hasMultipleCameras()) {

            activity.setChangeCameraVisibility(View.GONE);

        }
        activity.getCamPreview().openBackCamera();
        activity.setTakingPicture(true);
    }

    public void stopPreview(){
        activity.getCamPreview().releaseCamera();

        // update UI
        activity.setTakingPicture(false);
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // Only IOException is caught; a failed decode is turned into one so that it is logged and
        // nothing is saved.
        try {
        bytes = ImageHelper.compressImage(bytes, OccurrenceController2.IMAGE_MAX_WIDTH, OccurrenceController2.THUMBNAIL_MIN_SIZE, false);
        if (bytes == null) throw new IOException("Picture could not be decoded");

        final Initiative i = OccurrenceController2.createPhotoMessage(activity, occurrenceId, initiatorId);

        // The initiative is created first so that its id can be used when storing the picture
        // file; the returned value becomes the initiative's data.
        i.setData(Initiative.savePicture(activity, bytes, occurrenceId, i.getId(), true));
        i.save();
        initiativeIds.add(i.getId());

        // Restores the preview state and shutter button that takePicture turned off before
        // capturing.
        activity.getCamPreview().setInPreview(true);
        activity.setTakePictureVisibility(View.VISIBLE);
        activity.getCamPreview().getCamera().startPreview();

        String pictureAddedText = activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_picture_added);

            // Started after each saved picture so that the queue service can pick up the new
            // initiative.
            Intent mediaQueueService = new Intent(this.activity, InitiativeQueueService.class);
            this.activity.startService(mediaQueueService);
        // Pre-increments the count: with 2 initial initiatives and a limit of 3, the first new
        // picture makes the count 3, so the screen finishes instead of showing the toast.
        if (++initiativeCount >= maxInitiatives) {
            finishWithResult();

        } else {
            new ToastMessage(activity, pictureAddedText, true, 0, true);
        }
    } catch (IOException e) {
        Logger.error("CameraController", "Error saving picture", e);
    }
    }

    public void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("camera_initiatives_array", JsonUtils.toJsonArray(initiativeIds));
        activity.setResult(1406, i);
        activity.finish();
    }

    public void takePicture(View v) {
        // Does nothing once the limit is reached or when no camera is open.
        if(initiativeCount < maxInitiatives) {
            Camera camera = activity.getCamPreview().getCamera();

            if(camera != null) {
                Camera.Parameters camParam = camera.getParameters();
                camParam.set("orientation", "portrait");
                if (cameraMode==CameraController.MODE_BACK) {
                    // The back camera adds 90 degrees and the front adds 270, wrapped to 0–359. An
                    // activity orientation of 270 gives 0 for the back camera and 180 for the
                    // front.
                    camParam.setRotation((activity.getCameraOrientation() + 90) % 360);
                }else {
                    camParam.setRotation((activity.getCameraOrientation() + 270) % 360);
                }

                camera.setParameters(camParam);

                // Only the JPEG callback is set, so onPictureTaken receives the encoded image.
                camera.takePicture(null, null, this);
                // Marks the preview stopped and hides the shutter so that no second shot starts
                // until onPictureTaken restarts the preview.
                activity.getCamPreview().setInPreview(false);

                activity.setTakePictureVisibility(View.INVISIBLE);

            }
        }

    }

    public void switchCamera(){
        // Only flips the mode; it does not reopen a camera itself.
        if (this.cameraMode == CameraController.MODE_BACK) {
            this.cameraMode = CameraController.MODE_FRONT;

        }else {
            this.cameraMode = CameraController.MODE_BACK;
        }
    }
}
