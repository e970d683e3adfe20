/*
 * A dialog button handler that finishes the task manager activity it was given, ignoring which
 * button was pressed.
 */
package agentto;

import agentto.application.shell.control.explorer.task.TaskManagerActivity;

import android.content.DialogInterface;

/**
 * Listener for finish task
 */
public class FinishTaskListener implements DialogInterface.OnClickListener
{
	final TaskManagerActivity activity;

	public FinishTaskListener(final TaskManagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.activity.finish();
	}

}
