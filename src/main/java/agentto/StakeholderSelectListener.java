/*
 * Handles a tap on a stakeholder cell. It scrolls the list to that cell, loads the stakeholder by
 * the row id held in the cell's tag and, when that stakeholder has a map marker, selects the
 * marker and centres the map on the stakeholder's position.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;

import android.view.View;

import com.google.android.maps.GeoPoint;

public class StakeholderSelectListener implements ViewIndexListener {

	final CoordinationManagement activity;
	
	public StakeholderSelectListener(CoordinationManagement activity) {
		this.activity = activity;
	}
	
	@Override
	public void onViewIndexed(View view, int indexInList) {
		CoordinationManagement.getStakeholderList(activity).scrollToItem(indexInList);
		// The cell tag must be a Long row id; StakeholderUpdateHandler looks cells up by the same
		// id.
		long stakeholderRowId = (Long) view.getTag();
		Stakeholder stakeholder = Stakeholder.findById(activity, Stakeholder.class, stakeholderRowId);
		StakeholderMapPoint marker = CoordinationManagement.getHandler(activity).findMessageView(stakeholder);
		if (marker != null) {
			marker.setSelected(true);
			Position2 pos = stakeholder.getPosition();
			// GeoPoint takes micro-degrees, so 48.5 becomes 48500000 after scaling by 1E6 and
			// truncating to int.
			GeoPoint point = new GeoPoint((int)(pos.getLatitude()*1E6), (int)(pos.getLongitude()*1E6));
			activity.centerOn(point);
		}
	}
	
}
