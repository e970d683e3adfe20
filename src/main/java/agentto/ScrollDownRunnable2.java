/*
 * When run, scrolls the activity's scroll view down by the given number of pixels. A negative
 * amount scrolls up.
 */
package agentto;

import agentto.application.shell.control.explorer.console.anticoaction.AbsAntiCoaction;

public class ScrollDownRunnable2 implements Runnable{

	final AbsAntiCoaction coaction;
	private final int amount;
	public ScrollDownRunnable2(AbsAntiCoaction coaction, int amount){
		this.coaction = coaction;
		this.amount = amount;
	}
	
	@Override
	public void run() {
		AbsAntiCoaction.getScrollView(coaction).scrollBy(0, amount);
	}
}
