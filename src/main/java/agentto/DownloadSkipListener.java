package agentto;

import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;

import android.content.DialogInterface;

/**
 * Listens the click of button: skip
 */
public class DownloadSkipListener implements DialogInterface.OnClickListener
{
	final AgenttoDataDownload mDownload;
	
	public DownloadSkipListener(AgenttoDataDownload mDownloadDataView)
	{
		this.mDownload = mDownloadDataView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The controller restarts the setup task first and the dialog closes afterwards, the reverse of the retry
		// listener's order.
		AgenttoDataDownload.getController(this.mDownload).startSetupTask();
		dialog.dismiss();
	}
}
