/*
 * Touch listener that calls Agentto.showSliderTestHint with false on each touch, then returns
 * false so the touch is not consumed.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.view.MotionEvent;
import android.view.View;

public class CollapseOnTouchListener implements View.OnTouchListener {

	final Agentto console;
	
	public CollapseOnTouchListener(Agentto console) {
		this.console = console;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Agentto.showSliderTestHint(console, false);
		
		return false;
	}
}
