// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * Event callback of the AR view.
 */
public interface ArCallback {
	void onEvent();
}
