/*
 * Dialog button handler that closes the dialog, whichever button was pressed.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.content.DialogInterface;

public class DismissDialogListener4 implements DialogInterface.OnClickListener {
	
	final IndividualInformation activity;
	
	public DismissDialogListener4(IndividualInformation activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
