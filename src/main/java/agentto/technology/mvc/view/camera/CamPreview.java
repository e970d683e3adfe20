/*
 * Shows a live camera preview on a SurfaceView and manages which camera feeds it. The view
 * registers itself as its surface's callback, and every surface size change runs restartPreview.
 * restartPreview picks the largest supported preview size that fits, sets the picture rotation for
 * the current facing, and starts the preview. Cameras are opened through openBackCamera,
 * openCameraById, reopenCamera or switchCamera and freed by releaseCamera; a failed open only sets
 * cameraError. The facing tag records back or front and decides both which camera is reopened and
 * the rotation applied.
 */
package agentto.technology.mvc.view.camera;

import agentto.Logger;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CamPreview extends SurfaceView implements SurfaceHolder.Callback
{
  private final String frontCameraTag = "CameraFront";
  private final String backCameraTag = "CameraBack";
  private Camera camera = null;
  private boolean previewing = false;
  private boolean cameraError = false;
  private SurfaceHolder surfaceHolder = null;
  /**
   * Starts as back; only switchCamera changes it, and reopenCamera reads it to reopen the same
   * side.
   */
  private String facing = backCameraTag;
  
  public CamPreview(Context context)
  {
    super(context);
    setupHolder();
  }

  public CamPreview(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setupHolder();
  }
  
  public CamPreview(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setupHolder();
  }

  private void setupHolder()
  {
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    // Push buffers are the surface type older Android versions need for a camera preview.
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);    
  }
  
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
  {
    restartPreview(w, h);
  }
  
  public void surfaceCreated(SurfaceHolder holder)
  {
    try
    {
      // The camera may not be open yet; restartPreview attaches the display again once it is.
      if(null != camera)
        camera.setPreviewDisplay(surfaceHolder);
    }
    catch(Throwable t)
    {
      Logger.error("Agentto", "CamPreview surfaceCreated exception:" + t.getMessage());
    }
  }
  
  public void surfaceDestroyed(SurfaceHolder holder)
  {
  }

  /**
   * Returns the supported size with the largest area whose width and height both fit the limits,
   * or null if none fits. With limits 800x480, 640x480 beats 320x240, and 1280x720 is skipped.
   */
  private Size getOptimalPreviewSize(int maxWidth, int maxHeight, Camera.Parameters parameters)
  {
    Size result = null;
    List<Size> sizeList = null;

    sizeList = parameters.getSupportedPreviewSizes();
    for(Size size : sizeList)
    {
      if((size.width <= maxWidth) && (size.height <= maxHeight))
      {
        if(null == result)
        {
          result = size;
        }
        else
        {
          int tempArea = result.width * result.height;
          int newArea = size.width * size.height;
          if(newArea > tempArea)
            result = size;
        }
      }
    }
    return(result);
  }

  public Camera getCamera()
  {
    return(camera);
  }
  
  public void setCamera(Camera c)
  {
    camera = c;
  }
  
  public void releaseCamera()
  {
    if(previewing && camera != null)
      camera.stopPreview();
      
    if (camera != null)
    {
      camera.release();
      camera = null;
    }
    
    // Cleared even when no camera was held, so the flag never outlives the camera.
    previewing = false;
  }
  
  public void reopenCamera()
  {
    releaseCamera();
    if(facing.equals(backCameraTag))
      openBackCamera();
    else if(facing.equals(frontCameraTag))
    {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
      {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // The loop stops at the first front camera that opens, because camera is then non-null. If
        // none opens, camera stays null. Older versions lack camera enumeration and fall back to
        // the default camera.
        for(int i = 0; i < numberOfCameras && null == camera; i++)
        {
          Camera.getCameraInfo(i, cameraInfo);
          if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            openCameraById(i);
        }
      }
      else
        openBackCamera();
    }
  }

  public void openBackCamera()
  {
    try
    {
      camera = Camera.open();
    }
    catch(RuntimeException e)
    {
      // The exception is only flagged; after releaseCamera, camera stays null.
      cameraError = true;
    }
  }
  
  public void openCameraById(int i)
  {
    try
    {
      camera = Camera.open(i);
    }
    catch(RuntimeException e)
    {
      cameraError = true;
    }
  }
  
  public boolean hasCameraError()
  {
    return(cameraError);
  }

  public boolean isPreviewing()
  {
    return(previewing);
  }
  
  /**
   * Lets callers keep the flag in step when they start or stop the preview on the camera
   * themselves.
   */
  public void setInPreview(boolean p)
  {
    previewing = p;
  }

  public void restartPreview(int width, int height)
  {
    if(null != camera)
    {
      try
      {
        camera.setPreviewDisplay(surfaceHolder);
      }
      catch(IOException t)
      {
        // A failed display attach is only logged; the parameters are still set and the preview
        // started.
        Logger.error("Agentto", "CamPreview resetPreview exception:" + t.getMessage());
      }
      Camera.Parameters params = camera.getParameters();
      Size size = getOptimalPreviewSize(width, height, params);
      // When no size fits, nothing changes and the preview is not started.
      if(null != size)
      {
        // Rotation applies to captured pictures: 90 degrees for the back camera, 270 for the
        // front.
        if(facing.equals(backCameraTag))
          params.setRotation(90);
        else if(facing.equals(frontCameraTag))
          params.setRotation(270);
        params.setPreviewSize(size.width, size.height);
        params.setPictureFormat(ImageFormat.JPEG);
        // The preview is stopped before new parameters are applied, because the preview size
        // cannot change while it runs.
        if(previewing)
          camera.stopPreview();
        camera.setParameters(params);
        camera.startPreview();
        previewing = true;
      }
    }
  }
  
  public static boolean hasMultipleCameras()
  {
    boolean result = true;
    
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    {
      // True only on Gingerbread or later with more than one camera.
      if(1 >= Camera.getNumberOfCameras())
        result = false;
    }
    else
      result = false;
    
    return(result);
  }
  
  public void switchCamera(Activity activity)
  {
    releaseCamera();
    // From front it always goes to back; from back it searches for a front camera and leaves
    // facing as back if none exists, with camera null.
    if(facing.equals(frontCameraTag))
    {
      openBackCamera();
      facing = backCameraTag;
    }
    else if(facing.equals(backCameraTag))
    {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
      {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for(int i = 0; i < numberOfCameras && null == camera; i++)
        {
          Camera.getCameraInfo(i, cameraInfo);
          if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
          {
            openCameraById(i);
            facing = frontCameraTag;
          }
        }
      }
      else
      {
        openBackCamera();
        facing = backCameraTag;
      }
    }
    // Restarts with the display's full width and height as limits, not the surface size.
    restartPreview(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight());
  }
}
