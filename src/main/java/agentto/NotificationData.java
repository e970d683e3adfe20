package agentto;

import org.json.JSONObject;

/**
 * The data part of a push notification: who sent it, from where, and about what. Subclasses
 * carry the parts of each data type ("I" initiatives, chats).
 */
public class NotificationData {

	protected String dataType;
	protected String senderId;
	protected String senderName;
	protected ContactKind senderType;
	protected String individualId;
	protected int objectId;
	protected Position2 position;
	protected int subPosition;

	public NotificationData() {
	}

	/**
	 * Reads the fields from the push JSON; keys are named as the getters.
	 */
	public NotificationData(JSONObject json) {
		dataType = json.optString("DataType", "");
		senderId = json.optString("SenderId", null);
		senderName = json.optString("SenderName", null);
		String kind = json.optString("SenderType", null);
		senderType = (kind == null || kind.equals("")) ? null : ContactKind.valueOf(kind);
		individualId = json.optString("IndividualId", null);
		objectId = json.optInt("ObjectId");
		position = Position2.fromJson(json.optJSONObject("Position"));
		subPosition = json.optInt("SubPosition");
	}

	public String getDataType() {
		return dataType;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public ContactKind getSenderType() {
		return senderType;
	}

	public String getIndividualId() {
		return individualId;
	}

	public int getObjectId() {
		return objectId;
	}

	public Position2 getPosition() {
		return position;
	}

	/**
	 * The sender's occurrence scope as an OccurrenceScope ordinal (SILENT for a silent panic).
	 */
	public int getSubPosition() {
		return subPosition;
	}
}
