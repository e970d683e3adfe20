package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.ActivityHelper2;
import agentto.NetworkListener;
import agentto.technology.mvc.view.MapActivityView;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Base of the map screens: sets the content view from getLayoutId(), shows getScreenTitle() in
 * the header, runs the shared ActivityHelper2 checks (its GPS warning bar is gpsMonitor) and then
 * calls onMapReady().
 */
public abstract class AgenttoMapActivity extends MapActivityView implements NetworkListener {

	protected ActivityHelper2 gpsMonitor = new ActivityHelper2(this);

	protected abstract int getLayoutId();

	/**
	 * The header title; null leaves the header as the layout has it.
	 */
	public abstract String getScreenTitle();

	/**
	 * Whether the screen draws a route; reported to the map as isRouteDisplayed().
	 */
	protected abstract boolean hasRouteOverlay();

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
	}

	@Override
	protected boolean isRouteDisplayed() {
		return hasRouteOverlay();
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

	public ArrayList getItems() {
		return new ArrayList();
	}

	public void onConnected() {
	}

	public void onDisconnected() {
	}
}
