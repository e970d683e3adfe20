/*
 * On click, dismisses the registration activity's dialog and has its controller open the
 * categories screen, which also finishes that activity.
 */
package agentto;

import agentto.application.shell.control.explorer.console.anticoaction.RegisterAntiCoaction;

import android.view.View;

public class DismissAndRefreshClickListener implements View.OnClickListener {

	final RegisterAntiCoaction coaction;
	
	public DismissAndRefreshClickListener(RegisterAntiCoaction coaction){
		this.coaction = coaction;
	}

	@Override
	public void onClick(View view) {
		RegisterAntiCoaction.getDialog(coaction).dismiss();
		coaction.controller.openCategories();
	}
	
}
