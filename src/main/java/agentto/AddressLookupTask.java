/*
 * Resolves the formatted address of an AddressMapPoint's location on a background thread and shows
 * it in the point's address detail view. Before the work starts, the progress indicator is shown
 * and the address text hidden. Afterwards the reverse happens, and the text is filled in, or
 * replaced by the could-not-get-address message when the result is empty. showAddress sets the
 * point's lookupTask field back to null, which lets AddressMapPoint.startAddressLookup start a new
 * lookup.
 */
package agentto;

import agentto.application.R;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

public class AddressLookupTask extends AsyncTask<Void, Void, String> {

	final AddressMapPoint mapPoint;

	public AddressLookupTask(AddressMapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (mapPoint.addressDetailView != null) {

			View progressView = mapPoint.addressDetailView
					.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess);

			// The address text is hidden only when the progress view exists in the inflated
			// layout.
			if (progressView != null) {
				progressView.setVisibility(View.VISIBLE);

				View address_text = mapPoint.addressDetailView
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);

				address_text.setVisibility(View.GONE);
				mapPoint.addressDetailView.invalidate();
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		// A missing location yields an empty string, which showAddress replaces with the fallback
		// message.
		String userLocation = mapPoint.location == null ? "" : mapPoint.location
				.getFormattedAddress(mapPoint.context, true);

		return userLocation;
	}

	@Override
	protected void onPostExecute(String result) {
		showAddress(result);
	}

	protected void showAddress(String address) {
		// A cancelled task leaves the views as they are.
		if (!this.isCancelled() && mapPoint.addressDetailView != null) {

			try {
				View progressView = mapPoint.addressDetailView
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess);

				if (progressView != null) {
					progressView.setVisibility(View.GONE);

					TextView textView = (TextView) mapPoint.addressDetailView
							.findViewById(R.id.agenttoservices_bodyguard_service_relationship_address_detail_text);

					textView.setVisibility(View.VISIBLE);

					String text = address;

					String couldntGetAddress = mapPoint.context
							.getResources()
							.getString(
									R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address);

					// An empty result, from a null location or a failed lookup, shows the
					// could-not-get-address text instead.
					text = text.equals("") ? couldntGetAddress : text;

					textView.setText(text);

					super.onPostExecute(address);

				}
			} catch (Exception ex) {
			}
		}

		// Cleared even when the view update is skipped, so the next startAddressLookup can run.
		mapPoint.lookupTask = null;

	}

}
