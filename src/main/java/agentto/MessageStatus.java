/*
 * Delivery states of a message, from local and enqueued to sent or received.
 */
package agentto;

public enum MessageStatus {
    ENQUEUED,
    SENT,
    FAILED,
    RECEIVED,
    PENDING,
    LOCAL,
    WAITING_MEDIA_CONTENT,
}
