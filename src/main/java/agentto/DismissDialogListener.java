/*
 * Dialog button listener that only closes the dialog it belongs to. It leaves the meeting and the
 * coordination activity running, whichever button was pressed.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

	final CoordinationManagement activity;
	
	public DismissDialogListener(CoordinationManagement activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
