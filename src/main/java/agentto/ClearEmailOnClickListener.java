/*
 * Clears the panel's name input and puts the focus back on it whenever the view this listener is
 * attached to is clicked.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.view.View;

public class ClearEmailOnClickListener implements View.OnClickListener {
    public ClearEmailOnClickListener(AddToTrustedNetworkByEmail panelActivity) {
        this.email = panelActivity;
    }

    /**
     * This is the panel whose name input gets cleared, set once in the constructor.
     */
    final AddToTrustedNetworkByEmail email;

    @Override
    public void onClick(View v) {
        AddToTrustedNetworkByEmail.getNameInput(email).setText("");
        AddToTrustedNetworkByEmail.getNameInput(email).requestFocus();
    }
}
