/*
 * Handles the Cancel button of the last-trusted-friend dialog by closing it without opening any
 * screen.
 */
package agentto;

import android.view.View;

// Cancel button listener of the last trusted friend dialog
class DismissDialogListener5 implements View.OnClickListener {

	// =============================================================================
	// Fields
	// =============================================================================
	private final WarningDialog dialog;
	final PeoplePanelPresenter controller;

	// =============================================================================
	// Constructors
	// =============================================================================
	DismissDialogListener5(final PeoplePanelPresenter controller,
			final WarningDialog dialog) {
		this.controller = controller;
		// The same dialog instance that showLastTrustedDialog shows and that this listener
		// dismisses.
		this.dialog = dialog;
	}

	// =============================================================================
	// Methods from Interfaces
	// =============================================================================
	@Override
	public void onClick(View v) {

		// Dismissing is the whole effect. No add screen opens, so while the count stays at 11,
		// tapping the add box shows this dialog again.
		dialog.dismiss();
	}

}
