// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto.technology.ar.shell.settings;

import android.content.Context;
import android.view.View;

/**
 * The surface the AR scene is drawn on; the stand-in draws nothing.
 */
public class ConfiguredGLSurfaceView extends View {

	public ConfiguredGLSurfaceView(Context context) {
		super(context);
	}
}
