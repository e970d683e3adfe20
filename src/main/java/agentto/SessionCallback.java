/*
 * Lets a session ask whether a listener is active and send it each AppState change.
 */
package agentto;

public interface SessionCallback {
	boolean isActive();

	void onStateChanged(AppState appState);
}
