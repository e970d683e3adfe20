/*
 * Forwards each click to the given AbsAntiCoaction's toggleSelection, passing along the clicked
 * view.
 */
package agentto;

import agentto.application.shell.control.explorer.console.anticoaction.AbsAntiCoaction;

import android.view.View;

public class AntiCoactionClickListener2 implements View.OnClickListener {

	final AbsAntiCoaction coaction;
	public AntiCoactionClickListener2(AbsAntiCoaction coaction){
		this.coaction = coaction;
	}
	
	@Override
	public void onClick(View v) {
		coaction.toggleSelection(v);
	}
	
}
