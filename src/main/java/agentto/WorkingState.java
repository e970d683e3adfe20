package agentto;

/**
 * Working state of the user in an organization. AWAITING means it is still being loaded.
 * Saved by ordinal, so the order of the constants must not change.
 */
public enum WorkingState {
	WORKING, NO_WORKING, UNKNOWN, AWAITING
}
