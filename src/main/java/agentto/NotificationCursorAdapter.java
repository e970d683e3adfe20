/*
 * Binds one notification row from a cursor into a list item. It reads the active flag, the
 * new-count and the date columns, and picks marker drawables and a highlight colour by the
 * category given at construction. It then resets the recycled view and styles it as active, new or
 * neither. The row's _id is stored as the view's tag, and the superclass binding of the mapped
 * columns runs last.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class NotificationCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Fixed per adapter; only Panic differs, and every other category shares the default markers
	 * and colour.
	 */
	private NotificationCategory category;

	public NotificationCursorAdapter(Context context, int layout, Cursor c, String[] from,
	                                 int[] to, NotificationCategory category) {
		super(context, layout, c, from, to);
		this.category = category;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView title = (TextView) view.findViewById(R.id.shell_control_explorer_notification_fragment_list_item_title);
		TextView date = (TextView) view.findViewById(R.id.shell_control_explorer_notification_fragment_list_item_date);
		TextView time = (TextView) view.findViewById(R.id.shell_control_explorer_notification_fragment_list_item_time);
		ImageView markerImage = (ImageView) view.findViewById(R.id.shell_control_explorer_notification_fragment_list_item_marker);

		// A row counts as active only when the IsActive column holds exactly the text "true".
		boolean unread = cursor.getString(cursor.getColumnIndex("IsActive")).equals("true");
		boolean isNew = cursor.getInt(cursor.getColumnIndex("NewNotificationsCount")) > 0;

		// Get current item row id and save it in the view
		long rowId = cursor.getLong(cursor.getColumnIndex("_id"));

		int markerActiveResource = 0;
		int markerNewResource = 0;
		int textHighlightColor = 0;
		if (category == NotificationCategory.Panic) {
			markerActiveResource = R.drawable.marker_red_activated;
			markerNewResource = R.drawable.marker_red_new;
			textHighlightColor = 0xffbe272e;
		} else {
			markerActiveResource = R.drawable.marker_activated;
			markerNewResource = R.drawable.marker_new;
			textHighlightColor = 0xff5b7130;
		}

		// Change text date
		Pair<String, String> formatedDate;
		try {
			String originalDate = cursor.getString(cursor.getColumnIndex("Date"));
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// An empty date is routed to the catch block, so both date and time are hidden, the
			// same result as an unparseable value.
			if (originalDate.equals("")) {
				throw new Exception();
			} else {
				formatedDate = DateFormatter.formatWithTime(simpledateformat.parse(originalDate), context);
				// A null first part hides only the date line; the time line is still shown.
				if (formatedDate.first != null) {
					date.setText(formatedDate.first);
					date.setVisibility(View.VISIBLE);
				} else
					date.setVisibility(View.GONE);

				time.setText(formatedDate.second);
				time.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			date.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		}

		// Cleanup previous state
		view.setBackgroundColor(Color.WHITE);
		title.setTextColor(0xff555555);
		markerImage.setVisibility(View.VISIBLE);
		title.setTypeface(null, Typeface.NORMAL);


		// Decides how to the current notification will be shown
		if (unread || isNew) {
			// The current notification is active or new
			if (unread) {
				// Active notification
				markerImage.setImageResource(markerActiveResource);
				title.setTextColor(textHighlightColor);
				title.setTypeface(null, Typeface.BOLD);
			}
			// Checked after the active branch, so a row that is both active and new gets the new
			// marker while keeping the bold highlighted title.
			if (isNew) {
				// New notification
				markerImage.setImageResource(markerNewResource);
			}
		} else {
			// Neither active nor new
			view.setBackgroundColor(0xfff4f4f4);
			title.setTextColor(0xff808185);
			markerImage.setVisibility(View.GONE);
		}

		// Save the item's row id in the tag
		view.setTag(rowId);
		super.bindView(view, context, cursor);
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}
}
