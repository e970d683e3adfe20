/*
 * Opens the system location source settings from the GPS warning with request code 0, so the
 * activity's onActivityResult receives that code on return.
 */
package agentto;

import android.content.Intent;
import android.view.View;

class GpsSettingsClickListener implements View.OnClickListener {
	// Location settings for enabling GPS when it is disabled
	final ActivityHelper2 helper;

	GpsSettingsClickListener(ActivityHelper2 helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		helper.activity.startActivityForResult(intent, 0);
	}
}
