/*
 * Cancel button of the help category warning dialog: it only dismisses the dialog, so
 * confirmSelection is not called on the picker.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.HelpCategoryPicker;

import android.view.View;

public class HelpCategoryCancelListener implements View.OnClickListener {
	final HelpCategoryPicker picker;
	private final WarningDialog dialog;

	public HelpCategoryCancelListener(final HelpCategoryPicker picker, final WarningDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
