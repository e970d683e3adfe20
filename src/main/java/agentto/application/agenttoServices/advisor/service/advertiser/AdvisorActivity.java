/*
 * Lists suggestion notifications read straight from the local "Notification" database and opens
 * the tapped one through a SuggestionController. onCreate opens the database, queries the rows
 * into a cursor, binds it to the list through a SuggestionCursorAdapter and only then calls the
 * parent onCreate. While the screen is in the foreground it registers itself with
 * NotificationService, and it clears that registration on pause. On destroy it clears stored
 * Suggestion notifications, cancels its status-bar notification and closes the database handle it
 * opened. restoreState hands its work to an AdvisorHandler through a message rather than doing it
 * inline.
 */
package agentto.application.agenttoServices.advisor.service.advertiser;

import agentto.AdvisorHandler;
import agentto.SuggestionCursorAdapter;
import agentto.SuggestionController;
import agentto.DatabaseHelper;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.FeatureCategory;
import agentto.StateRestorable;
import agentto.NotificationType;
import agentto.NotificationItem;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows the list of suggestion notifications.
 */
public class AdvisorActivity extends AgenttoActivity implements StateRestorable, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Id passed to NotificationService.cancelNotification in onDestroy.
	 */
	private static final int NOTIFICATION_ID = 677867;
	private ListView listView;
	public SuggestionCursorAdapter adapter;
	Cursor cursor;
	private SuggestionController controller;
	/**
	 * Receives the empty message sent by restoreState.
	 */
	private Handler handler = new AdvisorHandler(this);
	/**
	 * Static, so it holds the handle most recently opened by any instance. Each instance
	 * closes the handle it opened when it is destroyed.
	 */
	protected static SQLiteDatabase database = null;	
	/**
	 * Handle opened by this instance, kept apart from the shared static field so onDestroy closes
	 * its own handle even if another instance has since replaced the static one.
	 */
	private SQLiteDatabase ownDatabase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.agenttoservices_advisor_service_advertiser_suggestion);
		this.listView = (ListView) findViewById(R.id.agenttoservices_advisor_service_advertiser_suggestion_list);
		this.listView.setOnItemClickListener(this);
		// Null when opening or querying threw, so only a real cursor is handed to
		// startManagingCursor.
		cursor = querySuggestions();
		Log.d("Suggestion", "Cursor= " + (cursor == null ? 0 : cursor.getCount()));
		if (cursor != null)
			startManagingCursor(cursor);
		adapter = new SuggestionCursorAdapter(
				this,
				getApplicationContext(),
				R.layout.agenttoservices_advisor_service_advertiser_suggestion_list_item,
				cursor,
				new String[] {
					"Title",
					"Subtitle"
				},
				new int[] {
					R.id.agenttoservices_advisor_service_advertiser_suggestion_list_item_title,
					R.id.agenttoservices_advisor_service_advertiser_suggestion_list_item_subtitle
				}
		);
		listView.setAdapter(adapter);
		TextView emptyView = (TextView) findViewById(R.id.agenttoservices_advisor_service_advertiser_suggestion_empty);
		emptyView.setText(R.string.agenttoServices_advisor_no_suggestion);
		// The text view is shown in place of the list whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		controller = new SuggestionController(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public String getScreenTitle() {
		return getResources().getString(R.string.agenttoServices_advisor_service_suggestions_title);
	}
	
	@Override
	protected void onDestroy() {		
		// Stored Suggestion notifications are cleared, then the adapter is told its data changed,
		// and the notification with NOTIFICATION_ID is cancelled.
		NotificationItem.clearByType(this, NotificationType.Suggestion);
		adapter.notifyDataSetChanged();
		NotificationService.cancelNotification(getApplicationContext(), NOTIFICATION_ID);
		stopManagingCursor(cursor);
		if(ownDatabase != null)
			ownDatabase.close();
		super.onDestroy();
	}
	
	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Suggestions;
	}
	/** Queries the suggestion notifications */
	private Cursor querySuggestions() {
		Cursor cursor = null;
		try {
			database = DatabaseHelper.openDatabase(this, "Notification", Context.MODE_PRIVATE, null);
			//Try again if returns null
			if(database == null)
				database = DatabaseHelper.openDatabase(this, "Notification", Context.MODE_PRIVATE, null);
			ownDatabase = database;
			// Takes every column of rows whose Type equals the string form of
			// NotificationType.Suggestion, with active rows first and newer rows first within each
			// group.
			cursor = database.query(
					"TaskNotificationItem",
					null,
					"Type = '" + NotificationType.Suggestion + "'",
					null, 
					null, 
					null, 
					"IsActive DESC, Date DESC");
			// A null cursor gets one more identical query; a second null is returned as it is.
			if (cursor == null) {
				cursor = database.query(
						"TaskNotificationItem",
						null,
						"Type = '" + NotificationType.Suggestion + "'",
						null, 
						null, 
						null, 
						"IsActive DESC, Date DESC");
			}
		} catch (Exception e) {
			// Any failure is only logged, and the method returns whatever cursor it had, usually
			// null.
			Log.e("Suggestion", "Query of suggestions failed", e);
		}
		return cursor;
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Reads the item id from the clicked row's tag as a Long, so the row views must carry that
		// tag; the id argument is ignored.
		controller.openItem((Long) v.getTag());
	}
	
	@Override
	protected void onResume() {
		// Registers this screen only while it is resumed; onPause clears it again.
		NotificationService.setActivityListener(this);
		if(controller != null)
			controller.reset();
		super.onResume();
	}

	@Override
	protected void onPause() {
		NotificationService.setActivityListener(null);
		if(controller != null)
			controller.reset();
		super.onPause();
	}
	
	@Override
	public void restoreState() {
		// The work is posted to the handler's queue, so it runs after this call returns.
		handler.sendEmptyMessage(0);
	}

}
