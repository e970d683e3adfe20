/*
 * Callback with no arguments, called to signal that some work has completed.
 */
package agentto;

public interface CompletionCallback {
    void onComplete();
}
