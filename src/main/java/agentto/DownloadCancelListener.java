package agentto;

import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;

import android.content.DialogInterface;

/**
 * Listens the click of button: cancel
 */
public class DownloadCancelListener implements DialogInterface.OnClickListener
{
	final AgenttoDataDownload mDownload;
	
	public DownloadCancelListener(AgenttoDataDownload mDownloadDataView)
	{
		this.mDownload = mDownloadDataView;
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Restarts the setup task on the controller, the same action as DownloadStartListener; the dialog
		// is not dismissed here.
		AgenttoDataDownload.getController(this.mDownload).startSetupTask();
	}
}
