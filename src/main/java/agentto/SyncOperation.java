package agentto;

/**
 * Change carried by a data-change push and kept in the sync queues (column Operation, stored by
 * name).
 */
public enum SyncOperation {
	Insert,
	Update,
	Delete
}
