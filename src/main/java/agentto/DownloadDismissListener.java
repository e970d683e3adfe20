/*
 * A dialog button handler that makes the download activity's controller retry registration and
 * then dismisses the dialog, so the retry is requested before the dialog closes.
 */
package agentto;

import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;

import android.content.DialogInterface;

/**
 * Listens the click of button: dismiss
 */
public class DownloadDismissListener implements DialogInterface.OnClickListener
{
	final AgenttoDataDownload mDownload;
	
	public DownloadDismissListener(AgenttoDataDownload mDownloadDataView)
	{
		this.mDownload = mDownloadDataView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AgenttoDataDownload.getController(this.mDownload).retryRegistration();
		dialog.dismiss();
	}
}
