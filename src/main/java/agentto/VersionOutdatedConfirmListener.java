package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.content.DialogInterface;

/**
 * Opens the page of the new version when the outdated-version dialog is confirmed.
 */
public class VersionOutdatedConfirmListener implements DialogInterface.OnClickListener {
	final Agentto console;

	public VersionOutdatedConfirmListener(Agentto console) {
		this.console = console;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VersionManager.openNewVersionUrl(console);
	}
}
