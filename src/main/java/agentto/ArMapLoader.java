/*
 * Loads the augmented-reality map for AgenttoMapActivity as an ArLoadingTask, showing a
 * creating-AR message while it works. createScene builds the anchor, renderer and controller and
 * stores them on the activity, keeping the anchor in a static field; configureView and
 * setupFrameRenderer read those objects, so they rely on createScene having run first. Completion,
 * failure and a missing compass each show the AR container before the shared views.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoMapActivity;
import agentto.technology.ar.shell.settings.ConfiguredGLSurfaceView;

import android.app.Activity;
import android.view.View;

public class ArMapLoader extends ArLoadingTask {
	final AgenttoMapActivity activity;

	public ArMapLoader(AgenttoMapActivity activity, Activity mapActivity) {
		super(mapActivity, false, activity
				.getString(R.string.agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_creating_augmented_reality));
		this.activity = activity;
	}

	@Override
	public void setup() {
	}

	@Override
	public void setupMap() {
		activity.prepareMap();
	}

	@Override
	public void createScene(ArScene scene, ArEnvironment environment, ArSetupConfig setupConfig) {
		// The anchor sits at the origin at the height the activity reports, and the renderer and
		// controller share this one anchor.
		AgenttoMapActivity.mapAnchor = new ArMapAnchor(new ArVector3(0.0F, 0.0F, activity.getAnchorHeight()));
		activity.mapRenderer = new ArMapRenderer(AgenttoMapActivity.mapAnchor);
		activity.mapController = new ArMapController(activity.mapRenderer, AgenttoMapActivity.mapAnchor);
		activity.loadMap();
		scene.add(activity.mapRenderer);
	}

	@Override
	public void configureView(ArViewConfigurator configurator, ConfiguredGLSurfaceView surface) {
		configurator.setSelectionHandler(new ArMapSelectionHandler(AgenttoMapActivity.mapAnchor));
		configurator.setZoomHandler(new ArPinchZoomHandler(AgenttoMapActivity.mapAnchor, 5F, 25F));
		configurator.setController(activity.mapController);
		configurator.setCallback(new ArMapCallback(this));

	}

	@Override
	public void setupFrameRenderer(ArFrameRenderer renderer) {
		renderer.add(activity.mapRenderer);
	}

	@Override
	public void onComplete() {
		// Without camera permission the container and overlay stay as they were and showViews is
		// not called.
		if (hasCameraPermission()) {
			activity.arContainer.setVisibility(View.VISIBLE);
			AgenttoMapActivity.getOverlayView(activity).setVisibility(View.VISIBLE);
			activity.arContainer.bringToFront();
			AgenttoMapActivity.getOverlayView(activity).bringToFront();
			showViews(activity);
		}
	}

	@Override
	public void onFail() {
		// Unlike onComplete, failure shows the container without any camera permission check.
		activity.arContainer.setVisibility(View.VISIBLE);
		showViews(activity);
	}

	@Override
	public void onMissingCompass() {
		// Brings camera, surface, container and overlay to the front in that order, so the overlay
		// ends up on top, then makes them visible.
		super.onMissingCompass();
		setBackButton();
		cameraLayer.bringToFront();
		surfaceLayer.bringToFront();
		activity.arContainer.bringToFront();
		AgenttoMapActivity.getOverlayView(activity).bringToFront();
		cameraLayer.setVisibility(View.VISIBLE);
		surfaceLayer.setVisibility(View.VISIBLE);
		activity.arContainer.setVisibility(View.INVISIBLE);
		AgenttoMapActivity.getOverlayView(activity).setVisibility(View.VISIBLE);
		activity.arContainer.setVisibility(View.VISIBLE);
		showViews(activity);
	}

	@Override
	public void setBackButton() {
		activity.initBackButton();
	}

	@Override
	public void showViews(Activity activity) {
		// The parameter shadows the field; visibility is read from the field's AR container, and
		// the shared views are shown only while it is visible.
		if (this.activity.arContainer.getVisibility() == View.VISIBLE) {
			super.showViews(activity);
		}
	}

	@Override
	public void hideViews(Activity activity) {
		// Hides the shared views only while the AR container is not visible, the mirror of
		// showViews.
		if (this.activity.arContainer.getVisibility() != View.VISIBLE) {
			super.hideViews(activity);
		}
	}
}
