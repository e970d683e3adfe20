package agentto.application.shell.central.sensors.host.learning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the media mount and eject events of the external storage (e.g. SD card)
 * and the alarm for sending the learning data.
 */
public class MediaStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The send-data alarm intent carries no action, so it skips this branch and reaches the
		// extra check.
		if (intent != null && intent.getAction() != null) {

			LearningControl control = LearningControl.getInstance();
			
			//mounted storage: media can be accessed
			if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
				// MM is recorded after onMediaMounted and ME before onMediaEjected. Keep this
				// order when changing either handler.
				control.onMediaMounted();
				control.recordEvent("MM");
			}
			//no direct access to media
			if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
				
				control.recordEvent("ME");
				control.onMediaEjected();
			}
		} else if (intent != null && intent.hasExtra(LearningControl.EXTRA_SEND_DATA)) {
			LearningControl control = LearningControl.getInstance();
			//alarm for sending the learning data
			control.sendData();
		}

	}
}
