/*
 * Callback interface told when PlaybackPlayer has finished its last play.
 */
package agentto;

public interface PlaybackListener {
	void onFinished();
}
