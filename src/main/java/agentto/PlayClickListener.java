/*
 * Reads the row id that setupPttControls stored in the play button's tag and passes it to the
 * adapter's listener, if one is set.
 */
package agentto;

import android.view.View;

class PlayClickListener implements View.OnClickListener
{
	final ChatMessageAdapter adapter;

	@Override
	public void onClick(View v)
	{

		final long id = (Long) v.getTag();

		if (adapter.listener != null)
			adapter.listener.onPlayClick(id);
	}

	PlayClickListener(ChatMessageAdapter chatmessageadapter)
	{
	    this.adapter = chatmessageadapter;
	}
}
