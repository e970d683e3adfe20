/*
 * Click handler that opens the add-people screen for the current meeting. It passes the handler's
 * occurrence row id as the "occurrenceRowId" extra and starts the screen for a result, so the
 * chosen people come back to this activity.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingAddPeopleActivity;

import android.content.Intent;
import android.view.View;

public class AddPeopleClickListener implements View.OnClickListener {

	final CoordinationManagement activity;
	
	public AddPeopleClickListener(CoordinationManagement activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		long occurrenceRowId = CoordinationManagement.getHandler(activity).occurrence.getId();
		Intent intent = new Intent(activity, MeetingAddPeopleActivity.class);
		intent.putExtra("occurrenceRowId", occurrenceRowId);
		// The add-people screen's result returns to this activity's onActivityResult with request
		// code 2236. DoneClickListener answers with result code 222 and the "selectedPersons"
		// extra.
		activity.startActivityForResult(intent, 2236);
	}
	
}
