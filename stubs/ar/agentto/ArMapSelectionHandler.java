// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * Handles taps on the map at its anchor.
 */
public class ArMapSelectionHandler {
	public final ArMapAnchor anchor;

	public ArMapSelectionHandler(ArMapAnchor anchor) {
		this.anchor = anchor;
	}
}
