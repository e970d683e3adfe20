// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * A point or direction in scene space.
 */
public class ArVector3 {
	public final float x;
	public final float y;
	public final float z;

	public ArVector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
