/*
 * Click handler for the confirmation dialog's accept button: it closes the dialog first, then
 * starts a RemoveFriendTask that sends the relationship change in the background.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.ManagingPeople;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {

    final ManagingPeople panel;

    public ConfirmClickListener(ManagingPeople panel1) {
        panel = panel1;
    }

    public void onClick(View v) {
        ManagingPeople.getConfirmDialog(panel).dismiss();
        new RemoveFriendTask(panel, null).execute(new Void[0]);
    }

}
