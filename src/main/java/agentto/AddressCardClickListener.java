/*
 * Toggles the card's detail view on any click of the views it is attached to.
 */
package agentto;

import android.view.View;

class AddressCardClickListener implements View.OnClickListener
{
	final AddressCard card;

	AddressCardClickListener ( AddressCard card )
	{
		this.card = card;
	}

	@Override
	public void onClick( View view )
	{
		card.toggleDetail();
	}
}
