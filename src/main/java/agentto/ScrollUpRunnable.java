/*
 * Mirror of ScrollDownRunnable that negates the offset, so an offset of 50 scrolls the view 50
 * pixels up.
 */
package agentto;

import agentto.application.shell.control.explorer.console.AntiCoaction;

public class ScrollUpRunnable implements Runnable {

	final AntiCoaction activity;
	private final int offset;
	
	public ScrollUpRunnable(AntiCoaction activity, int offset){
		this.activity = activity;
		this.offset = offset;
	}

	@Override
	public void run() {
		AntiCoaction.getScrollView(activity).scrollBy(0, -offset);
	}

}
