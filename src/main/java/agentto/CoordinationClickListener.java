/*
 * Handles a click on a meeting row's coordination button. It reads the row id and meeting JSON
 * that bindView stored in the tag, and builds an intent for CoordinationManagement from two
 * occurrence fields. It then marks the stored message as participating, saves it and starts the
 * activity.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;

import android.content.Intent;
import android.util.Pair;
import android.view.View;

import org.json.JSONObject;

class CoordinationClickListener implements View.OnClickListener
{

	final ChatMessageAdapter adapter;

	@Override
	public void onClick(View v)
	{
		try
		{
			Pair<Long, JSONObject> pair = (Pair<Long, JSONObject>) v.getTag();
			long id = pair.first;
			JSONObject meetingJson = pair.second;
			Intent i = new Intent(adapter.context, CoordinationManagement.class);
			// optLong and optString fall back to defaults instead of throwing when the keys are
			// absent.
			i.putExtra("EXTRA_GROUP_ROW_ID", meetingJson.optLong("occurrenceRowId"));
			i.putExtra("EXTRA_GROUP_ID", meetingJson.optString("occurrenceId"));

			final GeolocatedChatEntity message = GeolocatedChatEntity.findById(adapter.context, GeolocatedChatEntity.class, id);
			// Setting participating to true makes the next bind show the view label instead of
			// accept. Any exception before startActivity means the activity does not open.
			meetingJson.put("participating", true);
			message.setContextualData(meetingJson);
			message.save();
			adapter.context.startActivity(i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	CoordinationClickListener(ChatMessageAdapter chatmessageadapter)
	{
		this.adapter = chatmessageadapter;
	}
}
