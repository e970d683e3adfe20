// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

/**
 * Collects the handlers, controller and callback of the AR view.
 */
public class ArViewConfigurator {
	public ArMapSelectionHandler selectionHandler;
	public ArPinchZoomHandler zoomHandler;
	public ArMapController controller;
	public ArCallback callback;

	public void setSelectionHandler(ArMapSelectionHandler selectionHandler) {
		this.selectionHandler = selectionHandler;
	}

	public void setZoomHandler(ArPinchZoomHandler zoomHandler) {
		this.zoomHandler = zoomHandler;
	}

	public void setController(ArMapController controller) {
		this.controller = controller;
	}

	public void setCallback(ArCallback callback) {
		this.callback = callback;
	}
}
