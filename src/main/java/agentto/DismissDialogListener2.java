/*
 * Dialog button handler that dismisses its dialog whichever button was pressed; it changes nothing
 * on the screen it is built with.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.content.DialogInterface;

public class DismissDialogListener2 implements DialogInterface.OnClickListener {

	final AddToTrustedNetworkByEmail addToTrustedNetworkByEmail;

	public DismissDialogListener2(AddToTrustedNetworkByEmail addToTrustedNetworkByEmail) {
		this.addToTrustedNetworkByEmail = addToTrustedNetworkByEmail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
