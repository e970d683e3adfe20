package agentto;

import agentto.application.shell.control.explorer.lockScreen.LockScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the new mode on the lock screen's slider when the state machine changes mode.
 */
public class ModeChangedReceiver extends BroadcastReceiver {
	final LockScreen screen;

	public ModeChangedReceiver(LockScreen screen) {
		super();
		this.screen = screen;
	}

	/**
	 * A missing mode or a broadcast flagged silent leaves the slider unchanged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		String mode = extras.getString("mode");
		if (mode == null || extras.getBoolean("silent", false))
			return;
		this.screen.showSliderMessage(mode);
	}
}
