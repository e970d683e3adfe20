package agentto;

import android.view.View;

/**
 * Forwards person icon clicks to the map point's onPointClicked.
 */
class PersonIconClickListener implements View.OnClickListener {

	final PersonStakeholderMapPoint mapPoint;

	PersonIconClickListener(PersonStakeholderMapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	@Override
	public void onClick(View view) {
		mapPoint.onPointClicked();
	}
}
