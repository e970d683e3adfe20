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

		// 600 means the input can be sent, and 171 is the email error shown as a toast. Any other
		// code goes to showError.
		int userInputError = AddToTrustedNetworkByEmail.getValidationError(element);

		switch(userInputError)
		{
		case 600:
			AddByEmailTask addByEmailTask = new AddByEmailTask(element); 
			addByEmailTask.execute(new Boolean[0]);
			break;
		case 171:
			Toast.makeText(element, element.getString(R.string.add_friend_by_email_error_user_email), Toast.LENGTH_LONG).show();
			break;
		default:
			element.showError(userInputError);
			break;
		}
	}
}
