/*
 * Handler that, on any message regardless of its content, refreshes the contacts fragment and
 * loads the activity's panel listener. It skips whichever of the two the pager adapter has not
 * created yet.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.os.Handler;
import android.os.Message;

public class PanelRefreshHandler extends Handler{
    final PeoplePanelActivity activity;

    public PanelRefreshHandler(PeoplePanelActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        if (activity.contactSync != null) {
            activity.contactSync.refreshContacts();
        }
        if (PeoplePanelActivity.getPanelListener(activity) != null) {
            (PeoplePanelActivity.getPanelListener(activity)).load();
        }
    }
}
