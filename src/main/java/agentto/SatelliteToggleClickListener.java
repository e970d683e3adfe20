package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceMonitoringActivity;

import android.view.View;

import com.google.android.maps.MapView;

/***
 * Esta classe é o escutador de evento que alterna entre a exibição de mapas
 * convencionais e de satélites. Também centraliza o incidente exibido no mapa.
 *
 */
public class SatelliteToggleClickListener implements View.OnClickListener {

	final OccurrenceMonitoringActivity activity;

	public SatelliteToggleClickListener(OccurrenceMonitoringActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shared by two buttons, told apart by identity. Any other view is ignored. The layers button
	 * flips satellite mode and redraws the map.
	 */
	@Override
	public void onClick(View v) {

		if (v.equals(activity.mapCenterButton))
			activity.zoomToFitItems();

		else if (v.equals(activity.mapLayersButton)) {
			MapView map = activity.createMapView();

			map.setSatellite(!map.isSatellite());

			map.invalidate();
		}
	}

}
