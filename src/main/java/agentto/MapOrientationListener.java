/*
 * Requests landscape orientation, since 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, and flips
 * the map activity's view toggle.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoMapActivity;

import android.view.View;

public class MapOrientationListener implements View.OnClickListener {
	final AgenttoMapActivity activity;

	public MapOrientationListener(AgenttoMapActivity mapsActivity) {
		activity = mapsActivity;
	}

	@Override
	public void onClick(View view) {
		activity.setRequestedOrientation(0);
		activity.viewToggle.setToggled(!activity.viewToggle.isToggled());

	}
}
