/*
 * Shows the email input's reset button only while that field holds at least two characters. Only
 * afterTextChanged acts, and it reads the text from the screen's email input, not from the
 * Editable passed in.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class EmailFieldWatcher implements TextWatcher {

	final AddToTrustedNetworkByEmail addToTrustedNetworkByEmail;
	
	public EmailFieldWatcher(AddToTrustedNetworkByEmail addToTrustedNetworkByEmail) {
		this.addToTrustedNetworkByEmail = addToTrustedNetworkByEmail;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String currentAutoCompleteString = AddToTrustedNetworkByEmail.getEmailInput(addToTrustedNetworkByEmail).getText().toString();
		// "a" hides the button, keeping its space since INVISIBLE is used, while "ab" shows it.
		if (currentAutoCompleteString.length() >= 2)
			AddToTrustedNetworkByEmail.getResetEmailButton(addToTrustedNetworkByEmail).setVisibility(View.VISIBLE);
		else
			AddToTrustedNetworkByEmail.getResetEmailButton(addToTrustedNetworkByEmail).setVisibility(View.INVISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
