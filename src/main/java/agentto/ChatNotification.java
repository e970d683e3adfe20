package agentto;

import org.json.JSONObject;

/**
 * Chat data of a push notification (OccurrenceType.Chat), filled by the push decoder. Comment holds
 * the media type ("A" for audio) and title the kind of sender ("I" individual, "C" contact); both
 * are never null.
 */
public class ChatNotification extends NotificationData {

	private String message;
	private JSONObject contextualData;
	private String comment = "";
	private String fileName;
	private ChatType chatType = ChatType.MESSAGE;
	private String title = "";
	private String sender;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JSONObject getContextualData() {
		return contextualData;
	}

	public void setContextualData(JSONObject contextualData) {
		this.contextualData = contextualData;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment == null ? "" : comment;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
}
