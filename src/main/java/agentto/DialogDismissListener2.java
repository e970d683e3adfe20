/*
 * Dialog button listener that dismisses the dialog for any pressed button, whatever its which
 * value.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.content.DialogInterface;

public class DialogDismissListener2 implements DialogInterface.OnClickListener {

	final Agentto console;
	
	public DialogDismissListener2(Agentto console) {
		this.console = console;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
}
