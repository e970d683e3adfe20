/*
 * Drives the photo screen, while a CameraController does the camera work and reads or changes this
 * activity's views and flag through its public getters and setters. The controller is built and
 * given the saved state before the base onCreate runs, and the views and orientation tracker are
 * set up after it. The preview and the tracker run only between onResume and onPause. A click on
 * the change-camera button switches the camera in both the preview and the controller, and any
 * other registered click goes to the controller to take the photo. The back key lets the
 * controller finish with its result before the default back handling.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.CameraController;
import agentto.FeatureCategory;
import agentto.OrientationTracker;
import agentto.technology.mvc.view.camera.CamPreview;
import agentto.technology.mvc.view.rotateView.RotateView;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Esta atividade controla a câmera para a foto.
 */
public class CameraActivity
        extends AgenttoActivity
        implements View.OnClickListener, View.OnTouchListener {

    private ImageButton changeCameraButton;
    private ImageButton takePictureButton;
    private CamPreview camPreview;
    private CameraController cameraController;
    //Inicializa quando a tela é criada ou recriada
    private OrientationTracker orientationListener;
    /**
     * Set and read only through the accessors below, and nothing in this class acts on it.
     */
    private boolean takingPicture = false;
    /**
     * Request code and extra keys shared with other code; this class does not read them itself.
     */
    public static final int REQUEST_CAMERA = 1406;
    public static final String OCCURRENCE_ID_EXTRA = "occurrence_id";
    public static final String INITIATOR_ID_EXTRA = "occurrence_initiator_stakeholder_id";
    public static final String MAX_INITIATIVES_EXTRA = "occurrence_max_initiatives_number";
    public static final String INITIAL_INITIATIVES_EXTRA = "occurrence_initial_initiatives_number";
    public static final String INITIATIVES_ARRAY_EXTRA = "camera_initiatives_array";

    protected void onCreate(Bundle savedInstanceState) {
        cameraController = new CameraController( this );
        // savedInstanceState is null on first creation, so the controller is handed null then.
        cameraController.readIntent( savedInstanceState );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenttoservices_bodyguard_service_incident_incidentcamera);
        changeCameraButton = (ImageButton) findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_changeCameraButton);
        changeCameraButton.setTag("changeCameraButton");
        changeCameraButton.setOnClickListener(this);
        changeCameraButton.setOnTouchListener(this);
        // Colour 0 is fully transparent ARGB, which leaves only the button image visible.
        changeCameraButton.setBackgroundColor(0);
        takePictureButton = (ImageButton) findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_takePictureButton);
        takePictureButton.setTag("takePictureButton");
        takePictureButton.setOnClickListener(this);
        camPreview = (CamPreview) findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_camPreview);
        // Created in onCreate, so getCameraOrientation has a tracker whenever the screen exists.
        orientationListener = new OrientationTracker(this, this);
    }

    @Override
    protected void onResume() {
        // Starting here and stopping in onPause means the camera is held only while the screen is
        // in front.
        cameraController.startPreview2();
        orientationListener.enable();
        super.onResume();
    }

    @Override
    protected void onPause() {
        cameraController.stopPreview();
        orientationListener.disable();
        super.onPause();
    }

    public void setTakingPicture(boolean takingPicture) {
        this.takingPicture = takingPicture;
    }

    public boolean isTakingPicture() {
        return takingPicture;
    }

    public CamPreview getCamPreview() {
        return camPreview;
    }

    public ImageButton getChangeCameraButton() {
        return changeCameraButton;
    }

    public void setChangeCameraVisibility(int visibility) {
        RotateView changeCameraRotate = (RotateView) findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_changeCameraRotate);
        // The rotate wrapper may be absent from the layout, so it is checked, and the button
        // itself is always changed.
        if (changeCameraRotate != null) {
            changeCameraRotate.setVisibility(visibility);
        }
        changeCameraButton.setVisibility(visibility);
    }

    public void setTakePictureVisibility(int visibility) {
        RelativeLayout takePictureLayout = (RelativeLayout) findViewById(R.id.agentto_acitivity_default_footer);
        // The footer holding the button is hidden or shown together with it when present.
        if (takePictureLayout != null) {
            takePictureLayout.setVisibility(visibility);
        }
        takePictureButton.setVisibility(visibility);
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public FeatureCategory getFeatureCategory() {
        return null;
    }

    public void setRotation(int newOrientation) {
        // Only 270 leaves both buttons unrotated; any other value, for example 0 or 90, turns them
        // by -90 degrees.
        if (newOrientation == 270) {
            ((RotateView) findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_changeCameraRotate)).setDegrees(0);
            ((RotateView) findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_takePictureRotate)).setDegrees(0);
        } else {
            ((RotateView) findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_changeCameraRotate)).setDegrees(-90);
            ((RotateView) findViewById(R.id.agenttoServices_bodyguard_service_incident_incidentCamera_takePictureRotate)).setDegrees(-90);
        }
    }

    public int getCameraOrientation() {
        // Returns the last rotation value the tracker stored in its field.
        return orientationListener.rotation;
    }

    @Override
    public void onBackPressed() {
        // The controller sets its result first, so it is in place before the default back handling
        // finishes the screen.
        cameraController.finishWithResult();
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the click listener still fires.
        return false;
    }

    public void onClick(View view) {
        // Only the two buttons are registered, so the else branch is the take-picture button.
        if (view.equals(changeCameraButton)) {
            takePicture();
        } else {
            cameraController.takePicture( view );
        }
    }

    private void takePicture() {
        // The preview switches first, then the controller is told to switch as well.
        getCamPreview().switchCamera(this);
        cameraController.switchCamera();
    }

}
