/*
 * Collapses the GPS warning detail to a transparent background and makes the bar unclickable,
 * while the bar itself stays shown.
 */
package agentto;

import android.view.View;

class GpsDismissListener implements View.OnClickListener {
	final ActivityHelper2 helper;

	GpsDismissListener(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		helper.updateGpsWarning(0, View.GONE);
		helper.gpsWarningButton.setClickable(false);
	}
}
