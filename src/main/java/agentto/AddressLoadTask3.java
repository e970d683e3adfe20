/*
 * Fetches the address of a chat message's position and shows it in a map item's detail view.
 * onPreExecute runs on the calling thread and swaps the address and text views for a progress
 * indicator. doInBackground looks up address information off the main thread and returns either a
 * place name or a formatted address. onPostExecute passes the result to showAddress, which
 * restores the views and sets the map item's addressTask back to null so a later load can start.
 */
package agentto;

import agentto.application.R;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

public class AddressLoadTask3 extends AsyncTask<Void, Void, String>
{
	/**
	 * Map item whose detailView is updated and whose message and context feed the lookup.
	 */
	final ChatMapItemView mapItem;  

	public AddressLoadTask3(ChatMapItemView chatmapitemview)
	{
		super();
		this.mapItem = chatmapitemview;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The address view is used without a null check, so the detail layout must contain it; the
		// text view below is checked.
		mapItem.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chat_message_detail_address).setVisibility(View.GONE);
		TextView placeNameView = (TextView) mapItem.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chat_message_detail_text);
		if (placeNameView != null)
			placeNameView.setVisibility(View.GONE);

		// Shows the progress indicator that showAddress later looks up and hides.
		mapItem.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chat_message_detail_progess).setVisibility(View.VISIBLE);

		mapItem.detailView.invalidate();

	}

	@Override
	protected String doInBackground(Void... params)
	{

		// Stays empty when there is no message, position or address information, and showAddress
		// turns that into fallback text.
		String address = "";
		if (mapItem.message != null && mapItem.message.getPositionObject() != null)
		{
			AddressInformation addressInfo = mapItem.message.getPositionObject().lookupAddressInformation();
			if (addressInfo != null)
			{
				// The preferred name is used only when city, neighborhood, sublocality and
				// administrative area 3 are all null or empty. For example, information with only
				// a preferred name yields that name, while any non-empty city yields the formatted
				// address.
				if ((addressInfo.getCity() == null || addressInfo.getCity().equals("")) && (addressInfo.getNeighborhood() == null || addressInfo.getNeighborhood().equals(""))
						&& (addressInfo.getSublocality() == null || addressInfo.getSublocality().equals("")) && (addressInfo.getAdministrativeArea3() == null || addressInfo.getAdministrativeArea3().equals("")))
				{
					String placeName = addressInfo.getPreferredName();
					if (placeName == null)
					{
						placeName = "";
					}
					address = placeName;
				}
				else
				{
					address = mapItem.message.getPositionObject().getFormattedAddress(mapItem.context, true);
				}
			}

		}
		return address;
	}

	@Override
	protected void onPostExecute(String address)
	{
		showAddress(address);
	}

	protected void showAddress(String address)
	{
		if (!isCancelled())
		{
			// Any exception while updating views is caught here, so execution still reaches the
			// line that clears addressTask.
			try
			{
				View progressView = mapItem.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chat_message_detail_progess);
				if (progressView != null)
				{

					progressView.setVisibility(View.GONE);

					TextView placeNameView = (TextView) mapItem.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chat_message_detail_text);
					if (placeNameView != null && mapItem.message != null)
					{
						// The chat message text is wrapped in double quotes, so hi becomes "hi".
						placeNameView.setText("\"" + mapItem.message.getMessage() + "\"");
						placeNameView.setVisibility(View.VISIBLE);
					}

					TextView addressView = (TextView) mapItem.detailView.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chat_message_detail_address);
					addressView.setVisibility(View.VISIBLE);

					String baseAddress = mapItem.context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address);
					// An empty result, including a failed lookup, shows the could-not-get-address
					// string instead.
					addressView.setText(address.equals("") ? baseAddress : address);

					super.onPostExecute(address);
				}
			}
			catch (Exception e)
			{
			}
		}

		mapItem.addressTask = null;

	}
}
