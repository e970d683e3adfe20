/*
 * Loads the address text for an AddressCard's individual off the UI thread and shows it in the
 * card's detail view. onPreExecute shows the progress view and hides the text. doInBackground
 * works out the string, and onPostExecute hands it to showAddress. showAddress swaps the progress
 * view for the text and clears card.loadTask so the card can start another load.
 */
package agentto;

import agentto.application.R;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

public class AddressLoadTask4 extends AsyncTask<Void, Void, String>
{
	final AddressCard card;

	public AddressLoadTask4( AddressCard card )
	{
		super();
		this.card = card;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		card.detailView.findViewById(
				R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess ).setVisibility(
				View.VISIBLE );
		card.detailView.findViewById(
				R.id.agenttoservices_bodyguard_service_relationship_address_detail_text ).setVisibility(
				View.GONE );
		card.detailView.invalidate();
	}

	@Override
	protected String doInBackground( Void... params )
	{
		// Stays empty when there is no individual, no position or no usable name, so the result is
		// never null.
		String address = "";
		if ( card.address != null )
		{
			Position2 position = null;
			// Prefers the position object and uses the position without address only when the
			// object is null.
			if ( card.address.getPositionObject() == null )
			{
				position = card.address.getPositionWithoutAddressObject();
			}
			else
			{
				position = card.address.getPositionObject();
			}

			if ( position != null )
			{
				address = position.getFormattedAddress( card.context, true );
				// When formatting gives nothing, the preferred name from the address information
				// is used instead.
				if ( address == null || address.equals( "" ) )
				{
					address = "";
					AddressInformation addr = position.getAddressInformation();
					if ( addr != null )
					{
						String preferredName = addr.getPreferredName();
						if ( preferredName != null )
						{
							address = preferredName;
						}
					}
				}
			}
		}

		return address;
	}

	@Override
	protected void onPostExecute( String result )
	{
		showAddress( result );
	}

	protected void showAddress( String address )
	{
		if ( !isCancelled() )
		{
			try
			{
				View progress = card.detailView
						.findViewById( R.id.agenttoservices_bodyguard_service_relationship_address_detail_progess );
				if ( progress != null )
				{
					progress.setVisibility( View.GONE );

					TextView textView = (TextView) card.detailView
							.findViewById( R.id.agenttoservices_bodyguard_service_relationship_address_detail_text );
					textView.setVisibility( View.VISIBLE );

					String couldnt = card.context
							.getResources()
							.getString(
									R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address );
					// An empty result is shown as the localized "couldn't get address" message
					// rather than as a blank line.
					if ( address.equals( "" ) )
					{
						address = couldnt;
					}

					textView.setText( address );
					super.onPostExecute( address );
				}
			}
			catch ( Exception e )
			{
			}
		}

		// Runs outside both the cancellation check and the try block, so the card can load again
		// even after a cancelled run or a failed view update.
		card.loadTask = null;
	}

}
