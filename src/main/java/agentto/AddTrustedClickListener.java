/*
 * Handles the OK button of the last-trusted-friend dialog. It opens the add-to-trusted screen for
 * the relationship level fixed when the dialog was built, then closes the dialog.
 */
package agentto;

import android.view.View;

/**
 * Ok button listener of the last trusted friend dialog
 */
class AddTrustedClickListener implements View.OnClickListener {

	// =============================================================================
	// Fields
	// =============================================================================
	private final WarningDialog dialog;
	/**
	 * Taken from the tapped placeholder entry and passed unchanged to openAddToTrusted.
	 */
	private final RelationshipLevel relationshipType;
	final PeoplePanelPresenter controller;

	// =============================================================================
	// Constructors
	// =============================================================================
	AddTrustedClickListener(final PeoplePanelPresenter controller,
			final RelationshipLevel relationshipType, final WarningDialog dialog) {
		this.controller = controller;
		this.relationshipType = relationshipType;
		this.dialog = dialog;
	}

	// =============================================================================
	// Methods from Interfaces
	// =============================================================================
	@Override
	public void onClick(View v) {

		// The add screen is started before the dialog is dismissed, and both calls run on the UI
		// thread within the click.
		controller.openAddToTrusted(relationshipType);
		dialog.dismiss();
	}

}
