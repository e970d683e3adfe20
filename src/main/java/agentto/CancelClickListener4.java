/*
 * Click handler that closes a ManagingPeople screen's confirmation dialog and does nothing else,
 * unlike the confirming listener, which also starts the removal.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.ManagingPeople;

import android.view.View;

public class CancelClickListener4 implements View.OnClickListener {

    final ManagingPeople panel;

    public CancelClickListener4(ManagingPeople panel1) {
        panel = panel1;
    }

    public void onClick(View v) {
        ManagingPeople.getConfirmDialog(panel).dismiss();
    }

}
