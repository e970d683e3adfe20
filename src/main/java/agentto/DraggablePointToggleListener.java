/*
 * Click handler that flips a point's detail visibility, sets its overlay to the same state, then
 * re-adds the point to the map so the change appears.
 */
package agentto;

import android.view.View;

class DraggablePointToggleListener implements View.OnClickListener {
	final DraggablePointItem point;
	
	DraggablePointToggleListener (DraggablePointItem point) {
		this.point = point;
	}

	public void onClick(View view) {
		boolean show = point.detailVisible ? false : true;
		point.setDetailVisible (show);
		point.setOverlayVisible (show);
		point.addToMap();
	}

}
