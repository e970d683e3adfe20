/*
 * Dialog button handler that cancels the dialog and then finishes the LocationStatusActivity it
 * was given, so one press closes both.
 */
package agentto;

import agentto.application.shell.central.settings.LocationStatusActivity;

import android.content.DialogInterface;

public class CancelFinishListener implements DialogInterface.OnClickListener {

		final LocationStatusActivity activity;
			   		
		
		public CancelFinishListener(LocationStatusActivity activity) {
			this.activity  = activity;		
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
            activity.finish();
		}
}
