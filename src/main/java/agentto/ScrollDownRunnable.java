/*
 * When run, scrolls the AntiCoaction scroll view by offset pixels along y; a negative offset would
 * scroll up instead.
 */
package agentto;

import agentto.application.shell.control.explorer.console.AntiCoaction;

public class ScrollDownRunnable  implements Runnable {
	
	final AntiCoaction activity;
	private final int offset;
	
	public ScrollDownRunnable(AntiCoaction activity, int offset){
		this.activity = activity;
		this.offset = offset;
	}

	@Override
	public void run() {
		AntiCoaction.getScrollView(activity).scrollBy(0, offset);
	}
}
