/*
 * Dialog button handler that closes its dialog and opens the system location source settings from
 * the map activity.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	final BaseMapActivity mapActivity;

	public LocationSettingsClickListener(BaseMapActivity mapActivity) {
		super();
		this.mapActivity = mapActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closing the dialog first means it is no longer showing when the user comes back from the
		// settings screen.
		dialog.dismiss();
		this.mapActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
