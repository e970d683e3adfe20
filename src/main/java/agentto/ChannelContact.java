package agentto;

/**
 * A task or advisor push: the task id, the URL of the task (name), the workflow id (title2), the
 * category (a Suggestion may be dismissed) and how its resolution panel is shown.
 */
public class ChannelContact extends NotificationMessage {
	protected String identifier;
	protected String name;
	protected String title2;
	protected ConnectionType category;
	protected ClientType clientType;

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getTitle2() {
		return title2;
	}

	public ConnectionType getCategory() {
		return category;
	}

	public ClientType getClientType() {
		return clientType;
	}
}
