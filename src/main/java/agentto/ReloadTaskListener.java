package agentto;

import agentto.application.shell.control.explorer.task.TaskManagerActivity;

import android.content.DialogInterface;

/**
 * Reloads the task manager view when the dialog button is clicked
 */
public class ReloadTaskListener implements DialogInterface.OnClickListener
{
	final TaskManagerActivity activity;

	public ReloadTaskListener(final TaskManagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Reloads only the web view; the dialog result leaves the activity open, unlike
		// FinishTaskListener.
		this.activity.webView.reload();
	}

}
