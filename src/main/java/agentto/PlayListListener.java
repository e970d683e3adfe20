/*
 * Callbacks through which playlist players report status, readiness and queue changes.
 */
package agentto;

public interface PlayListListener {
    boolean onTrackStatus(String filename, PlaybackStatus status, Boolean last);

    void onTrackReady(String key, String path);

    void onQueueChanged();
}
