/*
 * Handles clicks on the people panel's refresh control by asking the activity's contacts fragment
 * to show its sync warning; before the pager has created that fragment, the click is only logged.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.view.View;

public class ContactRefreshListener implements View.OnClickListener{
    final PeoplePanelActivity activity;

    public ContactRefreshListener(PeoplePanelActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.contactSync != null) {
            Logger.info("ContactFragment","contactFragment not null");
            activity.contactSync.showSyncWarning();
        } else {
            Logger.info("ContactFragment","contactFragment is null");
        }
    }
}
