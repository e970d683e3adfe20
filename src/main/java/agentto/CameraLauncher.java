/*
 * Resets the camera receiver's state to zero, then opens the still-image camera as a new task,
 * started from the receiver's stored context.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.console.CameraReceiver;

import android.content.Intent;
import android.provider.MediaStore;

public class CameraLauncher implements Runnable
{
	@Override
	public void run() 
	{
		CameraReceiver.setState(0);
		final Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CameraReceiver.getContext().startActivity(intent);
	}

	
}
