/*
 * One listener shared by two map buttons, told apart by comparing the clicked view with the
 * activity's fields. The center button zooms to fit the items. The layers button flips satellite
 * mode and redraws. Other views are ignored.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.view.View;

import com.google.android.maps.MapView;

public class IncidentMapToggleListener implements View.OnClickListener {
	final IncidentActivity activity;

	public IncidentMapToggleListener(IncidentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(activity.mapCenterButton)) {
			activity.zoomToFitItems();
		} else if (v.equals(activity.mapLayersButton)) {
			MapView map = activity.createMapView();
			
			map.setSatellite(!map.isSatellite());
			map.invalidate();
		}
	}
}
