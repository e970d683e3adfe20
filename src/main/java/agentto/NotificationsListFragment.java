/*
 * Shows one page of a notifications pager as a list, and the page index selects the category,
 * bottom markers and empty-view text. newInstance stores the index, onCreate reads it,
 * onCreateView sets the markers, and onActivityCreated queries the activity's shared database and
 * binds the rows. Clicks go to the activity's page listener, and then the list is requeried.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.notification.NotificationsActivity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

public class NotificationsListFragment extends ListFragment {
	
	private final String tag = "NotificationsListFragment";

	/**
	 * Page index, also used as the NotificationCategory ordinal and as the index into both marker
	 * arrays and the empty-text array, so it must stay within 0 to 4.
	 */
	public int position;
	
	private static final int[] leftMarkerIcons = new int[]{
		R.drawable.empty_help,
		R.drawable.empty_activities,
		R.drawable.empty_alert,
		R.drawable.empty_task,
		R.drawable.empty_info,
	};

	// -1 means no marker for that page
	private static final int[] rightMarkerIcons = new int[]{
		R.drawable.empty_half_activities,
		R.drawable.empty_half_alert,
		R.drawable.empty_half_task,
		R.drawable.empty_half_info,
		-1,
	};

	private Context context;
	private TextView emptyView;
	private NotificationCursorAdapter adapter;
	
	/**
	 * The index goes into the arguments Bundle, which Android restores when it recreates the
	 * fragment; onCreate reads it back.
	 */
	public static Fragment newInstance(int position) {
		
		NotificationsListFragment fragment = new NotificationsListFragment();
		
		Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the page defaults to 1, the Activity category.
		position = getArguments() != null ? getArguments().getInt("position") : 1;
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		
		View view = inflater.inflate(R.layout.fragment_pager_list, container, false);

		emptyView = (TextView)view.findViewById(android.R.id.empty);
		
		ImageView leftMarker = (ImageView)view.findViewById(R.id.bottom_left_marker);
		ImageView rightMarker = (ImageView)view.findViewById(R.id.bottom_right_marker);
		
		if(leftMarkerIcons[position] != -1){
			leftMarker.setImageResource(leftMarkerIcons[position]);
		}else{
			leftMarker.setImageDrawable(null);
		}
		// For example, position 4 (Information) holds -1 here, so the right marker is cleared
		// instead of loading a resource.
		if(rightMarkerIcons[position] != -1){
			rightMarker.setImageResource(rightMarkerIcons[position]);
		}else{
			rightMarker.setImageDrawable(null);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
	    super.onActivityCreated(savedInstanceState);
	    
		int[] to = new int[]{
			R.id.shell_control_explorer_notification_fragment_list_item_title,
			R.id.shell_control_explorer_notification_fragment_list_item_subtitle,
		};
		
	    // The old cursor is taken out of the activity's management before closing, so the activity
	    // won't later requery or close a cursor that is already closed.
	    if (adapter != null && adapter.getCursor() != null){
	    	Cursor oldCursor = adapter.getCursor();
	    	getActivity().stopManagingCursor(oldCursor);
	    	oldCursor.close();
	    }
	    
	    Cursor cursor = queryNotifications();
	    
	    // A null cursor (no database, or a failed query) leaves the list without an adapter.
	    if (cursor != null){

	    	getActivity().startManagingCursor(cursor);
	    		    	
	    	// Title and Subtitle bind to the two text views in that order, and the page's category
	    	// is also handed to the adapter.
	    	adapter = new NotificationCursorAdapter(
	    			context,
	    			R.layout.shell_control_explorer_notification_fragment_list_item,
	    			cursor,
	    			new String[]{"Title", "Subtitle"},
	    			to,
	    			NotificationCategory.values()[position]);

	    	setListAdapter(adapter);
	    }
	    
		// The entry at this page index is parsed as HTML.
		if(emptyView != null) emptyView.setText(Html.fromHtml(getResources().getStringArray(R.array.shell_control_notifications_emptyViews)[position]));
	}

	// Task and information notifications live in their own tables; the rest excludes professional scope
    private Cursor queryNotifications(){
    	
    	Cursor cursor = null;
    	
    	try {
    	
    		NotificationCategory category = NotificationCategory.values()[position];
    		
    		StringBuilder query = new StringBuilder();
    		
    		// For position 2 the filter starts as Type = 'Alert'; only the Panic, Activity and
    		// Alert pages also get the scope exclusion below.
    		query.append("Type = '").append(category.toString()).append("'");

    		String tableName;
    		
    		if(category == NotificationCategory.Task){
    			tableName = "TaskNotificationItem";
    		}else if(category == NotificationCategory.Information){
    			tableName = "InformationNotificationItem";
    		}else{
    			tableName = "NotificationItem";
    			query.append(" AND NotificationScope != '").append(NotificationScope.PROFESSIONAL.toString()).append("'");
    		}

    		// Active rows come first, each group newest first.
    		cursor = NotificationsActivity.database != null ? 
    				NotificationsActivity.database.query(tableName, null, query.toString(), null, null, null, "IsActive DESC, Date DESC") : null;

		} catch (Exception e) {
			// Any failure is logged and yields a null cursor instead of propagating.
			Logger.error(tag, "Notification query failed", e);
		}
		
		return cursor;
	}
	
	@Override
	public void onListItemClick(ListView list, View view, int index, long id){

		NotificationsActivity activity = (NotificationsActivity)getActivity();
		
		// Records the clicked page, then forwards the row index, page and the row view's Long tag
		// to the activity's listener.
		activity.selectedPage = position;
		
		activity.pageListener.onNotificationClicked(index, position, ((Long)view.getTag()).longValue());
		
		Cursor cursor = adapter.getCursor();
		// Requerying after the listener runs lets the list show any rows it changed.
		cursor.requery();
		adapter.notifyDataSetChanged();
	}
}
