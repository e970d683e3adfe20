/*
 * Toggles the GPS warning detail, using the helper's shared bar, layout and icon.
 */
package agentto;

import agentto.application.R;

import android.view.View;

class GpsToggleListener implements View.OnClickListener {
	final ActivityHelper2 helper;

	GpsToggleListener(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		// Visible detail collapses to transparent and stops the bar taking clicks; hidden detail
		// expands on the partly transparent black background and makes the bar clickable again.
		if (helper.gpsWarningLayout.getVisibility() == View.VISIBLE) {
			helper.updateGpsWarning(0, View.GONE);
			helper.gpsWarningButton.setClickable(false);
			helper.gpsButton.setImageResource(R.drawable.ic_gps_disabled_normal);
		} else {
			helper.updateGpsWarning(0xAA000000, View.VISIBLE);
			helper.gpsWarningButton.setClickable(true);
			helper.gpsButton.setImageResource(R.drawable.ic_gps_disabled_pressed);
		}

	}
}
