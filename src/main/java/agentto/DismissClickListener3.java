/*
 * Dialog button handler that dismisses the dialog and then finishes the AnticoactionHelper
 * activity, closing the screen behind it.
 */
package agentto;

import agentto.application.shell.control.explorer.console.anticoaction.AnticoactionHelper;

import android.content.DialogInterface;

public class DismissClickListener3 implements DialogInterface.OnClickListener {

	final AnticoactionHelper helper;
	
	public DismissClickListener3(AnticoactionHelper helper){
		this.helper = helper;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	 	helper.finish();
	}

}
