package agentto;

import agentto.application.shell.control.explorer.lockScreen.LockScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Manages the update of the battery level text on the lock screen
 * when the battery level changes
 */
public class BatteryLevelReceiver extends BroadcastReceiver {
	final LockScreen screen;

	public BatteryLevelReceiver(LockScreen screen) {
		super();
		this.screen = screen;
	}
	
	@Override
  public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra("level", -1);
    int scale = intent.getIntExtra("scale", -1);
    int batteryLevel = -1;
    
    // A missing level or a non-positive scale shows -1%. Integer division truncates, so level 45
    // of scale 200 gives 22.
    if( level >= 0 && scale > 0 ) {
        batteryLevel = (level * 100) / scale;                    
    }
    
    // Set the text on the battery level
    LockScreen.getBatteryText(this.screen).setText(Integer.toString(batteryLevel) + "%");
	}
}
