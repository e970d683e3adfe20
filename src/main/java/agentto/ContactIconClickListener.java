/*
 * Forwards a tap on a contact's map icon to ContactStakeholderMapPoint.onPointClicked, which
 * toggles its balloon.
 */
package agentto;

import android.view.View;

class ContactIconClickListener implements View.OnClickListener {

	final ContactStakeholderMapPoint mapPoint;

	ContactIconClickListener(ContactStakeholderMapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	@Override
	public void onClick(View view) {
		mapPoint.onPointClicked();
	}
}
