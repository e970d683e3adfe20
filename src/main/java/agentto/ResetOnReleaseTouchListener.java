/*
 * On ACTION_UP it calls Agentto.showAddFriendsHint with false flags, then
 * showNewFunctionalitiesHint with resetOnRelease as its second flag.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.view.MotionEvent;
import android.view.View;

public class ResetOnReleaseTouchListener implements View.OnTouchListener {

	final Agentto console;
	
	private final boolean resetOnRelease;

	public ResetOnReleaseTouchListener(Agentto console, boolean resetOnRelease) {
		
		this.console = console;
		this.resetOnRelease = resetOnRelease;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				Agentto.showAddFriendsHint(console,false, false);
				
				Agentto.showNewFunctionalitiesHint(console, true, resetOnRelease, true);

				break;
		}
		
		// Every event is consumed, so the underlying view gets no touches.
		return true; 
	}
}
