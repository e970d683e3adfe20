package agentto;

import agentto.application.shell.control.explorer.lockScreen.LockScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Manages the update of the time text on the lock screen
 * when the time changes
 */
public class ClockReceiver extends BroadcastReceiver {
	final LockScreen screen;

	public ClockReceiver(LockScreen screen) {
		super();
		this.screen = screen;
	}
	
	/**
	 * The intent's contents are ignored; the clock text is reset from the screen's current time
	 * text on each broadcast.
	 */
	@Override
  public void onReceive(Context context, Intent intent) {
		// Update the UI
      LockScreen.getClockText(this.screen).setText(LockScreen.getTimeText(this.screen));
	}
}
