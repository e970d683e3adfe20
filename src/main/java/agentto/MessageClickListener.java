/*
 * Forwards a click on a chat row to the adapter's listener, with the row id captured at bind time;
 * nothing happens while no listener is set.
 */
package agentto;

import android.view.View;

class MessageClickListener implements View.OnClickListener
{

	final ChatMessageAdapter adapter;
	private final long messageId;

	@Override
	public void onClick(View v)
	{
		if (adapter.listener != null)
			adapter.listener.onMessageClick(messageId);
	}

	MessageClickListener(ChatMessageAdapter chatmessageadapter, long messageId)
	{
		this.adapter = chatmessageadapter;
		this.messageId = messageId;
	}
}
