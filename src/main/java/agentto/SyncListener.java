package agentto;

/**
 * Callback handed to the scheduler's job threads (WakefulThread.callback). No member of it is
 * called in this code.
 */
public interface SyncListener {
}
