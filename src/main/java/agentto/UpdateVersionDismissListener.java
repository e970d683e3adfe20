/*
 * Dialog button listener that closes the dialog and then calls AgenttoUpdateVersion's static
 * reset-and-restart helper.
 */
package agentto;

import agentto.application.shell.control.explorer.authenticator.AgenttoUpdateVersion;

import android.content.DialogInterface;

public class UpdateVersionDismissListener  implements DialogInterface.OnClickListener {

	final AgenttoUpdateVersion version;

	public UpdateVersionDismissListener(AgenttoUpdateVersion version) {
		this.version = version;		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AgenttoUpdateVersion.callResetAndRestart(version);
	}
}
