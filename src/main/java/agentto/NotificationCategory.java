/*
 * Pager categories, in order; each page's index picks its category by ordinal.
 */
package agentto;

public enum NotificationCategory {
	Panic,
	Activity,
	Alert,
	Task,
	Information,
}
