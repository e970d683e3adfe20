/*
 * Binds each chat cursor row to an inflated message item: the text, the sender label, one of two
 * photo slots and a day/hour stamp derived from the stored date. The owning ChatController
 * supplies the thumbnail map, which is read on every bind. The controller swaps the cursor through
 * changeCursor.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rows of one organization unit chat (GeolocatedChat rows of type PROFESSIONAL). Sent rows show
 * "you" with the own photo slot, received rows the sender's name and the thumbnail the controller
 * downloaded for the sender, if any.
 */
public class ChatCursorAdapter extends CursorAdapter {

	final ChatController controller;

	public ChatCursorAdapter(ChatController controller, Context context, Cursor c) {
		// false turns off automatic requery, so new rows appear only when the controller hands
		// over a new cursor.
		super(context, c, false);
		this.controller = controller;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot false leaves attaching to the list. CursorAdapter reuses the
		// view and calls bindView for each position.
		return inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_panel_chat_message_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String text = cursor.getString(cursor.getColumnIndex(GeolocatedChatEntity.COLUMN_MESSAGE));
		String sender = cursor.getString(cursor.getColumnIndex(GeolocatedChatEntity.COLUMN_SENDER_NAME));
		String individualId = cursor.getString(cursor.getColumnIndex(GeolocatedChatEntity.COLUMN_INDIVIDUAL_ID));
		String status = cursor.getString(cursor.getColumnIndex(GeolocatedChatEntity.COLUMN_MESSAGE_STATUS));
		String date = cursor.getString(cursor.getColumnIndex(GeolocatedChatEntity.COLUMN_DATE));
		// Any status other than Received, null included, is shown as the user's own row.
		boolean received = MessageStatus2.Received.toString().equals(status);

		((TextView) view.findViewById(R.id.msg)).setText(text);
		((TextView) view.findViewById(R.id.user_position_name)).setText(
				received ? sender : context.getString(R.string.shell_you));

		ImageView leftPhoto = (ImageView) view.findViewById(R.id.photo_user_view_position);
		ImageView rightPhoto = (ImageView) view.findViewById(R.id.photo_user_view_position_right);
		// Only one slot is visible per row. Sent rows keep whatever image the layout gives the
		// left slot.
		leftPhoto.setVisibility(received ? View.GONE : View.VISIBLE);
		rightPhoto.setVisibility(received ? View.VISIBLE : View.GONE);
		if (received) {
			// A thumbnail stored after this bind shows only when the row is bound again.
			Bitmap thumbnail = (Bitmap) controller.thumbnails.get(individualId);
			if (thumbnail != null) {
				rightPhoto.setImageBitmap(thumbnail);
			} else {
				rightPhoto.setImageResource(R.drawable.avatar_anonymous_small);
			}
		}

		TextView day = (TextView) view.findViewById(R.id.chat_message_item_day);
		TextView hour = (TextView) view.findViewById(R.id.chat_message_item_hour);
		// Rows still being sent have no server date yet.
		Date parsed = null;
		try {
			// Parsing uses the default locale and time zone. A null or unparseable date leaves
			// parsed null, which hides both stamps below.
			parsed = date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
		}
		// A row still in Sending state hides its stamp even when its date parses.
		if (parsed != null && !MessageStatus2.Sending.toString().equals(status)) {
			// Today's rows have no day; the trailing space separates the day from the hour.
			Pair pair = DateFormatter.formatWithTime(parsed, context);
			day.setVisibility(pair.first == null ? View.GONE : View.VISIBLE);
			day.setText(pair.first == null ? "" : pair.first + " ");
			hour.setVisibility(View.VISIBLE);
			hour.setText((String) pair.second);
		} else {
			day.setVisibility(View.GONE);
			hour.setVisibility(View.GONE);
		}
	}
}
