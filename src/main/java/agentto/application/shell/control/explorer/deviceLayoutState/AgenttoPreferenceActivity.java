package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.ActivityHelper2;
import agentto.NetworkListener;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.ArrayList;

/**
 * Base of the settings screens: a PreferenceActivity running the shared ActivityHelper2 checks and
 * receivers; the mode change tiles the preference list's background.
 */
public abstract class AgenttoPreferenceActivity extends PreferenceActivity implements NetworkListener {

	private final ActivityHelper2 helper = new ActivityHelper2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preference screens have no header bar, so no title is set.
		helper.setHeaderTitle(null);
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

	public ArrayList getItems() {
		return new ArrayList();
	}

	public void onConnected() {
	}

	public void onDisconnected() {
	}
}
