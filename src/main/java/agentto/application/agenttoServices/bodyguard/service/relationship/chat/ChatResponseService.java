/*
 * Completes a sent chat once the server reply arrives. It loads the chat row by id, takes the
 * server date when the reply has one, and marks the chat Sent. For meeting chats it copies the
 * returned OccurrenceId onto the meeting row and into the chat's contextual data. For audio chats
 * it renames the file without its NODELETE_ prefix. One save stores all changes, and then the
 * static responseListener is called.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.chat;

import agentto.DateFormatter;
import agentto.application.R;
import agentto.ChatMessageListener;
import agentto.ChatType;
import agentto.Occurrence;
import agentto.MessageStatus2;
import agentto.GeolocatedChatEntity;
import agentto.AudioFiles;

import android.app.IntentService;
import android.content.Intent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatResponseService extends IntentService {
	
	/**
	 * Listener notified when a sent chat has been confirmed
	 */
	private static ChatMessageListener responseListener;
	
	/**
	 * Overwritten at the start of every handled intent; it holds only the chat of the current
	 * reply.
	 */
	private long chatId;

	//-------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------
	
	public ChatResponseService() { 
		super("ChatResponseService");
	}

	public ChatResponseService(String name) {
		super(name);
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		chatId = intent.getExtras().getLong(ChatResponseReceiver.chatIdExtra);
		String jsonResponse = intent.getExtras().getString(ChatResponseReceiver.responseResultExtra);
		
		GeolocatedChatEntity chatEntity = GeolocatedChatEntity.findById(getApplicationContext(), GeolocatedChatEntity.class, chatId);
		
		if (chatEntity != null){
			// Set sent date
			Date sentDate = parseResponseDate(jsonResponse);
			if (sentDate != null){
				chatEntity.setDate(sentDate);
			}
			chatEntity.setMessageStatus(MessageStatus2.Sent);

			// A meeting chat's reply carries the server id of the meeting the chat opened; the
			// meeting row (its row id is in the chat's contextual data) and the chat keep it.
			if (chatEntity.getChatType() == ChatType.PERSONAL_MEETING) {
				String occurrenceId = parseOccurrenceId(jsonResponse);
				JSONObject meetingJson = chatEntity.getContextualData();
				if (occurrenceId != null && meetingJson != null) {
					// optLong gives 0 when occurrenceRowId is missing, and the lookup is then by
					// row id 0.
					Occurrence meeting = Occurrence.findById(getApplicationContext(), Occurrence.class, meetingJson.optLong("occurrenceRowId"));
					if (meeting != null) {
						meeting.setOccurrenceId(occurrenceId);
						meeting.save();
					}
					try {
						// A failed put is ignored, and the earlier contextual data is kept.
						meetingJson.put("occurrenceId", occurrenceId);
						chatEntity.setContextualData(meetingJson);
					} catch (JSONException e) {
					}
				}
			}
			
			// Audio chat
			if (chatEntity.getMediaType().equals("A")){
				// Strip the NODELETE_ prefix from the file name
				String oldFileName = chatEntity.getMediaFileName();
				// For example "NODELETE_a.3gp" becomes "a.3gp"; a name without the prefix stays
				// the same, and the move gets identical names.
				String newFileName = oldFileName.replaceFirst("NODELETE_", "");
				
				AudioFiles.moveFile(getApplicationContext(), chatEntity.getIndividualId(), oldFileName, newFileName);
				chatEntity.setMediaFileName(newFileName);
				
				// The stored text of an audio chat becomes the localized "audio sent" string.
				chatEntity.setMessage(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sent_audio_message));
			} 
		
			chatEntity.save();
			
			if (responseListener != null) {
				responseListener.onChatReady(chatEntity);
			}
		}
	}

	/**
	 * Returns null for null, "" and "null", and when the JSON cannot be parsed or lacks "Date";
	 * parse errors are printed, not thrown.
	 */
	private Date parseResponseDate(String json) {
		Date date = null;
		if (json != null && !json.equals("") && !json.equals("null")){
			JSONObject jsonResponse;
			try {
				jsonResponse = new JSONObject(json);
				if (jsonResponse != null) {
					date = DateFormatter.parseDate(jsonResponse.getString("Date"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Same rules as parseResponseDate, reading "OccurrenceId"; null tells the caller to leave the
	 * meeting unchanged.
	 */
	private String parseOccurrenceId(String json) {
		String occurrenceId = null;
		if (json != null && !json.equals("") && !json.equals("null")){
			JSONObject jsonResponse;
			try {
				jsonResponse = new JSONObject(json);
				if (jsonResponse != null) {
					occurrenceId = jsonResponse.getString("OccurrenceId");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return occurrenceId;
	}

	/**
	 * Only one listener is kept; it is called on the IntentService worker thread after the chat is
	 * saved.
	 */
	public static void setResponseListener(ChatMessageListener ready) {
		ChatResponseService.responseListener = ready;
	}

	

}
