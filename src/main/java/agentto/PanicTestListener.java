package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;

import android.view.View;

/**
 * Test button on the Emergency screen: runs a silent panic, or only shows a message that the test
 * is unavailable when the countdown is disabled.
 */
public class PanicTestListener implements View.OnClickListener {
	
	final Emergency screen;
	
	public PanicTestListener(Emergency screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// With the countdown disabled no panic is triggered at all.
		if (Emergency.isCountdownDisabled(this.screen)) {
			String message = this.screen.getString(R.string.shell_panic_test_not_available_in_test_mode);
			new ToastMessage(this.screen, message, false, 1500, true);
		} else {
			this.screen.onSilentPanic();
		}		
	}
}
