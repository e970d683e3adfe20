/*
 * List adapter with one row per NotificationCategory, showing an icon, a type name from resources
 * and markers for new or unread items. NotificationLoadTask fills the counts, unread, tag, title
 * and description fields before setting the adapter on the list, and getView reads them for each
 * row. The panic category gets red styling and, with exactly one active item, the sender and
 * subtitle in place of the type name.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.console.Agentto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NotificationTypeAdapter extends BaseAdapter {

	final Agentto console;
	protected String tag;
	protected int[] counts;
	protected boolean[] unread;
	protected String title;
	protected String description;
	
	/**
	 * Indexed by position, so its order and length must match NotificationCategory and the type
	 * name array.
	 */
	private final int[] icons  = {
			R.drawable.help_button_emergency,
			R.drawable.activities_tab,
			R.drawable.alert_tab_selected,
			R.drawable.task_tab_selected,
			R.drawable.notification_tab_selected,
	};
	
	private final String[] typeNames;

	public NotificationTypeAdapter(Agentto console) {

		this.console = console;
		typeNames = console.getResources().getStringArray(R.array.shell_control_notification_types);
	}

	@Override
	public int getCount() {
		return NotificationCategory.values().length;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) console.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.shell_control_notifications_type_list_item, parent, false);
		}

		//News marker and icon
		ImageView newsView = (ImageView) convertView.findViewById(R.id.shell_control_notifications_type_list_news);
		ImageView typeIcon = (ImageView) convertView.findViewById(R.id.shell_control_notifications_type_list_icon);
		typeIcon.setImageResource(icons[position]);
		
		//Title
		TextView title = (TextView) convertView.findViewById(R.id.shell_control_notifications_type_list_title);
		title.setText(typeNames[position]);
		// Defaults are reset on every call because a recycled row may carry bold text, colors or a
		// visible description from another position.
		title.setTextColor((int) 0xFF333333);
		title.setTypeface(null, Typeface.NORMAL);
		newsView.setVisibility(View.INVISIBLE);
		
		//Description
		TextView description = (TextView) convertView.findViewById(R.id.shell_control_notifications_type_list_description);
		description.setVisibility(View.GONE);

		//New notifications data
		if (counts[position] > 0) {

			if (NotificationCategory.values()[position] == NotificationCategory.Panic) {

				newsView.setImageResource(R.drawable.news_red);
				title.setTextColor(0xFF993333);
				
				if (counts[position] == 1) {

					// The row tag is set to the single panic item's group id; other rows keep
					// whatever tag their recycled view had.
					convertView.setTag(tag);
					
					title.setText(this.title);
					description.setText(this.description);					
					description.setVisibility(View.VISIBLE);
				}
				
			} else {

				newsView.setImageResource(R.drawable.news_green);
				title.setTextColor(0xFF5A7234);
			}

			title.setTypeface(null, Typeface.BOLD);
		}
		
    	// The news marker follows only unread, not counts; e.g. a count of 3 with unread false
    	// gives bold text but a hidden marker.
    	if (unread[position]) {

    		if (NotificationCategory.values()[position] == NotificationCategory.Panic) {
    			newsView.setImageResource(R.drawable.news_red);
			} else {
				newsView.setImageResource(R.drawable.news_green);
			}
			newsView.setVisibility(View.VISIBLE);
		}else {
			newsView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
