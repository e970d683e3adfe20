/*
 * Button listener for a WarningDialog raised over ComplaintCategoryPicker. The dialog is fixed
 * when the listener is built, and a click acts on that dialog alone, never on the picker.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCategoryPicker;

import android.view.View;

/**
 * Only dismisses the warning and leaves the picker open.
 */
public class WarningDialogClickListener implements View.OnClickListener {
	final ComplaintCategoryPicker owner;
	private final WarningDialog dialog;

	public WarningDialogClickListener(ComplaintCategoryPicker owner, WarningDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
