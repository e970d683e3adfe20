/*
 * A dialog button handler that restarts the setup task on the download activity's controller;
 * unlike the retry listener, it does not dismiss the dialog itself.
 */
package agentto;

import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;

import android.content.DialogInterface;

/**
 * Listens the click of button: confirm download
 */
public class DownloadStartListener implements DialogInterface.OnClickListener
{
	final AgenttoDataDownload mDownload;
	
	public DownloadStartListener(AgenttoDataDownload mDownloadDataView)
	{
		this.mDownload = mDownloadDataView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AgenttoDataDownload.getController(this.mDownload).startSetupTask();
	}
}
