/*
 * Lifecycle states of an occurrence; TERMINATED and CANCELED are excluded from counts.
 */
package agentto;

public enum OccurrenceStatus {
    OPEN,
    UNSOLVED,
    RUNNING,
    SOLVED,
    CANCELED,
    TERMINATED,
    TEMPORARY
}
