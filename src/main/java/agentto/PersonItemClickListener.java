/*
 * Toggles a person row's checkbox on each click and keeps the activity's selectedPersons in step,
 * using the person id the adapter stored as the row tag. A new tick is refused when the people
 * already selected plus the stakeholders already in the meeting reach 10. A toast warns when an
 * accepted tick brings the total up to 10.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingAddPeopleActivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

public class PersonItemClickListener implements AdapterView.OnItemClickListener {

	final MeetingAddPeopleActivity activity;
	
	public PersonItemClickListener(MeetingAddPeopleActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox box = (CheckBox) view.findViewById(R.id.meeting_add_people_selected_person);
		// The tick is flipped first, and the branches below then follow its new state.
		box.setChecked(!box.isChecked());
		if (box.isChecked() && !activity.selectedPersons.contains(view.getTag().toString())) {
			// Example: with 3 stakeholders and 7 selected, the total is 10, so the tick is undone
			// and a toast is shown.
			if ((activity.selectedPersons.size() + MeetingAddPeopleActivity.getPersonsQuery(activity).getStakeholderCount()) >= 10) {
				Toast.makeText(activity, activity.getString(R.string.coordination_meeting_add_people_maximum_number_people), Toast.LENGTH_LONG).show();
				box.setChecked(false);
			}
			else {
				activity.selectedPersons.add(view.getTag().toString());
				// Example: with 3 stakeholders and 6 selected, this addition makes 3+7=10, so the
				// user is told the limit is now reached.
				if ((activity.selectedPersons.size() + MeetingAddPeopleActivity.getPersonsQuery(activity).getStakeholderCount()) >= 10) {
					Toast.makeText(activity, activity.getString(R.string.coordination_meeting_add_people_maximum_number_people), Toast.LENGTH_LONG).show();
				}
			}
		} else if (!box.isChecked() && activity.selectedPersons.contains(view.getTag().toString()))
			activity.selectedPersons.remove(view.getTag().toString());
	}
	
}
