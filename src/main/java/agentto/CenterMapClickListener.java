/*
 * Click handler that animates an IndividualInformation screen's map to the person's last known
 * position, and does nothing when no position has been recorded.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.view.View;

import com.google.android.maps.GeoPoint;

public class CenterMapClickListener implements View.OnClickListener{

    final IndividualInformation panel;

    public CenterMapClickListener(IndividualInformation panel1) {
        panel = panel1;
    }

    public void onClick(View v) {
        if (IndividualInformation.getIndividualData(panel).getPosition() == null)
            return;
        // GeoPoint takes integer microdegrees, so degrees are multiplied by one million and
        // truncated; a latitude of 48.8566 becomes 48856600.
        GeoPoint point = new GeoPoint((int)(IndividualInformation.getIndividualData(panel).getPosition().getLatitude() * 1E6), (int)(IndividualInformation.getIndividualData(panel).getPosition().getLongitude() * 1E6));

        BaseMapActivity.getMapView(panel).getController().animateTo(point);
    }

}
