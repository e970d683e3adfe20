package agentto;

import org.json.JSONObject;

/**
 * An Information push. For ApplicationUpdated, contexts are the URL (or outdated version),
 * "false" when outdated, and the announced version; for Relationship, contexts[0] is "L" (low
 * battery) or "N".
 */
public class InformationMessage extends NotificationMessage {

	protected InformationType informationType;

	public InformationMessage() {
	}

	public InformationMessage(JSONObject json) {
		super(json);
		String name = json.optString("InformationType", "");
		informationType = name.equals("") ? null : InformationType.valueOf(name);
	}

	public InformationType getInformationType() {
		return informationType;
	}
}
