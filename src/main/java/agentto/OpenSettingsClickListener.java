/*
 * Dialog button handler that closes the dialog and its LocationStatusActivity and then opens the
 * Settings screen in place of the finished activity.
 */
package agentto;

import agentto.application.shell.central.settings.LocationStatusActivity;
import agentto.application.shell.central.settings.Settings;

import android.content.DialogInterface;
import android.content.Intent;

public class OpenSettingsClickListener implements DialogInterface.OnClickListener {

		final LocationStatusActivity activity;
		
		public OpenSettingsClickListener(LocationStatusActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {			
			dialog.cancel();
            activity.finish();
            // The intent is built and started from the application context because the activity
            // has just been finished. FLAG_ACTIVITY_NEW_TASK is required when an activity is
            // started from a non-activity context.
            Intent intent = new Intent (activity.getApplicationContext(),Settings.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    activity.getApplicationContext().startActivity(intent);		
		}
}
