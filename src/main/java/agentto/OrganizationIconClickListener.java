/*
 * Forwards a tap on an organization's map icon to OrganizationStakeholderMapPoint.onPointClicked,
 * which toggles its balloon.
 */
package agentto;

import android.view.View;

class OrganizationIconClickListener implements View.OnClickListener {

	final OrganizationStakeholderMapPoint mapPoint;

	OrganizationIconClickListener(OrganizationStakeholderMapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	@Override
	public void onClick(View view) {
		mapPoint.onPointClicked();
	}
}
