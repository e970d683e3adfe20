package agentto;

/**
 * How a task's resolution panel is shown: as a web page, or as a dialog.
 */
public enum ClientType {
	Web,
	Dialog
}
