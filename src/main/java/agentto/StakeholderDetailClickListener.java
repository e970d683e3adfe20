/*
 * Forwards a tap on a stakeholder's balloon to StakeholderMapPoint.onPointClicked, which toggles
 * the balloon.
 */
package agentto;

import android.view.View;

class StakeholderDetailClickListener implements View.OnClickListener {

	final StakeholderMapPoint mapPoint;

	StakeholderDetailClickListener(StakeholderMapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	@Override
	public void onClick(View view) {
		mapPoint.onPointClicked();
	}
}
