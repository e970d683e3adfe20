package agentto;

/**
 * Who a notification is for: the user personally or the user's organization. Stored by name in
 * the NotificationScope column (default 'PERSONAL') and sent by the server as an ordinal, so the
 * order must stay.
 */
public enum NotificationScope {
	PERSONAL,
	PROFESSIONAL
}
