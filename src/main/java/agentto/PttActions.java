/*
 * Push-to-talk control operations: start, stop, reset, set state, status queries.
 */
package agentto;

public interface PttActions {
    void start();
    void setState(PttState state);
    void stop();
    void reset();
    boolean isRecording();
    boolean isReady();
}
