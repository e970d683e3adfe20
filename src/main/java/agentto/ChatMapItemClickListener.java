/*
 * Toggles the map item's detail when its icon or detail view is clicked.
 */
package agentto;

import android.view.View;

class ChatMapItemClickListener  implements View.OnClickListener
{

	final ChatMapItemView mapItem;

	@Override
	public void onClick(View v)
	{
		mapItem.toggleDetail();
	}

	ChatMapItemClickListener(ChatMapItemView caritemview)
	{
		this.mapItem = caritemview;
	}
}
