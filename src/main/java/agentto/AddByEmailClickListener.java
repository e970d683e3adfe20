/*
 * Handles a tap on the add-by-email button. It copies the trimmed name and email from the screen's
 * edit fields back into the screen and asks the screen for a validation code. A valid result
 * starts AddByEmailTask, the own-email code shows a long toast, and any other code goes to
 * showError.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.view.View;
import android.widget.Toast;

public class AddByEmailClickListener implements View.OnClickListener {
	
	final AddToTrustedNetworkByEmail element;

	public AddByEmailClickListener(AddToTrustedNetworkByEmail addToTrustedNetworkByEmail) {
		this.element = addToTrustedNetworkByEmail;
	}

	@Override
	public void onClick(View v) {
		//Sets the field values retrieved from the fields in the view (in case they where updated)
		AddToTrustedNetworkByEmail.setName(element, AddToTrustedNetworkByEmail.getNameEdit(element).getText().toString().trim());
		AddToTrustedNetworkByEmail.setEmail(element, AddToTrustedNetworkByEmail.getEmailEdit(element).getText().toString().trim());

		int userInputError = AddToTrustedNetworkByEmail.getValidationError(element);

		switch(userInputError)
		{
		case AddToTrustedNetworkByEmail.RESULT_VALID:
			AddByEmailTask addByEmailTask = new AddByEmailTask(element); 
			// The task takes no real input, so an empty Boolean array fills execute's varargs.
			addByEmailTask.execute(new Boolean[0]);
			break;
		case AddToTrustedNetworkByEmail.ERROR_OWN_EMAIL:
			Toast.makeText(element, element.getString(R.string.add_friend_by_email_error_user_email), Toast.LENGTH_LONG).show();
			break;
		default:
			element.showError(userInputError);
			break;
		}
	}
}
