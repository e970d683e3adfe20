/*
 * Handler for contact-sync messages posted to the people panel. A what of 0 tells the contacts
 * fragment that sync ended, then shows and enables the refresh button only if the contacts list
 * has entries. A what of 1 refreshes the contacts list and reloads the activity's panel listener.
 * Other values are ignored.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class SyncHandler extends Handler{
    final PeoplePanelActivity activity;

    public SyncHandler(PeoplePanelActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        // Both branches skip the contacts fragment when the pager has not created it yet.
        if (msg.what == 0) {
            if (activity.contactSync != null) {
                Logger.info("ContactFragment","onSyncContactsFinished");
                activity.contactSync.onSyncContactsFinished();
                // When sync finishes, also check whether the list is actually empty
                if (activity.contactSync.contactsList.getAdapter().getCount() == 0) {
                    Logger.info("ContactFragment","PeoplePanelActivity - No contacts returned!");
                    // With an empty list the button is hidden, the same state PageChangeListener
                    // sets for an empty contacts page.
                    PeoplePanelActivity.getRefreshButton(activity).setVisibility(View.INVISIBLE);
                    PeoplePanelActivity.getRefreshButton(activity).setClickable(false);
                    PeoplePanelActivity.getRefreshButton(activity).setEnabled(false);
                } else {
                    PeoplePanelActivity.getRefreshButton(activity).setVisibility(View.VISIBLE);
                    PeoplePanelActivity.getRefreshButton(activity).setClickable(true);
                    PeoplePanelActivity.getRefreshButton(activity).setEnabled(true);
                }
            }
        } else if (msg.what == 1) {
            if (activity.contactSync != null) {
                activity.contactSync.refreshAfterSync();
            }
             // Reload the recents tab
            if ((PeoplePanelActivity.getPanelListener(activity)) != null)
                (PeoplePanelActivity.getPanelListener(activity)).reload();
        }
    }
}
