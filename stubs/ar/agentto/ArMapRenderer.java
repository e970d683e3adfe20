// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * Draws the map at its anchor.
 */
public class ArMapRenderer {
	public final ArMapAnchor anchor;

	public ArMapRenderer(ArMapAnchor anchor) {
		this.anchor = anchor;
	}
}
