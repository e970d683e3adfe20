/*
 * A dialog button handler that dismisses the dialog first and only then restarts the setup task on
 * the download activity's controller.
 */
package agentto;

import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;

import android.content.DialogInterface;

/**
 * Listens the click of button: retry
 */
public class DownloadRetryListener implements DialogInterface.OnClickListener
{
	final AgenttoDataDownload mDownload;
	
	public DownloadRetryListener(AgenttoDataDownload mDownloadDataView)
	{
		this.mDownload = mDownloadDataView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		AgenttoDataDownload.getController(this.mDownload).startSetupTask();
	}
}
