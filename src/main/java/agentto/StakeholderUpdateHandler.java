/*
 * Applies stakeholder updates to the coordination screen from messages whose obj is a Pair of a
 * Stakeholder and an Individual. When "what" is 0, it inflates and binds a new stakeholder cell
 * and appends it to the list. When "what" is 1, it rebinds the existing cell found by the
 * stakeholder's row id and adds that stakeholder's marker to the map again. Other "what" values
 * are ignored. Messages run on the thread whose Looper this Handler was built on.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;

@SuppressWarnings("unchecked")
public class StakeholderUpdateHandler extends Handler {
	
	final CoordinationManagement activity;
	
	public StakeholderUpdateHandler(CoordinationManagement activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Pair<Stakeholder, Individual> pair = (Pair<Stakeholder, Individual>) msg.obj;
			View view = View.inflate(activity, R.layout.bodyguard_meeting_stakeholder_cell, null);
			CoordinationManagement.bindStakeholderView(activity, view, pair.first, pair.second);
			CoordinationManagement.getStakeholderList(activity).addView(view);
			break;
		case 1:
			pair = (Pair<Stakeholder, Individual>) msg.obj;
			// Looks up the cell by the stakeholder id used as its view tag. If there is no such
			// cell, only the map marker is refreshed.
			View targetView = CoordinationManagement.getStakeholderList(activity).findViewWithTag(pair.first.getId());
			if (targetView != null)
				CoordinationManagement.bindStakeholderView(activity, targetView, pair.first, pair.second);
			StakeholderMapPoint marker = CoordinationManagement.getHandler(activity).findMessageView(pair.first);
			if (marker != null)
				marker.addToMap();
			break;
		}
	}
	
}
