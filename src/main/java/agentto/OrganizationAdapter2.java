/*
 * Renders the list of OrganizationItem rows for the organization picker. Views are inflated once
 * and reused through convertView. Each row shows a name and a distance rounded up to whole metres.
 * The entry with id -1 is the other-organization option: it shows a fixed label and hides its
 * distance. When the picker is in change-organization mode, the row whose id matches the
 * complaint's current unit id gets a shaded background. In that mode, a typed-in current
 * organization (unit id -1) also labels the -1 row with the typed name. setItems swaps in a new
 * list and redraws.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class OrganizationAdapter2 extends BaseAdapter {
	
	private Context context;
	private LinkedList items;
	
	final ComplaintOrganizationPicker owner;

	public OrganizationAdapter2(ComplaintOrganizationPicker owner, Context context, LinkedList items) {
		super();
		this.owner = owner;
		this.context = context;
		this.items = items;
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
	public long getItemId(int arg0) {
		// Every row reports id 0, so callers look rows up by position through getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout view;
        
		OrganizationItem item = (OrganizationItem) this.items.get(position);
        
		String name = "";
        
		// A recycled row keeps its old background and distance visibility, so both are set
		// explicitly below on every branch.
		if (convertView == null) {
            
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout) vi.inflate(R.layout.agenttoservices_bodyguard_service_complaint_select_organization_item, null);
            
        } else {
            
        	view = (RelativeLayout) convertView;
        }
        
        TextView tvName = (TextView) view.findViewById(R.id.agenttoservices_bodyguard_service_complaint_organization_name);
        TextView tvDistance = (TextView) view.findViewById(R.id.agenttoservices_bodyguard_service_complaint_organization_distance);
      
        if (ComplaintOrganizationPicker.isChangeOrganization(this.owner)) {
            
        	int complaintOrganizationUnitId = ComplaintOrganizationPicker.getOrganizationUnitId(this.owner);
            String complaintOrganizationName = ComplaintOrganizationPicker.getOrganizationName(this.owner);
            
            Logger.info("OrganizationPick", "From complaint to pick another organization...  ");
            Logger.info("OrganizationPick", "" + item.getId() + " : " + item.getName());
            Logger.info("OrganizationPick", "From complaint -> OrganizationUnitId: " + complaintOrganizationUnitId + " - OrganizationName: " + complaintOrganizationName);
            
            // Both ids equal -1 when the complaint's organization was typed in by hand, so the
            // other-organization row shows the changing label followed by that typed name.
            if (complaintOrganizationUnitId == -1 && item.getId() == -1) {
                
        		name = this.owner.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_another_changing_organization) + " " + complaintOrganizationName ;                                        
                tvDistance.setVisibility(View.GONE);
			
            } else if (item.getId() == -1) {
                
            	name = this.owner.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_another);
                tvDistance.setVisibility(View.GONE);
                
            } else {
            	
                name = item.getName();
                tvDistance.setVisibility(View.VISIBLE);
            }

            // Compares against the complaint's current unit id, so with a typed-in organization
            // (-1) the other-organization row itself is the one shaded.
            if (item.getId() == ComplaintOrganizationPicker.getOrganizationUnitId(this.owner)) {
                
            	view.setBackgroundColor(0x88BBBBBB);
                
            } else {
                
            	view.setBackgroundColor(Color.TRANSPARENT);
            }
        
        } else {
        	
        	if (item.getId() == -1) {
                
            	name = this.owner.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_another);
                tvDistance.setVisibility(View.GONE);
                
            } else {
                
            	name = item.getName();
                tvDistance.setVisibility(View.VISIBLE);
            }
        	
        	// Outside change mode no row is highlighted; the reset also clears shading left on a
        	// reused view.
        	view.setBackgroundColor(Color.TRANSPARENT);
        	
        }
              
        tvName.setText(name);
        
        // The distance is rounded up before formatting, e.g. 12.3 becomes 13 and shows as "13m".
        // This runs even for rows whose distance view is hidden.
        DecimalFormat df = new DecimalFormat("#0");
        tvDistance.setText(df.format(Math.ceil(item.getDistance())) + "m");
        
		return view;
	}

	public void setItems(LinkedList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
}
