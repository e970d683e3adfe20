/*
 * Forwards each click to AntiCoaction.selectItem with the clicked view, so one instance can serve
 * every grid item.
 */
package agentto;

import agentto.application.shell.control.explorer.console.AntiCoaction;

import android.view.View;

public class AntiCoactionClickListener implements View.OnClickListener {

	final AntiCoaction activity;
	
	public AntiCoactionClickListener(AntiCoaction activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.selectItem(view);
	}
}
