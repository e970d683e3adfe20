package agentto;

/**
 * Category of a task or advisor push (ChannelContact); a Suggestion is a task the user may
 * dismiss.
 */
public enum ConnectionType {
	Task,
	Suggestion
}
