/*
 * Tells the user that GPS is disabled through a dialog marked non-cancelable, with a back button
 * wired to CancelFinishListener and a settings button wired to OpenSettingsClickListener.
 */
package agentto.application.shell.central.settings;

import agentto.AlertDialogBuilder;
import agentto.CancelFinishListener;
import agentto.Logger;
import agentto.OpenSettingsClickListener;
import agentto.application.R;

import android.app.Activity;
import android.os.Bundle;

public class LocationStatusActivity extends Activity {
	
	private final String TAG = "LocationStatusActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shell_central_settings_location_status);
		try{
			AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setTitleRes(R.string.shell_central_sensors_gps_disabled_title);
			alertDialogBuilder.setContentRes(R.string.shell_central_sensors_gps_disabled_message);
			alertDialogBuilder.setNegativeButtonRes(R.string.shell_central_sensors_gps_disabled_button_back, new CancelFinishListener(this));
			alertDialogBuilder.setPositiveButtonRes(R.string.shell_central_sensors_gps_disabled_button_settings, new OpenSettingsClickListener(this));
        	alertDialogBuilder.create().show();
        } catch(Exception e){
        	Logger.error(TAG, "Error showing location status dialog." + e);
        	finish();
        }
	}
	

}
