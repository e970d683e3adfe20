/*
 * Each tap flips the owner's detail and overlay visibility together and re-adds the owner to the
 * map. When the detail opens and no address is known yet, an address load starts.
 */
package agentto;

import android.view.View;

class DetailClickListener implements android.view.View.OnClickListener {

	final OccurrenceLocationView owner;

	DetailClickListener(OccurrenceLocationView detailView) {
		owner = detailView;
	}

	@Override
	public void onClick(View v) {
		boolean nextState = !owner.detailVisible;

		owner.setDetailVisible(nextState);
		owner.setOverlayVisible(nextState);
		owner.addToMap();

		if(nextState) {
			if(!owner.hasAddress) {
				owner.loadAddress();
			}
		}
	}
}
