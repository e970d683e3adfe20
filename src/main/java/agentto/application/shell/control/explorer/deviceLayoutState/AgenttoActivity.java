package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.ActivityHelper2;
import agentto.FeatureCategory;
import agentto.NetworkListener;
import agentto.technology.mvc.view.ActivityView;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Base of the Agentto screens: an mvc ActivityView whose header shows getScreenTitle(), whose
 * background and header colours follow the test mode and the safety mode, and which runs the
 * shared checks of ActivityHelper2 (stale data, wizard, account, culture, GPS bar, receivers).
 * Screens may set their content view before or after calling super.onCreate.
 */
public abstract class AgenttoActivity extends ActivityView implements NetworkListener {

	private final ActivityHelper2 helper = new ActivityHelper2(this);

	protected HeaderBar headerBar = new HeaderBar(this);

	/**
	 * The header title; the application's own name shows the header image instead.
	 */
	public abstract String getScreenTitle();

	public abstract FeatureCategory getFeatureCategory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.setHeaderTitle(getScreenTitle());
	}

	@Override
	protected void onResume() {
		super.onResume();
		helper.onResume();
	}

	@Override
	protected void onPause() {
		helper.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		helper.unregisterThemeReceiver();
		super.onDestroy();
	}

	/**
	 * Re-applies the background (test mode or not) and the colours of the current safety mode.
	 */
	public void refreshLayoutState() {
		helper.applyBackground();
		String mode = SilentPanicStateMachineReceiver.getCurrentMode(this);
		if (mode != null) {
			new ThemeChangeReceiver(this, getItems()).applyMode(mode);
		}
	}

	/**
	 * The views, besides the header, recoloured with the safety mode: Pair(View, Integer tag)
	 * entries with ThemeChangeReceiver.TAG_TEXT or TAG_BACKGROUND. None by default.
	 */
	public ArrayList getItems() {
		return new ArrayList();
	}

	public void onConnected() {
	}

	public void onDisconnected() {
	}
}
