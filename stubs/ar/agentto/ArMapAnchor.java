// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * The point of the scene the map is placed at.
 */
public class ArMapAnchor {
	public final ArVector3 position;

	public ArMapAnchor(ArVector3 position) {
		this.position = position;
	}
}
