package agentto.application.shell.central.sensors.host.learning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

/**
 * This class processes broadcast events related to the battery and 
 * events created by other applications and records these to Learning 
 * via the LearningControl class.
 */
public class LearningReceiver extends BroadcastReceiver {

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Handles the custom add action and power connect or disconnect. Any other action does
		// nothing.
		if(intent!=null)
	    {    
	         String action = intent.getAction();
	         if(action!=null)
	         { 
	        	 if (action.equals("agentto.intent.action.LEARNING_ADD"))
	        	 {
	        		 Bundle extras = intent.getExtras();
	        		 if (extras != null && extras.size() > 0)
	        		 {
	        			 LearningControl control = LearningControl.getInstance();
	        			 for (String key : extras.keySet())
	        			 {
	        				 // Each extra key becomes an event name. Its value must be an Object
	        				 // array such as String[]; any other type is skipped.
	        				 Object value = extras.get(key);
	        				 if (value instanceof Object[])
	        				 {
	        					 control.recordEvent(key, (Object[]) value);
	        				 }
	        			 }
	        		 }
	        	 }
	        	 else if (action.equals("android.intent.action.ACTION_POWER_CONNECTED"))
	        	 {
	        		 // Level and source may each be null if the battery state cannot be read.
	        		 LearningControl.getInstance().recordEvent("PC", getBatteryLevel(context), getPowerSource(context));
	        	 }
	        	 else if (action.equals("android.intent.action.ACTION_POWER_DISCONNECTED"))
	        	 {
	        		 LearningControl.getInstance().recordEvent("PD", getBatteryLevel(context), getPowerSource(context));
	        	 }
	         }
	     }
	}
	
	/*
	 * Indication as to whether the device is connected to power and if so, 
	 * what source is being used.
	 */
	private String getPowerSource(Context context)
	{
	        String powerSource = null;	
	        
	        try
	        {
		        IntentFilter powerIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		        // A null receiver returns the last sticky battery intent without registering. If
		        // that intent is null, the exception is caught and null is returned.
		        Intent inflatingIntent = context.getApplicationContext().registerReceiver(null, powerIntentFilter);
		        // Plug values other than AC, USB and 0 leave the source null.
		        int pluggedIn = inflatingIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		        
		        if (pluggedIn > -1)
		        {
			        if(pluggedIn == BatteryManager.BATTERY_PLUGGED_AC)
			        {
			                powerSource = "AC";
			        }
			        else if(pluggedIn == BatteryManager.BATTERY_PLUGGED_USB)
			        {
			                powerSource = "USB";
			        }
			        else if(pluggedIn == 0)
			        {
			                powerSource="BAT";
			        } 
		        }
	        }
	        catch (Exception ex)
	        {
	        	
	        }
	        
	        return powerSource;
	}	
	
	/*
	 * Battery level expressed as a percentage (0 to 100), returned as a string.
	 */
	private String getBatteryLevel(Context context)
	{
		String batteryLevel = null;
        
        try
        {
	        IntentFilter levelIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, levelIntentFilter);
	        
	        int currentLevel = batteryIntent.getIntExtra("level", -1);
	        // Read as double so the division is not integer division: 45 / 100 would give 0.
	        double scale = batteryIntent.getIntExtra("scale", -1);
	        double batteryPercentage = -1;
	        
	        if(currentLevel >= 0 && scale > 0)
	        {
		        // Level 45 with scale 100 gives "45.0". Missing values give "-1.0".
		        batteryPercentage= (currentLevel / scale)*100.0;  
		    }
	
		    batteryLevel = String.valueOf(batteryPercentage);
        }
        catch (Exception ex)
        {
        	
        }
        
        return batteryLevel;
	}

}
