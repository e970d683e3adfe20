/*
 * Touch listener acting only on ACTION_UP: it calls Agentto.showNewFunctionalitiesHint with all
 * flags false and, if refreshOnRelease is set, showSliderMenuHint with true, true.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.view.MotionEvent;
import android.view.View;

public class RefreshOnReleaseTouchListener implements View.OnTouchListener {

	final Agentto console;
	
	private final boolean refreshOnRelease;

	public RefreshOnReleaseTouchListener(Agentto console, boolean refreshOnRelease) {
		
		this.console = console;
		this.refreshOnRelease = refreshOnRelease;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				Agentto.showNewFunctionalitiesHint(console,false,false, false);
				
				if (refreshOnRelease) {

					Agentto.showSliderMenuHint(console, true, true);
				}

				break;
		}
		
		// Returning true consumes every event, down and move included, so the view's own handling
		// never runs.
		return true; 
	}
}
