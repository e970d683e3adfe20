// Plain stand-in for the 3-D/AR renderer (not available here): only the members ArMapLoader calls, no rendering.
package agentto;

import agentto.technology.ar.shell.settings.ConfiguredGLSurfaceView;
import agentto.technology.ar.utilities.execution.CameraSurfaceView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
		this.cameraLayer = new CameraSurfaceView(context);
		this.surfaceLayer = new ConfiguredGLSurfaceView(context);
	}

	/**
	 * Starts loading on the main thread once the caller's current work is done: setup, the two
	 * layers (hidden) over the screen, then the compass check, the scene, the view handlers and
	 * the frame renderer, and onComplete; onFail when a step throws.
	 */
	public void execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				load();
			}
		});
	}

	void load() {
		try {
			setup();
			setupMap();
			ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			context.addContentView(cameraLayer, fill);
			context.addContentView(surfaceLayer, fill);
			hideViews(context);
			SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (sensors == null || sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
				onMissingCompass();
				return;
			}
			createScene(new ArScene(), new ArEnvironment(), new ArSetupConfig());
			configureView(new ArViewConfigurator(), (ConfiguredGLSurfaceView) surfaceLayer);
			setupFrameRenderer(new ArFrameRenderer());
			onComplete();
		} catch (RuntimeException e) {
			onFail();
		}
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
