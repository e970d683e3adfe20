/*
 * Handles the map buttons of the creation screen. The center button zooms to fit the map items,
 * and the layers button switches the map between satellite and plain view and redraws it; clicks
 * on any other view do nothing.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.view.View;

import com.google.android.maps.MapView;

public class CreationClickListener implements View.OnClickListener {
  final OccurrenceCreation creation;
  
  public CreationClickListener(OccurrenceCreation creation) {
    this.creation = creation;
  }
  
  public void onClick(View view) {
    if (view.equals(this.creation.mapCenterButton)) {
      this.creation.zoomToFitItems();
      
    } else if (view.equals(this.creation.mapLayersButton)) {
      MapView map = this.creation.createMapView();
      map.setSatellite(!map.isSatellite());
      map.invalidate();
      
    }
  }
}
