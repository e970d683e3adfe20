/*
 * Confirm button of the help category warning dialog: it dismisses the dialog first and then asks
 * the picker to confirm its current selection.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.HelpCategoryPicker;

import android.view.View;

public class HelpCategoryConfirmListener implements View.OnClickListener {
	final HelpCategoryPicker picker;
	private final WarningDialog dialog;

	public HelpCategoryConfirmListener(final HelpCategoryPicker picker, final WarningDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		picker.confirmSelection();
	}
}
