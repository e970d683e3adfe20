package agentto;

import android.view.View;

/**
 * Forwards taps on the photo frame to the owning marker's onPointClicked.
 */
class PointClickListener implements android.view.View.OnClickListener {

	final PointMarkerView owner;

	PointClickListener(PointMarkerView pointMarkerView) {
		owner = pointMarkerView;
	}

	@Override
	public void onClick(View v) {
		owner.onPointClicked();
	}

}
