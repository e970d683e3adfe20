package agentto;

/**
 * Type of a pushed notification message (NotificationMessage.getType()).
 * The kind of an initiative is MessageType.
 */
public enum OccurrenceType {
	Occurrence,
	Alert,
	Panic,
	Coordination,
	Task,
	Information,
	Chat
}
