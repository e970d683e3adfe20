/*
 * Feeds a list view with one row per entry of the fragment's units list, read directly on every
 * call with no copy, so count, items and rows follow that list as it is when the view asks. Each
 * row shows the unit's name and an unread count fetched from GeolocatedChatEntity for the
 * fragment's context and current user. Item ids are plain positions, so an id names a slot, not a
 * unit.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrganizationAdapter extends BaseAdapter {

	final OrganizationUnitFragment f;

	public OrganizationAdapter(OrganizationUnitFragment f) {
		super();
		this.f = f;
	}

	@Override
	public int getCount() {
		return f.units.size();
	}

	@Override
	public Object getItem(int position) {
		return f.units.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrganizationUnit cu = f.units.get(position);
		RelativeLayout lt;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) f.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lt = (RelativeLayout) inflater.inflate(R.layout.biz_change_organization_unit_chat_item, null);
		} else
			lt = (RelativeLayout) convertView;

		TextView text = (TextView) lt.findViewById(R.id.organization_unit_name);
		text.setText(cu.getOrganizationUnitName());
		TextView count = (TextView) lt.findViewById(R.id.organization_unit_chat_count);
		int counter = GeolocatedChatEntity.countUnreadForUnit(f.context,f.currentUser,cu.getId());
		// INVISIBLE rather than GONE keeps the badge's space, so the row keeps the same layout
		// whether or not there are unread messages.
		if (counter>0) {
			// The count is turned into a String first because setText with an int would be taken
			// as a string resource id.
			count.setText("" + counter);
			// a recycled row may have hidden the counter
			count.setVisibility(View.VISIBLE);
		} else
			count.setVisibility(View.INVISIBLE);
		return lt;
	}

}
