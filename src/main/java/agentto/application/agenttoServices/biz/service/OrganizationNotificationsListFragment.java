/*
 * Lists Panic notifications in professional scope that were sent by the host activity's
 * organization, read from a database opened on first query. The host must be
 * OrganizationDetailsActivity, because both the filter and item clicks cast to it. While resumed
 * the fragment is registered with NotificationService as a Measurable, and each measure call
 * starts a RefreshTask that reloads the list. A click refreshes the list and switches the host to
 * the organization id in the row's tag.
 */
package agentto.application.agenttoServices.biz.service;

import agentto.DatabaseHelper;
import agentto.Logger;
import agentto.application.R;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.RefreshTask;
import agentto.Measurable;
import agentto.NotificationCursorAdapter;
import agentto.NotificationCategory;
import agentto.NotificationScope;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.ListFragment;

/**
 * The database opened in queryNotifications stays open for the fragment's lifetime and is closed
 * in onDestroy.
 */
public class OrganizationNotificationsListFragment extends ListFragment implements Measurable {
	private SQLiteDatabase database;
	private NotificationCursorAdapter listAdapter;

	public static NotificationCursorAdapter getNotificationAdapterFromFragment(
			OrganizationNotificationsListFragment fragment) {
		// Gives code outside the fragment access to the list adapter.
		return fragment.listAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inits the Adapter
		Cursor cursor = queryNotifications(NotificationCategory.Panic);
		// Maps the cursor's Title and Subtitle columns to the two text views of each row; the
		// cursor is null if the query failed.
		this.listAdapter = new NotificationCursorAdapter(getActivity(),
				R.layout.shell_control_explorer_notification_fragment_list_item, cursor, new String[] {
						"Title", "Subtitle" },
				new int[] { R.id.shell_control_explorer_notification_fragment_list_item_title,
						R.id.shell_control_explorer_notification_fragment_list_item_subtitle },
				NotificationCategory.Panic);

		// Sets the Adapter
		this.setListAdapter(this.listAdapter);
	}

	public static Cursor queryNotificationsFromFragment(OrganizationNotificationsListFragment fragment,
			NotificationCategory category) {
		return fragment.queryNotifications(category);
	}

	/**
	 * Opens the database once and reuses it; rows are ordered active first, then newest first. Any
	 * exception is logged and gives null instead of a cursor.
	 */
	private Cursor queryNotifications(NotificationCategory category) {
		Cursor notificationsCursor = null;
		try {
			// Open database
			if (this.database == null) {
				this.database = DatabaseHelper.openDatabase(this.getActivity(), "Notification", Context.MODE_PRIVATE, null);
			}

			// Select only the given type, professional scope and this organization
			String filter = this.buildNotificationFilter(category);
			notificationsCursor = this.database.query("NotificationItem", null, filter, null, null,
					null, "IsActive DESC, Date DESC");

			// Start managing the cursor
			this.getActivity().startManagingCursor(notificationsCursor);
		} catch (Exception exception) {
			Logger.error(this.getClass().getSimpleName(), "Error while get cursor!", exception);
			notificationsCursor = null;
		}
		return notificationsCursor;
	}

	/**
	 * Builds the filter, for example: Type = '<category>' AND NotificationScope = '<professional
	 * scope>' AND DispatcherOrganizationId = 42.
	 */
	private String buildNotificationFilter(NotificationCategory category) {
		// Retrieve organization ID
		long organizationId = ((OrganizationDetailsActivity) getActivity()).getActiveOrganizationId();

		// Build filter
		StringBuilder builder = new StringBuilder();
		builder.append("Type = '" + category.toString() + "'");
		builder.append(" AND NotificationScope = '"
				+ NotificationScope.PROFESSIONAL.toString() + "'");
		builder.append(" AND DispatcherOrganizationId = "
				+ organizationId);

		return builder.toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pager_list, container, false);

		// Override to change the empty view message
		TextView emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		// Replaces the layout's empty-list text with the organization one, on a white background.
		emptyView.setText(this.getResources().getString(R.string.organization_detail_empty_list));
		emptyView.setBackgroundColor(Color.WHITE);

		ImageView leftView = (ImageView) rootView.findViewById(R.id.bottom_left_marker);
		ImageView rightView = (ImageView) rootView.findViewById(R.id.bottom_right_marker);

		// Clears both bottom marker images.
		leftView.setImageDrawable(null);
		rightView.setImageDrawable(null);

		return rootView;
	}

	@Override
	public void onResume() {
		// Set the notification service listener in order to receive notifications about new notifications
		NotificationService.setProfessionalListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Unsubscribe to the notification service
		NotificationService.setProfessionalListener((Measurable) null);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Close database
		if (this.database != null) {
			this.database.close();
		}
		super.onDestroy();
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// The row's tag must hold the organization id as a Long.
		new RefreshTask(this, null).execute(new Void[0]);
		((OrganizationDetailsActivity) this.getActivity()).updateOrganization((Long) view.getTag());
	}

	@Override
	public void measure() {
		// Call the refresh proccess to update the current view with the database changes
		new RefreshTask(this, null).execute(new Void[0]);
	}
}
