// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * Moves the map renderer around its anchor.
 */
public class ArMapController {
	public final ArMapRenderer renderer;
	public final ArMapAnchor anchor;

	public ArMapController(ArMapRenderer renderer, ArMapAnchor anchor) {
		this.renderer = renderer;
		this.anchor = anchor;
	}
}
