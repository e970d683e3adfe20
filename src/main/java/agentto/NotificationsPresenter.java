/*
 * Handles user actions on the notification screen. A tapped row is marked read,
 * NotificationSoundService is asked to consume it, and openNotification dispatches by type to an
 * activity, an external viewer or a dialog stored on the NotificationsActivity. The presenter also
 * listens for page changes and marks a category read when the user leaves its page;
 * NotificationsActivity_onCreate must run first to seed the page and the timer. Static helpers
 * cancel status bar notifications and decide how a panic opens, and they work without a presenter
 * instance.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Advice.AdviceMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Reporting.ReportingMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Suspicion.SuspicionMonitoring;
import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.application.shell.control.explorer.notification.NotificationSoundService;
import agentto.application.shell.control.explorer.notification.NotificationsActivity;
import agentto.application.shell.control.explorer.task.TaskManagerActivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NotificationsPresenter extends BaseController implements ViewPager.OnPageChangeListener {

	/**
	 * Intent extra keys under which the group id (String) and the local group row id (long) are
	 * passed to the activities started below.
	 */
	public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
	public static final String EXTRA_GROUP_ROW_ID = "EXTRA_GROUP_ROW_ID";

	/**
	 * Page currently shown, in NotificationCategory order; its category is marked read when the
	 * page is left.
	 */
	private int position;
	private long lastClickTime;
	/**
	 * A page change less than this many milliseconds after the previous one, or after onCreate,
	 * does not mark the page left behind as read.
	 */
	public static final long DOUBLE_TAP_INTERVAL_MS = 2000;

	/**
	 * ---------------------- Constructors ----------------------
	 */
	public NotificationsPresenter(Activity activity) {
		super(activity);
	}

	/**
	 * position indexes NotificationCategory.values(), so the page order must match the enum order.
	 * When no item is found, nothing is saved or consumed and openNotification does nothing.
	 */
	public void onNotificationClicked(int groupId, int position, long groupRowId) {
		Logger.debug("MIGRATION PROFILING", "CLICKED ON THE NOTIFICATION");
		NotificationCategory category = NotificationCategory.values()[position];
		NotificationItem item = NotificationItem.findByIdAndCategory(getActivity(),
				groupRowId, category);

		// mark as read
		if (item != null) {
			// Zeroing the new count is what marks the item read, and it is saved before the
			// consume request and before anything is opened.
			item.setNewCount(0);
			item.save();
			startConsumeService(getActivity(), item.getGroupId());
		}
		openNotification(item);
	}

	/**
	 * Dispatches on the item's type; a null item, or a type not listed here, opens nothing.
	 */
	public void openNotification(NotificationItem item) {
		if (item != null) {
			NotificationType type = item.getType();
			String groupId = item.getGroupId();
			// If the notification is a panic
			if (type == NotificationType.Panic) {
				handlePanic(getActivity(), groupId, item.getGroupRowId());
			} else if (type == NotificationType.Task || type == NotificationType.Suggestion) {
				// If the notification is a task
				TaskItem taskItem = (TaskItem) item;

				ClientType clientType = taskItem.getResolutionPanelType();
				// Tasks without a web resolution panel show their title and subtitle in a plain
				// dialog; a web task with an empty URL does nothing.
				if (clientType == ClientType.Web) {
					String targetUrl = taskItem.getUrl();
					// If the url is not empty
					if (targetUrl != null && targetUrl.length() > 0) {
						if (!targetUrl.startsWith("http")) {
							targetUrl = "https://" + targetUrl;
						}
						// If the url points to the mobile version of a web page
						if (targetUrl.contains("/m/")) {
							String context = taskItem.getContext2()[0];
							// Open the mobile version of a web page
							Intent openMobileTaskIntent = new Intent(getActivity().getApplicationContext(), TaskManagerActivity.class);
							openMobileTaskIntent.putExtra("task_context", context);
							openMobileTaskIntent.putExtra("task_url", targetUrl);
							// Task item ids
							openMobileTaskIntent.putExtra("task_row_id", taskItem.getId());
							openMobileTaskIntent.putExtra("task_id", taskItem.getTaskId());
							openMobileTaskIntent.putExtra("task_title", taskItem.getPageTitle());
							getActivity().startActivity(openMobileTaskIntent);
						} else {
							// Open normal web page
							openUrl(targetUrl, getActivity());
							// Mark task done
							taskItem.setIsActive(false);
							taskItem.save();
						}
					}
				} else {
					// It's a dialog
					showDialog(taskItem);
				}
			} else if (type == NotificationType.Information) {
				// If the notification is an information notification
				InformationNotification infoItem = (InformationNotification) item;
				// If the notification is empty
				if (infoItem == null || infoItem.getInformationType() == null) {

				} else if (infoItem.getInformationType() == InformationType.ApplicationUpdated) {

					// Create an intent that redirects directly to a web page
					String[] infoContext = item.getContext2();
					// Runs only when the context holds at least two entries; the first one is the
					// URL, and the access token is appended to it before it is opened.
					if (infoContext != null && infoContext.length > 1) {
						String infoUrl = infoContext[0];
						infoUrl = AgenttoAccountAuthenticator.appendAccessToken(infoUrl, getActivity());
						openUrl(infoUrl,getActivity());
					}
				} else if (infoItem.getInformationType() == InformationType.Complaint) {
					// Open the corresponding complaint monitoring activity
					Intent complaintIntent = new Intent(getActivity().getApplicationContext(),
                            ComplaintMonitoring.class);
					// Complaint, suspicion and reporting each open their monitoring activity with
					// the same two extras: the group id and the local group row id.
					complaintIntent.putExtra(EXTRA_GROUP_ID, infoItem.getGroupId());
					complaintIntent.putExtra(EXTRA_GROUP_ROW_ID, infoItem.getGroupRowId());
					getActivity().startActivity(complaintIntent);
				} else if (infoItem.getInformationType() == InformationType.Suspicion) {
					// Open the corresponding suspicion monitoring activity
					Intent suspicionIntent = new Intent(getActivity().getApplicationContext(),
                            SuspicionMonitoring.class);
					suspicionIntent.putExtra(EXTRA_GROUP_ID, infoItem.getGroupId());
					suspicionIntent.putExtra(EXTRA_GROUP_ROW_ID, infoItem.getGroupRowId());
					getActivity().startActivity(suspicionIntent);
				} else if (infoItem.getInformationType() == InformationType.Reporting) {
					// Open the corresponding reporting monitoring activity
					Intent reportingIntent = new Intent(getActivity().getApplicationContext(),
                            ReportingMonitoring.class);
					reportingIntent.putExtra(EXTRA_GROUP_ID, infoItem.getGroupId());
					reportingIntent.putExtra(EXTRA_GROUP_ROW_ID, infoItem.getGroupRowId());
					getActivity().startActivity(reportingIntent);
				} else if (infoItem.getInformationType() == InformationType.LowBattery) {
					// Low battery gets a custom layout with its own button; any other information
					// type falls back to the plain title and subtitle dialog.
					showLowBatteryDialog(infoItem);
				} else {
					showDialog(infoItem);
				}
			} else if (type == NotificationType.Alert) {
				// if the notification is an advice
				Intent adviceIntent = new Intent(getActivity().getApplicationContext(), AdviceMonitoring.class);
				adviceIntent.putExtra(EXTRA_GROUP_ID, groupId);
				adviceIntent.putExtra(EXTRA_GROUP_ROW_ID, item.getGroupRowId());
				getActivity().startActivity(adviceIntent);
			} else if (type == NotificationType.Activity) {
				// if the notification is a coordination (notification)
				Intent coordinationIntent = new Intent(getActivity().getApplicationContext(),
                        CoordinationManagement.class);
				coordinationIntent.putExtra(EXTRA_GROUP_ID, groupId);
				coordinationIntent.putExtra(EXTRA_GROUP_ROW_ID, item.getGroupRowId());
				getActivity().startActivity(coordinationIntent);
			}
		}
	}

	private void showDialog(NotificationItem item) {
		// The dialog is stored on the activity before it is shown, because DismissDialogListener6
		// closes it through getDialog(); the presenter's activity must therefore be a
		// NotificationsActivity.
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(item.getTitle());
		builder.setContent(item.getSubtitle());
		builder.setNeutralButtonRes(R.string.shell_ok, new DismissDialogListener6(this));
		((NotificationsActivity) activity).setDialog(builder.create());
		((NotificationsActivity) activity).getDialog().show();
	}

	private void showLowBatteryDialog(InformationNotification infoItem) {
		// The layout is inflated without a parent and given to the builder as its whole view. Its
		// button uses DismissButtonListener, which dismisses the dialog through the same
		// getDialog() path.
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.shell_control_explorer_notification_low_battery_dialog, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(infoItem.getTitle());
		((TextView) layout.findViewById(
                R.id.shell_control_explorer_notification_low_battery_notification_message)).
                setText(infoItem.getSubtitle());
		((TextView) layout.findViewById(
				R.id.shell_control_explorer_notification_low_battery_complement_message)).
				setText(R.string.shell_control_explorer_notification_low_battery_message_complement);
		Button button = (Button) layout.findViewById(
                R.id.shell_control_explorer_notification_low_battery_button);
		button.setText(R.string.shell_ok);
		button.setOnClickListener(new DismissButtonListener(this));
		builder.setCustomView(layout);
		((NotificationsActivity) activity).setDialog(builder.create());
		((NotificationsActivity) activity).getDialog().show();
	}

	private static void openUrl(String url, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void NotificationsActivity_onCreate(Bundle savedInstanceState) {
		// Seeds the state used by onPageSelected; without this call, position and lastClickTime
		// stay 0, and the first page change marks the first category read.
		position = ((NotificationsActivity) getActivity()).getCurrentPage();
		lastClickTime = System.currentTimeMillis();
	}

	/**
	 * ---------------------- Observer pattern events ----------------------
	 */
	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	/**
	 * Events triggered when a tab is clicked
	 *
	 * @param pos
	 *            tab position
	 */
	@Override
	public void onPageSelected(int pos) {
		// The category marked read belongs to the page being left, not the one selected. Example:
		// the activity is created at 0 ms on page 1; a switch to page 2 at 1500 ms marks nothing,
		// and a switch back at 5000 ms marks page 2's category read. The timer restarts on every
		// change.
		long time = System.currentTimeMillis();
		if ((time - lastClickTime) >= DOUBLE_TAP_INTERVAL_MS) {
			NotificationCategory category = NotificationCategory.values()[position];
			NotificationItem.markCategoryRead(getActivity(), category);
			((NotificationsActivity) getActivity()).pagerAdapter.notifyDataSetChanged();
		}
		position = pos;
		lastClickTime = time;
	}

	/**
	 * Clears the service's pending keys, cancels the status bar notification posted under the
	 * fixed id 4637770, then cancels the pending notifications stored for this id.
	 */
	public static void dismissNotification(Context context, String id) {
		NotificationService.clearPendingKeys();
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(4637770);
		PendingStatusBarNotification.cancelNotifications(context, id);
	}

	/**
	 * Decides how to handle a panic
	 *
	 * @param groupId  groupId of the panic
	 * @param rowDbId local database rowId of the panic
	 */
	private static void handlePanic(Context context, String groupId, long rowDbId) {
		// The stored incident row id defaults to -1 when absent, so the middle branch below can
		// only match a real stored incident.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
		long incRowDbId = preferences.getLong(
                "agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", -1);

		Logger.debug("MIGRATION PROFILING",
				"ITS A PANIC, DECIDING WHAT TO DO. GroupId: " + groupId
                        + " GroupRowId: " + rowDbId + " IncidentRowId in shared preferences: "
                        + incRowDbId);
		// A row id below 1 opens incident monitoring by group id. A row id equal to the stored
		// help incident restarts that incident through Emergency. Any other row id opens
		// monitoring of that panic by row id. Example: with 12 stored, row 12 starts the incident
		// and row 7 opens monitoring with row id 7.
		if (rowDbId < 1) { // notification doesn't have a database id
			Intent intent = new Intent(context, IncidentMonitoring.class);
			intent.putExtra(NotificationsPresenter.EXTRA_GROUP_ID, groupId);
			context.startActivity(intent);
		} else if (incRowDbId == rowDbId) {
			Emergency.startIncident(context);
		} else {
			Logger.debug("MIGRATION PROFILING", "WILL OPEN MY OWN FINISHED PANIC");
			Intent intent = new Intent(context, IncidentMonitoring.class);
			intent.putExtra(NotificationsPresenter.EXTRA_GROUP_ROW_ID, rowDbId);
			context.startActivity(intent);
		}
	}

	public static void startConsumeService(Context context, String groupId) {
		// Passes the Consume operation and the group id to NotificationSoundService as string
		// extras; startService returns without waiting for the service.
		Intent intent = new Intent(context, NotificationSoundService.class);
		intent.putExtra("shell.control.notification.notificationsound.extra_operation", "Consume");
		intent.putExtra("shell.control.notification.notificationsound.extra_notification_id", groupId);
		context.startService(intent);
	}

	public static void handleConsumedNotification(Context context, String groupId) {
		startConsumeService(context, groupId);

		// An unknown occurrence passes -1, which takes handlePanic's first branch and opens
		// monitoring by group id.
		Occurrence occurrence = Occurrence.findByOccurrenceId(context, groupId);

		handlePanic(context,groupId,(occurrence == null) ? -1 : occurrence.getId());
	}
}
