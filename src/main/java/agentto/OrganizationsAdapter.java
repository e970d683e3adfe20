/*
 * Binds the organizations panel grid to a list of OrganizationNotificationItem, which
 * NotificationsRefreshTask replaces through setItems after each reload. Each cell shows the
 * organization's name, its logo or a placeholder, and at most one marker. A tap starts
 * OrganizationDetailsActivity from the owning panel with the organization's _id.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;
import agentto.application.agenttoServices.biz.service.OrganizationsPanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Grid cells of the organizations panel: logo, name and a marker for active items or news. A tap
 * opens the organization's details.
 */
public class OrganizationsAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<OrganizationNotificationItem> items;

	final OrganizationsPanel owner;

	public OrganizationsAdapter(OrganizationsPanel owner, Context context, LinkedList<OrganizationNotificationItem> items) {
		super();
		this.owner = owner;
		this.context = context;
		this.items = items;
	}

	public void setItems(LinkedList<OrganizationNotificationItem> items) {
		this.items = items;
		// Tells the grid to rebind every visible cell from the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int index) {
		return this.items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The Organization2 _id, the same value a tap passes to the details screen.
		return this.items.get(index).organization.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Cells are recycled through convertView, so every branch below sets each view's state
		// explicitly; otherwise a reused cell would keep the logo or marker of the previous
		// organization.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.biz_organizations_panel_item, parent, false);
		}

		final OrganizationNotificationItem item = this.items.get(position);

		ImageView photo = (ImageView) view.findViewById(R.id.biz_organization_panel_item_organization_photo);
		ImageView mark = (ImageView) view.findViewById(R.id.biz_organization_panel_item_mark_active);
		TextView name = (TextView) view.findViewById(R.id.biz_organization_panel_item_name);

		name.setText(item.organization.getOrganizationName());

		byte[] logo = item.organization.getOrganizationLogo();
		// Missing, empty or undecodable logo bytes fall back to the empty-logo drawable.
		Bitmap bitmap = (logo != null && logo.length > 0) ? BitmapFactory.decodeByteArray(logo, 0, logo.length) : null;
		if (bitmap != null) {
			photo.setImageBitmap(bitmap);
		} else {
			photo.setImageResource(R.drawable.organization_empty_logo);
		}

		// News shows the new marker over the active one, as in the notification lists.
		if (item.newNotifications) {
			mark.setImageResource(R.drawable.marker_new);
			mark.setVisibility(View.VISIBLE);
		} else if (item.active) {
			mark.setImageResource(R.drawable.marker_activated);
			mark.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden marker takes no space in the cell.
			mark.setVisibility(View.GONE);
		}

		// A new listener is set on each bind, so a recycled cell opens the organization it now
		// shows; item is final so that the listener can capture it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel serves both as the Context of the intent and as the activity that
				// starts it.
				Intent intent = new Intent(owner, OrganizationDetailsActivity.class);
				intent.putExtra(OrganizationDetailsActivity.EXTRA_ORGANIZATION_ID, item.organization.getId());
				owner.startActivity(intent);
			}
		});

		return view;
	}
}
