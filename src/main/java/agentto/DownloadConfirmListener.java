/*
 * A dialog button handler that, on click, asks VersionManager to open the new-version URL using
 * the download activity; it leaves the dialog itself as it is.
 */
package agentto;

import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;

import android.content.DialogInterface;

/**
 * Listens the click of button: download
 */
public class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	final AgenttoDataDownload mDownload;
	
	public DownloadConfirmListener(AgenttoDataDownload mDownloadDataView)
	{
		this.mDownload = mDownloadDataView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		VersionManager.openNewVersionUrl(mDownload);
	}
}
