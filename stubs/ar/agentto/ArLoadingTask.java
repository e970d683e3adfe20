// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

import agentto.technology.ar.shell.settings.ConfiguredGLSurfaceView;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * Loads an AR view: a camera layer with the GL surface over it, the scene, the view handlers and
 * the frame renderer, through the hooks below. The stand-in has no camera, compass or GL.
 */
public abstract class ArLoadingTask {
	protected final Activity context;
	protected final boolean fullscreen;
	protected final String loadingMessage;
	protected View cameraLayer;
	protected View surfaceLayer;

	public ArLoadingTask(Activity context, boolean fullscreen, String loadingMessage) {
		this.context = context;
		this.fullscreen = fullscreen;
		this.loadingMessage = loadingMessage;
		this.cameraLayer = new View(context);
		this.surfaceLayer = new ConfiguredGLSurfaceView(context);
	}

	public abstract void setup();

	public abstract void setupMap();

	public abstract void createScene(ArScene scene, ArEnvironment environment, ArSetupConfig setupConfig);

	public abstract void configureView(ArViewConfigurator configurator, ConfiguredGLSurfaceView surface);

	public abstract void setupFrameRenderer(ArFrameRenderer renderer);

	public abstract void onComplete();

	public abstract void onFail();

	public abstract void setBackButton();

	/**
	 * Called when the device has no compass; the AR layers are hidden.
	 */
	public void onMissingCompass() {
		hideViews(context);
	}

	public void showViews(Activity activity) {
		cameraLayer.setVisibility(View.VISIBLE);
		surfaceLayer.setVisibility(View.VISIBLE);
	}

	public void hideViews(Activity activity) {
		cameraLayer.setVisibility(View.GONE);
		surfaceLayer.setVisibility(View.GONE);
	}

	protected boolean hasCameraPermission() {
		return context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}
}
