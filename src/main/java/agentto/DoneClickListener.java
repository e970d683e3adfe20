/*
 * Done button of the add-people screen. With nobody to list it simply closes. With nobody ticked
 * it shows a toast and stays open. Otherwise it returns the ticked person ids to the caller under
 * "selectedPersons" with result code 222.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingAddPeopleActivity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class DoneClickListener implements View.OnClickListener {

	final MeetingAddPeopleActivity activity;
	
	public DoneClickListener(MeetingAddPeopleActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		// The adapter count includes header rows but is zero exactly when the cursor has no
		// people.
		if (MeetingAddPeopleActivity.getPersonAdapter(activity).getCount() == 0) {
			activity.finish();
		}
		else if (activity.selectedPersons.size() < 1) {
			Toast.makeText(activity,
					activity.getString(R.string.coordination_meeting_add_people_no_person_selected),
					Toast.LENGTH_LONG).show();
		}
		else {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("selectedPersons", activity.selectedPersons);
			activity.setResult(222, intent);
			activity.finish();
		}
	}
	
}
