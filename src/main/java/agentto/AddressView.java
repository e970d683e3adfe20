package agentto;

import agentto.application.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Generic wrapper view class to handle the getting the display 
 * view for an address and setting up the lookup.
 */
public class AddressView {
	private final String text;
	
	View view;
	AddressLookupTask2 task;
	
	public AddressView(String title) {
		super();
		this.text = title;
	}
	
	/**
	 * Retrieves the view for the detail
	 * view
	 */
	public View getView(Context context) {
		// Inflated once and reused, with the context from the first call.
		if (this.view == null) {
			// Inflate the address detail layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.view = inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_address_detail_view, null);
	    
	    // Set the title for the detail
	    TextView textView = (TextView) this.view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text_title);
	    
	    // A null or empty title removes the title row with GONE.
	    if (this.text != null && !this.text.equals("")) {
	    	textView.setVisibility(View.VISIBLE);
	    	textView.setText(this.text);
	    } else {
	    	textView.setVisibility(View.GONE);
	    }
		}
		return this.view;
	}
	
	/**
	 * Retrieves the address information
	 * for the location on the point
	 */
	public void startLookup(Context context, Position2 location) {
		// Don't start another lookup while one is running
		if (this.task == null) {
			// The view must exist first because the task reads owner.view before it runs. The task
			// clears itself when done, allowing a later lookup.
			getView(context);
			this.task = new AddressLookupTask2(this, context, location);
			this.task.execute();
		}
	}
	
	/**
	 * Returns true while there is no view or text view, or when the text equals the
	 * could-not-get-address string.
	 */
	public boolean isAddressUnknown(Context context) {
		if (this.view != null) {
			// Get whether the content set is unknown
		  // or not
			TextView textView = (TextView) this.view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);
			
			if (textView != null) {
				CharSequence text = textView.getText();
				CharSequence unknown = context.getString(R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address);
				return text.toString().equals(unknown.toString());
			}
		} 
		
		return true;
	}
}
