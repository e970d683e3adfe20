/*
 * Dialog button handler that cancels its dialog, whatever button was pressed.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.content.DialogInterface;

public class CancelClickListener6 implements DialogInterface.OnClickListener {
	final BaseMapActivity mapActivity;

	public CancelClickListener6(BaseMapActivity mapActivity) {
		super();
		this.mapActivity = mapActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() also runs any cancel listener set on the dialog, which a plain dismiss would
		// not.
		dialog.cancel();
	}
}
