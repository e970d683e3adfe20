package agentto;

/**
 * Security level change pushed by the server: enter or leave the silent emergency.
 */
public enum SecurityLevelChange {
	ENTER_SILENT_EMERGENCY, EXIT_SILENT_EMERGENCY
}
