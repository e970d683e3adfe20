/*
 * Click handler for the user-location pin that flips the owner's detail flag, applies the new
 * value to both detail and overlay visibility, then calls addToMap.
 */
package agentto;

import android.view.View;

class AddressToggleListener implements View.OnClickListener {

	final UserLocationOverlay owner;
	
	AddressToggleListener(UserLocationOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The value is read before either setter runs, so both setters get the same flipped value,
		// e.g. false becomes true for both.
		boolean visible = !this.owner.detailVisible;
		
		this.owner.setDetailVisible(visible);
		this.owner.setOverlayVisible(visible);
		
		this.owner.addToMap();
	}
}
