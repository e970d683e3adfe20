/*
 * Keeps the share-position indicator text in step with a toggle, showing the checked text when on
 * and the unchecked text when off. Both strings are fixed at construction, so new wording needs a
 * new listener.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.widget.CompoundButton;

public class EmailToggleListener implements CompoundButton.OnCheckedChangeListener {

	final AddToTrustedNetworkByEmail element;
	private final String checkedText;
	private final String uncheckedText;

	public EmailToggleListener(AddToTrustedNetworkByEmail addToTrustedNetworkByEmail, String checkedText, String uncheckedText) {
		this.element = addToTrustedNetworkByEmail;
		this.checkedText = checkedText;
		this.uncheckedText = uncheckedText;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AddToTrustedNetworkByEmail.getSharePositionIndicator(element).setText(isChecked ? checkedText : uncheckedText);
	}
}
