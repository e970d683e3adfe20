package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.ManagerJS;

import android.app.Activity;
import android.content.Context;

/**
 * Handle the occurrences related to the task
 */
public class TaskOccurrenceHandler extends ManagerJS
{
	/**
	 * The related notification
	 */
	private NotificationItem occurrence;

	/**
	 * Id of notification
	 */
	private long occurrenceId;

	TaskOccurrenceHandler(Context context)
	{
		super(context);
		this.occurrence = null;
		this.occurrenceId = 0;
	}

	/**
	 * Creates a handler for the specified notification
	 * @param context Application context
	 * @param occurrenceId Notification id
	 */
	public TaskOccurrenceHandler(final Context context, final long occurrenceId)
	{
		super(context);
		this.occurrenceId = occurrenceId;
		this.occurrence = null;
	}

	/**
	 * Marks the notification as inactive
	 */
	public void saveUnresolved()
	{
		NotificationItem notificationItem = NotificationItem.findByIdAndCategory(this.context, this.occurrenceId, NotificationCategory.Task);
		if (notificationItem != null)
		{
			notificationItem.setIsActive(false);
			notificationItem.save();
		}
	}

	@Override
	public void webNotification(String message)
	{
		// The notification is looked up again on every web message. If it no longer exists, the
		// task was already resolved, so the user gets a toast and the screen closes.
		this.occurrence = NotificationItem.findByIdAndCategory(this.context, this.occurrenceId, NotificationCategory.Task);

		if (this.occurrence != null)
		{
			super.webNotification(message);
		}
		else
		{
			this.showToast(this.getResolvedMessage(), 0);
			this.finishActivity();
		}
	}

	@Override
	public void onTaskCompleted()
	{
		if (this.occurrence == null)
		{
			return;
		}
		this.getTaskActions().complete();
		this.dismissAndFinish();
	}

	@Override
	public void onTaskApproved()
	{
		try
		{
			this.getTaskActions().approve();
			this.dismissAndFinish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskRejected()
	{
		try
		{
			this.getTaskActions().reject();
			this.dismissAndFinish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskCancelled()
	{
		// Cancelling closes the screen but keeps the stored notification, unlike the other three
		// outcomes.
		this.getTaskActions().cancel();
		this.finishActivity();
	}

	/**
	 * The task's actions on the (coordination) task service, queued as posts
	 */
	private TaskActions getTaskActions()
	{
		return new TaskActions((Activity) this.context, ((TaskItem) this.occurrence).getTaskId(), null,
				this.context.getString(R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskServiceUrl));
	}

	/**
	 * Finds the resolved message
	 */
	private String getResolvedMessage()
	{
		return ((Activity) this.context).getString(R.string.shell_control_explorer_notification_task_resolved_out);
	}

	/**
	 * Finishes the activity
	 */
	private void finishActivity()
	{
		// The context must be an Activity; the cast throws otherwise.
		Activity activity = (Activity) this.context;
		if (activity != null)
		{
			activity.finish();
		}
	}

	/**
	 * Finishes the activity and deletes the notification
	 */
	private void dismissAndFinish()
	{
		// The notification is deleted and the screen closed only after webNotification has loaded
		// the notification. Otherwise nothing happens.
		if (this.occurrence != null)
		{
			this.occurrence.delete();
			this.finishActivity();
		}
	}
}
