package agentto.application.agenttoServices.bodyguard.service.console;

import agentto.CameraLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Camera button: starts the still camera through CameraLauncher, from this receiver's context.
 * The state is 1 from a press until the launcher has run (which resets it to 0), so repeated
 * button broadcasts start the camera once.
 */
public class CameraReceiver extends BroadcastReceiver {
	private static int state = 0;
	private static Context context;

	public static void setState(int value) {
		state = value;
	}

	public static Context getContext() {
		return context;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (!Intent.ACTION_CAMERA_BUTTON.equals(intent.getAction())) {
			return;
		}
		context = ctx.getApplicationContext();
		if (state == 0) {
			state = 1;
			new Handler(Looper.getMainLooper()).post(new CameraLauncher());
		}
	}
}
