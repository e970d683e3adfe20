/*
 * Adjusts the map's zoom controls when the activity's sliding drawer starts moving. When the
 * drawer starts from closed, the zoom buttons are hidden; when it starts from open, the built-in
 * zoom controls are re-enabled. Nothing happens when scrolling ends.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.widget.SlidingDrawer;

public class DrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {
	final OccurrenceActivity activity;
	
	public DrawerScrollListener (OccurrenceActivity activity) {
		this.activity = activity;
	}

	public void onScrollEnded() {	
		
	}

	public void onScrollStarted() {
		if (!activity.drawer.isOpened()) {
			activity.createMapView().getZoomButtonsController().setVisible(false);
		} else {
			activity.createMapView().setBuiltInZoomControls(true);
		}
	}
	
}
