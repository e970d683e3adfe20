package agentto.execution.cloudConnector.statusReport.statusEncode.messages;

import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.BatteryManager;

/**
 * Defines a device status type status message  
 * ...Holds the battery level and whether GPS is enabled.
 * 
 */
public class DeviceStatus extends StatusMessage{
	
	public double BatteryLevel;
	public String GPSEnabled;
	
	/**
	 * The base fields are set first, then the battery level and GPS state.
	 */
	public DeviceStatus(Context context)
	{
		super(context);
		this.updateBatteryLevel(context);
		this.updateGpsStatus(context);
	}
	
	// Setters
	private void updateGpsStatus(Context context) {
		LocationManager locmgr = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Sent as the string "1" or "0", not as a boolean.
		this.GPSEnabled = (locmgr.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0");
	}
	
	private void updateBatteryLevel(Context context){
		this.BatteryLevel = getBatteryLevel(context);
	}
	
	// Getters
	
	public static double getBatteryLevel(Context context) {        
	    // A null receiver returns the last sticky battery intent without registering anything.
	    Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	    int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

	    // Missing or invalid extras yield -1
	    if(level < 0 || scale <= 0) {
	        return -1;
	    }

	    // A fraction from 0 to 1; for example, level 45 on scale 100 gives 0.45.
	    return ((double)level / (double)scale);
	}

}
