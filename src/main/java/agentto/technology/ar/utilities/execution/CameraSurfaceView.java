/*
 * A preview surface that owns the device camera for as long as the surface exists. When the
 * surface is created, the default camera is opened and its preview is pointed at the surface. When
 * the surface is destroyed, the camera is stopped and released. startPreview and stopPreview check
 * for a null camera, so they do nothing outside that window.
 */
package agentto.technology.ar.utilities.execution;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView 
	implements SurfaceHolder.Callback {

	private static final String TAG = "AR";
	SurfaceHolder holder;
	Camera camera;

	public CameraSurfaceView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		// Push buffers is the surface type that older Android versions require for camera preview.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the first back-facing camera; if the preview display cannot be set, the error is
		// only printed and the camera stays open.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);

		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	public void startPreview(){
		// Start Camera Preview.
		if (camera != null)
			camera.startPreview();
	}

	public void stopPreview(){
		// Stop Camera Preview.
		if (camera != null)
			camera.stopPreview();
	}

	public void releaseCamera(){
		// Stop the preview and release the camera.
		if (camera != null){
			camera.stopPreview();
			camera.release();
			// Setting camera to null makes a second release, or a later start or stop, do nothing.
			camera = null;
		}

	}
}
