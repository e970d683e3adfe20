// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * Pinch zoom of the map, bounded between a minimum and a maximum distance.
 */
public class ArPinchZoomHandler {
	public final ArMapAnchor anchor;
	public final float minZoom;
	public final float maxZoom;

	public ArPinchZoomHandler(ArMapAnchor anchor, float minZoom, float maxZoom) {
		this.anchor = anchor;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}
}
