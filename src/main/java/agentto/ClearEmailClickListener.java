/*
 * Empties the email input of the AddToTrustedNetworkByEmail screen and gives it focus, so typing
 * goes straight into the cleared field.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.view.View;

public class ClearEmailClickListener implements View.OnClickListener {
	
	final AddToTrustedNetworkByEmail element;

	public ClearEmailClickListener(AddToTrustedNetworkByEmail relationshipConsoleIndividualAdd) {
		this.element = relationshipConsoleIndividualAdd;
	}

	@Override
	public void onClick(View v) {
		
		AddToTrustedNetworkByEmail.getEmailInput(element).setText("");
		AddToTrustedNetworkByEmail.getEmailInput(element).requestFocus();
	}
}
