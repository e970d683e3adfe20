/*
 * Positive button of the GPS dialog: dismisses it, then opens location source settings with
 * startActivity, so unlike the warning bar's button no result comes back.
 */
package agentto;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
	final ActivityHelper2 helper;

	LocationSettingsDialogListener(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		helper.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
