package agentto;

import agentto.application.R;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Defines a background task that can be run
 * to retrieve address information for the
 * detail view.
 */
public class AddressLookupTask2 extends AsyncTask<Void, Void, String> {
	final AddressView owner;
	private Context context;
	private Position2 location;
	
	public AddressLookupTask2(AddressView owner, Context context, Position2 location) {
		super();
		this.owner = owner;
		this.location = location;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Update the view with the new information
      View progressView = this.owner.view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess);
      if (progressView != null) {
      	progressView.setVisibility(View.VISIBLE);
      	this.owner.view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text_container).setVisibility(View.GONE);
      	this.owner.view.invalidate();
      }
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Runs off the UI thread, so nothing reached from here may touch views.
		return this.lookupAddress(params);
	}
	
	@Override
	protected void onPostExecute(String address) {
		this.showResult(address);
	}
	
	protected String lookupAddress(Void... params) {
		if (this.location != null) {
	    AddressInformation info = this.location.lookupAddressInformation();
	    
	    // Check for any address details
	    if (info != null &&
	    	((info.getCity() != null && !info.getCity().equals("")) ||
	    	(info.getNeighborhood() != null && !info.getNeighborhood().equals("")) ||
	    	(info.getSublocality() != null && !info.getSublocality().equals("")) ||
	    	(info.getAdministrativeArea3() != null && !info.getAdministrativeArea3().equals("")))) {
	    	// Get the formatted address from the location
	    	return this.location.getFormattedAddress(this.context, true);
	    } else if (info != null && info.getPreferredName() != null) {
	    	return info.getPreferredName();
	    }
		}
		
  	// A null location or missing info gives an empty string, which showResult shows as the
  	// could-not-get-address text.
  	return "";
	}
	
	protected void showResult(String address) {
		// Don't do anything if the task was cancelled
		if (!this.isCancelled()) {
			try {
				// Update the view with the new information
				View progressView = this.owner.view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess);
	      
	      if (progressView != null) {
	      	progressView.setVisibility(View.GONE);
	      	ViewGroup textContainer = (ViewGroup) this.owner.view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text_container);
	      	TextView textView = (TextView) this.owner.view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);
	      	textContainer.setVisibility(View.VISIBLE);
	        String notAvailable = context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address);
	        // A null address throws here and is swallowed below, after the progress view has
	        // already been hidden.
	        textView.setText(!address.equals("") ? address : notAvailable);
	      	super.onPostExecute(address);
	      }
			} catch (Exception ex) {
				// Ignore failures while updating the views
			}
		}
		
		// Reset the owner's task
    this.owner.task = null;
	}
}
