/*
 * Sets the AddToTrustedNetwork screen's share-position indicator to the checked or unchecked text
 * whenever the toggle changes, writing the screen's field directly.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetwork;

import android.widget.CompoundButton;

public class TrustedNetworkToggleListener implements CompoundButton.OnCheckedChangeListener {

	final AddToTrustedNetwork element;
	private final String checkedText;
	private final String uncheckedText;

	public TrustedNetworkToggleListener(AddToTrustedNetwork addToTrustedNetwork, String checkedText, String uncheckedText) {
		this.element = addToTrustedNetwork;
		this.checkedText = checkedText;
		this.uncheckedText = uncheckedText;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		element.sharePositionIndicator.setText(isChecked ? checkedText : uncheckedText);
	}
}
