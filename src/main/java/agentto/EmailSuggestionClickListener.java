/*
 * Fills the name and email inputs from a tapped suggestion by cutting fixed-length prefixes out of
 * the item's text.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.view.View;
import android.widget.AdapterView;

public class EmailSuggestionClickListener implements AdapterView.OnItemClickListener {

	final AddToTrustedNetworkByEmail addToTrustedNetworkByEmail;

	public EmailSuggestionClickListener(AddToTrustedNetworkByEmail addToTrustedNetworkByEmail) {
		this.addToTrustedNetworkByEmail = addToTrustedNetworkByEmail;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Text of the clicked item in the list
		String listValue = parent.getItemAtPosition(position).toString();

		//Parses the name and email
		String[] listValueParts = listValue.split(", ");
		listValueParts[1] = listValueParts[1].substring(5, listValueParts[1].length() - 1);
		listValueParts[0] = listValueParts[0].substring(7);

		AddToTrustedNetworkByEmail.getNameInput(addToTrustedNetworkByEmail).setText(listValueParts[1]);
		
		AddToTrustedNetworkByEmail.getEmailInput(addToTrustedNetworkByEmail).setText(listValueParts[0]);

	}

}
