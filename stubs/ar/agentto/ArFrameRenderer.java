// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

import java.util.ArrayList;
import java.util.List;

/**
 * The renderers drawn on each frame.
 */
public class ArFrameRenderer {
	public final List<ArMapRenderer> renderers = new ArrayList<ArMapRenderer>();

	public void add(ArMapRenderer renderer) {
		renderers.add(renderer);
	}
}
