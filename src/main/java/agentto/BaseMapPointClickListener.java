/*
 * Forwards every click on the overlay's views to its toggleDetail method; it keeps no state of its
 * own.
 */
package agentto;

import android.view.View;

class BaseMapPointClickListener implements View.OnClickListener {
	
	final BaseMapPointOverlay element;

	BaseMapPointClickListener(BaseMapPointOverlay baseMapPointOverlay) {
		this.element = baseMapPointOverlay;
	}

	public void onClick(View v) {
		element.toggleDetail();
	}
}
