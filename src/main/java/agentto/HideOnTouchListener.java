/*
 * Touch listener that calls Agentto.showSliderMenuHint with two false flags on each touch and
 * returns false, so the view still handles the event.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.view.MotionEvent;
import android.view.View;

public class HideOnTouchListener implements View.OnTouchListener {

	final Agentto console;
	
	public HideOnTouchListener(Agentto console) {
		this.console = console;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Agentto.showSliderMenuHint(console, false, false);
		
		return false;
	}
}
