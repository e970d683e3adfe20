/*
 * On each click, flips an AddressMapPoint's detail and overlay visibility together, then calls
 * addToMap on the point.
 */
package agentto;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	final AddressMapPoint mapPoint;

	ToggleClickListener(AddressMapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	@Override
	public void onClick(View view) {
		boolean showDetailView = !mapPoint.detailVisible;

		mapPoint.setDetailVisible(showDetailView);
		mapPoint.setOverlayVisible(showDetailView);
		mapPoint.addToMap();
	}
};
