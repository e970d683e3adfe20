package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.ActivityHelper2;
import agentto.AlertDialogBuilder;
import agentto.ArMapAnchor;
import agentto.ArMapController;
import agentto.ArMapLoader;
import agentto.ArMapRenderer;
import agentto.MapOrientationListener;
import agentto.NetworkListener;
import agentto.application.R;
import agentto.technology.mvc.view.MapActivityView;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Base of the map screens: sets the content view from getLayoutId(), shows getScreenTitle() in
 * the header, runs the shared ActivityHelper2 checks (its GPS warning bar is gpsMonitor), calls
 * onMapReady() and, on a screen with the AR view (hasArView()), starts loading it (ArMapLoader).
 */
public abstract class AgenttoMapActivity extends MapActivityView implements NetworkListener {

	protected ActivityHelper2 gpsMonitor = new ActivityHelper2(this);

	/**
	 * The AR view of the map: ArMapLoader (the renderer is the stand-in under stubs/ar) creates the
	 * anchor, renderer and controller, and shows arContainer with the overlay above it.
	 */
	public static ArMapAnchor mapAnchor;
	public ArMapRenderer mapRenderer;
	public ArMapController mapController;
	public View arContainer;
	public ViewToggle viewToggle;
	private FrameLayout overlayView;

	/**
	 * The height of the AR map's anchor over the map plane: the middle of the AR pinch-zoom range,
	 * 5 to 25.
	 */
	private static final float AR_ANCHOR_HEIGHT = 15F;

	protected abstract int getLayoutId();

	/**
	 * The header title; null leaves the header as the layout has it.
	 */
	public abstract String getScreenTitle();

	/**
	 * Whether the screen has the map's optional feature, the AR view (ArMapLoader, whose texts are
	 * the coordination meeting's AR map).
	 */
	protected abstract boolean hasArView();

	/**
	 * Called at the end of onCreate, once the layout and header are set.
	 */
	protected abstract void onMapReady();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
		gpsMonitor.setHeaderTitle(getScreenTitle());
		onMapReady();
		if (hasArView()) {
			new ArMapLoader(this, this).execute();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		gpsMonitor.onResume();
	}

	@Override
	protected void onPause() {
		gpsMonitor.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		gpsMonitor.unregisterThemeReceiver();
		super.onDestroy();
	}

	/**
	 * The layer that stays above the AR view; it holds the map/AR toggle.
	 */
	public static View getOverlayView(AgenttoMapActivity activity) {
		return activity.overlayView;
	}

	/**
	 * Adds the AR layer and its overlay over the screen, both hidden until the AR map is loaded.
	 * The overlay holds the toggle, which switches to landscape and flips (MapOrientationListener).
	 */
	public void prepareMap() {
		ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		arContainer = new FrameLayout(this);
		arContainer.setVisibility(View.INVISIBLE);
		addContentView(arContainer, fill);
		overlayView = new FrameLayout(this);
		overlayView.setVisibility(View.INVISIBLE);
		viewToggle = new ViewToggle(this);
		viewToggle.setOnClickListener(new MapOrientationListener(this));
		// Bottom left, above the drawer's 48dp handle: clear of the header, the people bar and the
		// map's buttons.
		FrameLayout.LayoutParams corner = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
		corner.bottomMargin = (int) (48 * getResources().getDisplayMetrics().density);
		overlayView.addView(viewToggle, corner);
		addContentView(overlayView, fill);
	}

	public float getAnchorHeight() {
		return AR_ANCHOR_HEIGHT;
	}

	/**
	 * Called once the scene holds the map renderer: the screen now shows the AR view.
	 */
	public void loadMap() {
		viewToggle.setToggled(true);
	}

	/**
	 * Without a compass the AR view cannot follow the device, so the toggle becomes the way back:
	 * a click hides the AR layer and its overlay and shows the map again.
	 */
	public void initBackButton() {
		viewToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewToggle.setToggled(false);
				arContainer.setVisibility(View.INVISIBLE);
				overlayView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * An event of the AR view (ArMapCallback): the compass needs calibrating, which the AR meeting
	 * map's strings ask the user to do.
	 */
	public void handleArEvent() {
		new AlertDialogBuilder(this)
				.setTitleRes(R.string.agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_title)
				.setContentRes(R.string.agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_message)
				.setPositiveButtonRes(R.string.agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.create().show();
	}

	public ArrayList getItems() {
		return new ArrayList();
	}

	public void onConnected() {
	}

	public void onDisconnected() {
	}
}
