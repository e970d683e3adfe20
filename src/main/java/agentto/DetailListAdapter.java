/*
 * Adapts a flat string array of (text, flag) pairs to the rows of a detail list; each row shows
 * its text, with an arrow background when the flag is "0".
 */
package agentto;

import agentto.technology.mvc.view.breadCrumb.DetailActivity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class DetailListAdapter  extends BaseAdapter {

	public DetailListAdapter(DetailActivity detailActivity, String[] details) {
		super();

		this.activity = detailActivity;
		this.items = details;
	}

	// items hold (text, flag) pairs
	public int getCount() {
		// An array of length 6 gives 3 rows; an odd trailing entry is ignored.
		return this.items.length / 2;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { // if it's not recycled, initialise some attributes
			convertView = View.inflate(this.activity, LayoutIds.view_breadcrumb_detail_list_item, null);
		}
		
		TextView textView = ((TextView) convertView.findViewById(ViewIds.view_breadcrumb_listItem_text));
		// Row 1 reads its text from index 2 and its flag from index 3.
		textView.setText(items[position * 2]);
			// Both branches set a background, so a recycled row never keeps the arrow of the row
			// it showed before.
			if (items[(position * 2) + 1].equals("0")) {
				textView.setBackgroundResource(DrawableIds.breadcrumb_detail_arrow);
			}
			else {
				textView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}            
		
		// The scale is refreshed from the display density for every row, and vertical padding is
		// 12 scaled pixels: 18 at density 1.5.
		DetailActivity.setScale(this.activity,
				this.activity.getResources().getDisplayMetrics().density);
		
		((TextView) convertView.findViewById(ViewIds.view_breadcrumb_listItem_text)).setPadding(20, (int)(12*DetailActivity.getScale(this.activity)), 30, 
				(int)(12*DetailActivity.getScale(this.activity)));
		
		return convertView;
	}

	  final DetailActivity activity;
	  String[] items;

}
