/*
 * Callback interface that delivers one message string to its implementer.
 */
package agentto;

public interface MessageCallback {
    void onMessage(String message);
}
