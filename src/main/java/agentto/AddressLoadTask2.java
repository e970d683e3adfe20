/*
 * Resolves the owner's location into a formatted address on a background thread and shows it in
 * the owner's detail view. onPreExecute shows the progress view and hides the address text,
 * doInBackground returns the address or an empty string, and showAddress swaps the two views back.
 * It writes the owner's hasAddress and clears the owner's addressTask, so loadAddress can start
 * another task later.
 */
package agentto;

import agentto.application.R;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

public class AddressLoadTask2 extends AsyncTask<Void, Void, String> {

	/**
	 * Shared with the view: the task reads location, context and detailView, and writes hasAddress
	 * and addressTask.
	 */
	final OccurrenceLocationView owner;
	

	public AddressLoadTask2(OccurrenceLocationView occurrenceLocationView) {
		super();
		owner = occurrenceLocationView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(owner.detailView != null) {
			View progessView = owner.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess);
			// The address text view is only touched when the progress view exists, and both are
			// looked up in the same detail layout.
			if(progessView != null) {
				progessView.setVisibility(View.VISIBLE);

				TextView addressView = 
						(TextView) owner.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);
				addressView.setVisibility(View.GONE);

				owner.detailView.invalidate();
			}
		}
	}

	@Override
	protected String doInBackground(Void... addressArray) {
		return resolveAddress(addressArray);
	}

	protected String resolveAddress(Void... addressArray) {
		if(owner.location == null) {
			// An empty string is how "no address" reaches showAddress, which shows the error text
			// for it.
			return "";
		}

		return owner.location.getFormattedAddress(owner.context, true);
	}

	@Override
	protected void onPostExecute(String address) {
		showAddress(address);
	}

	protected void showAddress(String address) {

		// Any exception while updating the views is swallowed, so the task reference below is
		// still cleared.
		try {
			// The isCancelled check keeps a cancelled task from changing the views.
			if(!isCancelled() && owner.detailView != null) {
				View progessView = owner.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess);
				if(progessView != null) {
					progessView.setVisibility(View.GONE);

					TextView addressView = 
							(TextView) owner.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);
					addressView.setVisibility(View.VISIBLE);

					String errorMsg = owner.context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address);
					// For example, "" shows the could-not-get-address text and leaves hasAddress
					// false, while any other text is shown as it is and sets hasAddress true.
					String msg = address.equals("") ? errorMsg : address;
					addressView.setText(msg);
					owner.hasAddress = !address.equals("");

					super.onPostExecute(address);
				}
			}
		}
		catch (Exception e){}
		
		// Clear the finished task so a new one can be started
		owner.addressTask = null;
	}
}
