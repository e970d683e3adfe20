package agentto.application.shell.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reads the "notificationJson" extra that NotificationReceiver attaches to its broadcasts.
 */
public class AppUpdatedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
				String notificationJson = intent.getExtras().getString("notificationJson");

	}
	
}
