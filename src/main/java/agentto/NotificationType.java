/*
 * Notification kinds; unlike the categories, this set includes Suggestion.
 */
package agentto;

public enum NotificationType {
	Panic,
	Alert,
	Task,
	Information,
	Suggestion,
	Activity
}
