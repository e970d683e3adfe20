/*
 * Looks up a street address for the owning overlay's last known location on a background thread
 * and shows it in the overlay's detail view. Before the work starts it swaps the address text for
 * a progress indicator. Afterwards it hides the indicator and shows either the address or a
 * could-not-get-address message when the lookup yields an empty string. showAddress clears
 * owner.addressTask on every path, which lets UserLocationOverlay.startAddressLookup create the
 * next task.
 */
package agentto;

import agentto.application.R;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

public class AddressLoadTask extends AsyncTask<Void, Void, String>{

	final UserLocationOverlay owner;

	public AddressLoadTask(UserLocationOverlay owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// detailView may still be null, so the spinner is shown only when both the view and its
		// progress child exist.
		if (this.owner.detailView != null) {
			View progress = this.owner.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess);
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
				this.owner.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text).setVisibility(View.GONE);

				this.owner.detailView.invalidate();
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return this.fetchAddress(params);
	}

	@Override 
	protected void onPostExecute(String result) { 
		this.showAddress(result);
	}
	
	protected String fetchAddress(Void... params) {	
		// A null location yields an empty string, which showAddress turns into the
		// could-not-get-address message.
		return (this.owner.lastLocation == null) ? "" : this.owner.lastLocation.getFormattedAddress(this.owner.context, true);
	}
	
	protected void showAddress(String address) {
		
		// View updates are skipped once the task is cancelled or when there is no detail view. An
		// exception during the update is swallowed, but the task reference below is still
		// released.
		if (!this.isCancelled() && this.owner.detailView != null) {
			try {
				View progress = this.owner.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess);
				if (progress != null) {
					
					progress.setVisibility(View.GONE);
					TextView detailText = (TextView)this.owner.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);
					detailText.setVisibility(View.VISIBLE);
					
					String couldNotFindAddress = this.owner.context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address);  

					detailText.setText((address.equals("") ? couldNotFindAddress : address));
					
					super.onPostExecute(address);			
				}
			}
			catch (Exception e) {
			}
		}
		
		// Released on every path, so a later startAddressLookup call is not blocked by this
		// finished task.
		this.owner.addressTask = null;
	}
}
