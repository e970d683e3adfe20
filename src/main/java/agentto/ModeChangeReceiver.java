package agentto;

import agentto.application.shell.control.explorer.console.AgenttoSlider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the new mode on the slider's handle when the state machine changes mode.
 */
public class ModeChangeReceiver extends BroadcastReceiver {
	final AgenttoSlider slider;

	public ModeChangeReceiver(AgenttoSlider slider) {
		super();
		this.slider = slider;
	}

	/**
	 * A missing mode or a broadcast flagged silent leaves the handle unchanged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		String mode = extras.getString("mode");
		if (mode == null || extras.getBoolean("silent", false))
			return;
		this.slider.setHandleText(mode);
	}
}
