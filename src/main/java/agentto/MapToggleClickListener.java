/*
 * One click handler shared by two map buttons. It tells them apart by comparing the clicked view
 * with the activity's centerButton and satelliteButton, and ignores any other view.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.view.View;

import com.google.android.maps.MapView;

public class MapToggleClickListener implements View.OnClickListener {

	final CoordinationManagement activity;
	
	public MapToggleClickListener(CoordinationManagement activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		if (view.equals(activity.centerButton)) {
			activity.centerMap();
		} else if (view.equals(activity.satelliteButton)) {
			MapView map = BaseMapActivity.getMapView(activity);
			// Flips between satellite and street imagery, then invalidates the map so it redraws
			// in the new mode.
			map.setSatellite(!map.isSatellite());
			map.invalidate();
		}
	}
	
}
