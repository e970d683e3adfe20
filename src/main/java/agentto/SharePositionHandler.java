/*
 * Reacts to a change in whether the viewed person shares their position. Code 0 shows the
 * person-deleted dialog and, if a tracking panel exists, removes the map item with its title and
 * hides the last-updated label. Code 1 shows the share dialog and passes the person to
 * onPersonUpdated. Other codes are ignored.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class SharePositionHandler extends Handler{

	final IndividualInformation activity;
	
	public SharePositionHandler(IndividualInformation activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage (Message msg) {
		if(msg.what == 0){
			Logger.error("IndividualInformation", "Person doesn't share position anymore");
			IndividualInformation.showPersonDeletedDialog(activity);
			if(IndividualInformation.getTrackingPanel(activity) != null){
				activity.removeItem(IndividualInformation.getTrackingPanel(activity).getTitle());
				IndividualInformation.getLastUpdated(activity).setVisibility(View.GONE);
			}
				
		}
		else if(msg.what == 1){
			Logger.error("IndividualInformation", "Person share position from now long");
			IndividualInformation.showSharePositionDialog(activity);
			activity.onPersonUpdated(IndividualInformation.getIndividualData(activity).getIndividual());
		}

	}
	
}
