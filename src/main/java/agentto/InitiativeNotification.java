package agentto;

/**
 * Push data of type "I": an initiative on an occurrence. The identity id is the server's
 * initiative id, the identity type its data (for a category change, the category id), and the
 * initiative type a MessageType ordinal.
 */
public class InitiativeNotification extends NotificationData {
	private String identityId;
	private String identityType;
	private int initiativeType;

	public InitiativeNotification() {
	}

	@Override
	public String getDataType() {
		return "I";
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public String getIdentityType() {
		return identityType;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
	}

	public int getInitiativeType() {
		return initiativeType;
	}

	public void setInitiativeType(int initiativeType) {
		this.initiativeType = initiativeType;
	}
}
