/*
 * Click listener that calls Agentto.setPanicTestFinished with false and only then dismisses the
 * dialog passed to its constructor.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener2 implements View.OnClickListener {

	final Agentto console;

	private final Dialog dialog;

	public DismissDialogClickListener2(Agentto console, Dialog dialog) {
		
		this.console = console;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		Agentto.setPanicTestFinished(false);
		
		dialog.dismiss();
	}
}
