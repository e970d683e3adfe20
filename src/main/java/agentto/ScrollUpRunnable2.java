/*
 * Passes the negated amount to scrollBy, so a positive amount moves the scroll view up by that
 * many pixels.
 */
package agentto;

import agentto.application.shell.control.explorer.console.anticoaction.AbsAntiCoaction;

public class ScrollUpRunnable2 implements Runnable {

	final AbsAntiCoaction coaction;
	private final int amount;
	
	public ScrollUpRunnable2(AbsAntiCoaction coaction, int amount){
		this.coaction = coaction;
		this.amount = amount;
	}
	@Override
	public void run() {
		AbsAntiCoaction.getScrollView(coaction).scrollBy(0, -amount);
	}
}
