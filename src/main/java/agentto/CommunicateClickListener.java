/*
 * Routes a tap into the complaint flow. With no active complaint notification stored, it opens the
 * organization picker to start one; otherwise it opens the list of active complaints.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ActiveComplaintsList;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.Communicate;

import android.content.Intent;
import android.view.View;

public class CommunicateClickListener implements View.OnClickListener {

    final Communicate activity;

    public CommunicateClickListener(Communicate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // Both targets use request code 555, so the activity's result handling treats them alike.
        if(InformationNotification.countWhere(activity, InformationNotification.class, "InformationType = 'Complaint' AND IsActive = 'true'") == 0) {
            i = new Intent(activity, ComplaintOrganizationPicker.class);
            activity.startActivityForResult(i, 555);
        } else {
            i = new Intent(activity, ActiveComplaintsList.class);
            activity.startActivityForResult(i, 555);
        }
    }
}
