package agentto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * A decoded push notification (PushDecoder.decodeNotification). Information pushes are
 * InformationMessage, task and advisor pushes ChannelContact.
 */
public class NotificationMessage {

	protected OccurrenceType type;
	protected StatusType statusType;
	protected String groupId;
	protected String[] contexts;
	protected Date timestamp;
	protected String title;
	protected String subTitle;
	protected String pushTitle;
	protected NotificationScope scope;
	// The dispatcher organization id and organization unit id of a professional push.
	protected long validFrom;
	protected long validUntil;
	protected String sound;
	// One play when the push names no RepeatCount, as the JSON reading below defaults it.
	protected int repeatCount = 1;
	protected int period;
	protected String sender;
	protected String coordinationCode;
	protected NotificationData notificationData;

	public NotificationMessage() {
	}

	/**
	 * Reads the fields from the push JSON; keys are named as the getters. The data part is read as
	 * plain NotificationData; the decoder replaces it where the data type has its own class.
	 */
	public NotificationMessage(JSONObject json) {
		String typeName = json.optString("Type", "");
		type = typeName.equals("") ? null : OccurrenceType.valueOf(typeName);
		String statusName = json.optString("StatusType", "");
		statusType = statusName.equals("") ? null : StatusType.valueOf(statusName);
		groupId = json.optString("GroupId", null);
		JSONArray array = json.optJSONArray("Contexts");
		if (array != null) {
			contexts = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				contexts[i] = array.optString(i, null);
			}
		}
		timestamp = json.has("Timestamp") ? DateFormatter.parseDate(json.optString("Timestamp")) : null;
		title = json.optString("Title", null);
		subTitle = json.optString("SubTitle", null);
		pushTitle = json.optString("PushTitle", null);
		scope = NotificationScope.values()[json.optInt("Scope")];
		validFrom = json.optLong("ValidFrom");
		validUntil = json.optLong("ValidUntil");
		sound = json.optString("Sound", null);
		repeatCount = json.optInt("RepeatCount", 1);
		period = json.optInt("Period");
		sender = json.optString("Sender", null);
		coordinationCode = json.optString("CoordinationCode", "");
		JSONObject data = json.optJSONObject("NotificationData");
		notificationData = data != null ? new NotificationData(data) : new NotificationData();
	}

	public OccurrenceType getType() {
		return type;
	}

	public StatusType getStatusType() {
		return statusType;
	}

	public String getGroupId() {
		return groupId;
	}

	public String[] getContexts() {
		return contexts;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public NotificationScope getScope() {
		return scope;
	}

	public long getValidFrom() {
		return validFrom;
	}

	public long getValidUntil() {
		return validUntil;
	}

	public String getSound() {
		return sound;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public int getPeriod() {
		return period;
	}

	public String getSender() {
		return sender;
	}

	public String getCoordinationCode() {
		return coordinationCode;
	}

	public NotificationData getNotificationData() {
		return notificationData;
	}

	public void setNotificationData(NotificationData notificationData) {
		this.notificationData = notificationData;
	}
}
