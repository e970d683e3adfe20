/*
 * Binds one suggestion row of a cursor into a list item. bindView reads the IsActive, _id and Date
 * columns itself, fills the date and time lines and the active styling, and stores the row id on
 * the view. Only then does SimpleCursorAdapter bind the mapped columns. A click handler can read
 * the row id back from the view to know which row to open.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.advisor.service.advertiser.AdvisorActivity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * Suggestion rows: title and subtitle (bound by the base class), date and time, and a marker for
 * active suggestions. Each row's tag holds its row id as a Long.
 */
public class SuggestionCursorAdapter extends SimpleCursorAdapter {
	final AdvisorActivity activity;

	public SuggestionCursorAdapter(AdvisorActivity activity, Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView title = (TextView) view.findViewById(R.id.agenttoservices_advisor_service_advertiser_suggestion_list_item_title);
		TextView date = (TextView) view.findViewById(R.id.agenttoservices_advisor_service_advertiser_suggestion_list_item_date);
		TextView time = (TextView) view.findViewById(R.id.agenttoservices_advisor_service_advertiser_suggestion_list_item_time);
		ImageView marker = (ImageView) view.findViewById(R.id.agenttoservices_advisor_service_advertiser_suggestion_list_item_marker);

		// IsActive is compared as text, so only the exact string true counts as active; null, TRUE
		// or 1 all show the row as inactive.
		boolean active = "true".equals(cursor.getString(cursor.getColumnIndex("IsActive")));
		long rowId = cursor.getLong(cursor.getColumnIndex("_id"));

		// Any failure in here hides both the date and the time instead of leaving another row's
		// text on a recycled view. That covers a null or unparseable Date as well as a formatting
		// error.
		try {
			String originalDate = cursor.getString(cursor.getColumnIndex("Date"));
			// The stored text must match yyyy-MM-dd HH:mm:ss. DateFormatter may return a null
			// first part, which hides the date line while the time stays shown.
			Pair<String, String> formatted = DateFormatter.formatWithTime(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(originalDate), context);
			if (formatted.first != null) {
				date.setText(formatted.first);
				date.setVisibility(View.VISIBLE);
			} else {
				date.setVisibility(View.GONE);
			}
			time.setText(formatted.second);
			time.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			date.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		}

		// Both branches set the marker visibility and the typeface, because recycled views would
		// otherwise keep the previous row's styling.
		if (active) {
			marker.setImageResource(R.drawable.marker_activated);
			marker.setVisibility(View.VISIBLE);
			title.setTypeface(null, Typeface.BOLD);
		} else {
			marker.setVisibility(View.GONE);
			title.setTypeface(null, Typeface.NORMAL);
		}

		view.setTag(rowId);
		// The base class binds the mapped columns after this point; the code above only sets the
		// date, time, marker and title typeface.
		super.bindView(view, context, cursor);
	}
}
