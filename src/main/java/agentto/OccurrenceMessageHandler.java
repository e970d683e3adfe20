/*
 * Main-thread dispatcher for the occurrence screen: other code posts numbered messages and this
 * handler applies each one to the activity. The codes cover refreshing initiatives and the unread
 * count, marking the occurrence closed, updating the category and organization labels, and adding,
 * moving, centering on or removing map markers. Unknown codes fall through to the base handler.
 * Codes 3, 4, 5 and 7 expect message.obj to hold the matching object.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;

public class OccurrenceMessageHandler extends Handler {		
	final OccurrenceActivity activity;
	
	public OccurrenceMessageHandler (OccurrenceActivity activity) {		
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void handleMessage (Message message) {
		switch(message.what) { 
		case 0:						// Initiatives
			activity.refreshInitiatives();
			
			// The list is rebuilt only while the drawer is open on a screen that has one (a
			// creation screen has none); the unread count is updated either way.
			if (activity.drawer.isOpened() && activity.initiativesAdapter != null) {
				OccurrenceActivity.refreshListFor(activity, false);
			}
		
			activity.updateUnreadCount();
			break;
		case 1:						// Occurrence Closed
			// The status is set only when an occurrence is loaded, but the activity is marked
			// closed either way.
			if (activity.controller2.occurrence != null) {
				activity.controller2.occurrence.setStatus(OccurrenceStatus.TERMINATED);				
			}
			
			activity.setOccurrenceClosed(true);
			
			// The initiator's marker is found using its row id as a string key, and stopObserving
			// halts its updates.
			PointMarkerView label = (PointMarkerView) activity.getItem(String.valueOf(activity.controller2.initiatorStakeholderRowId));
    		if (label != null) {
    			label.stopObserving();
    		}
			
			break;
		case 2:						// Category
			activity.categoryButton.setText(activity.controller2.categoryName);
			break;
		case 3:						// Map Item Added
			StakeholderMapPoint item = (StakeholderMapPoint) message.obj;
			// All existing items are cleared before adding, so the map ends up showing only the
			// new item.
			activity.resetItems();
			activity.addItems(new MapPointItem[] { item });
			break;
		case 4:						// Map Item Updated
			((StakeholderMapPoint) message.obj).updateOverlayPosition();
			break;
		case 5:						// Map Center On Group Item
			Stakeholder shareholder = (Stakeholder) message.obj;			
			Position2 position = shareholder.getPosition();
			// GeoPoint takes microdegrees, so latitude 38.5 becomes 38500000, and the int cast
			// truncates any remaining fraction.
			GeoPoint point = new GeoPoint((int) (position.getLatitude() * 1E6), (int) (position.getLongitude() * 1E6));
			activity.centerOn(point);
			break;
		case 6:
			Logger.info("OrganizationPick", "Updating Organization label - " + activity.getExtraTitle());
			activity.organizationNameView.setText(activity.getExtraTitle());
        	break;
		case 7:
			StakeholderMapPoint markerAbs = (StakeholderMapPoint) message.obj;
			// Markers are removed by their title.
			activity.removeItem(markerAbs.getTitle());
			break;
		}
		super.handleMessage(message);	
	}
}
