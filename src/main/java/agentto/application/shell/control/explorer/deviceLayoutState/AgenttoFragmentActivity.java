package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.ActivityHelper2;
import agentto.FeatureCategory;
import agentto.NetworkListener;
import agentto.technology.mvc.view.FragmentActivityView;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * AgenttoActivity for screens that host support fragments (pagers): the same header, mode colours
 * and ActivityHelper2 checks on an mvc FragmentActivityView.
 */
public abstract class AgenttoFragmentActivity extends FragmentActivityView implements NetworkListener {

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
