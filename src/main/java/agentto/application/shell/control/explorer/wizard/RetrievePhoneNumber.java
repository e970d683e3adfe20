/*
 * First wizard screen, which collects the phone number. onCreate creates the PersonSyncEntity and
 * WebServiceRequest tables and wires a SetupWizardController as the send button's listener. If the
 * terms are not yet accepted, it shows a terms dialog. Otherwise, a non-empty stored phone number
 * sends the user straight to AgenttoDataDownload. The activity watches the phone field to enable
 * the send button and exposes the field text through getPhoneNumber.
 */
package agentto.application.shell.control.explorer.wizard;

import agentto.WarningDialog;
import agentto.AlertDialogBuilder;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.PersonSyncEntity;
import agentto.FeatureCategory;
import agentto.SetupWizardController;
import agentto.WebServiceRequest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class RetrievePhoneNumber extends AgenttoActivity implements TextWatcher, android.view.View.OnClickListener {
	private SetupWizardController controller = null;
    private WarningDialog termsDialog = null;
    private EditText phoneNumberField;
    private Button sendButton = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		PersonSyncEntity personSyncDb = new PersonSyncEntity(this);
		personSyncDb.createTable();
		WebServiceRequest webServiceRequestDatabase = new WebServiceRequest(this);
		webServiceRequestDatabase.createTable();
		
		controller = new SetupWizardController(this);
		setController(controller);

		setContentView(R.layout.shell_control_explorer_wizard_phonenumber);
		phoneNumberField = (EditText)findViewById(R.id.shell_control_explorer_wizard_phoneNumber);
		phoneNumberField.addTextChangedListener(this);
		sendButton = (Button) findViewById(R.id.shell_control_explorer_wizard_phone_send);
		// Tags tell the buttons apart, because the same controller listens to the send, reject and
		// link buttons.
		sendButton.setTag("proceedButton");
		sendButton.setOnClickListener(controller);
		
		super.onCreate(savedInstanceState);
		
		if(!SetupWizardController.isTermsAccepted(getApplicationContext())) {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			
			builder.setTitleRes(R.string.shell_control_explorer_wizard_terms_title);
			builder.setCancelable(false);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogLayout = inflater.inflate(R.layout.shell_control_explorer_wizard_terms, null, false);
			Button button = (Button) dialogLayout.findViewById(R.id.shell_control_explorer_wizard_terms_acceptButton);
			button.setTag("acceptTermsButton");
			// Only the accept button is handled by this activity's onClick. Reject and the terms
			// link go to the controller.
			button.setOnClickListener(this);
			button = (Button) dialogLayout.findViewById(R.id.shell_control_explorer_wizard_terms_rejectButton);
			button.setTag("rejectTermsButton");
			button.setOnClickListener(controller);
			button = (Button) dialogLayout.findViewById(R.id.shell_control_explorer_wizard_terms_link);
			button.setTag("urlButton");
			button.setOnClickListener(controller);
			builder.setCustomView(dialogLayout);

			termsDialog = builder.create();
			termsDialog.show();
		} else {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// A null or empty stored number leaves the user on this screen to enter one.
			String phoneNumber = settings.getString("agentto.shell.control.explorer.wizard.phoneNumber", null);
			if(phoneNumber != null && !phoneNumber.equals("")) {
				Intent intent = new Intent(getApplicationContext(), AgenttoDataDownload.class);
				// Reuses an existing AgenttoDataDownload instance by bringing it to the front, and
				// copies this intent's extras onto the new intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(getIntent());
				startActivity(intent);
				// Finishing removes this screen, so back from the download screen does not return
				// here.
				finish();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public String getScreenTitle() {
		return null;
	}
	
	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Other;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored; any click here accepts the terms and then closes the terms
		// dialog if one was created.
		controller.acceptTerms();
		if(null != termsDialog) {
			termsDialog.dismiss();
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		int phoneNumberLength = s.length();
		boolean activate = new Boolean(false);
		
		// The send button is enabled only while the field has focus and holds more than 3
		// characters. For example, "1234" enables it, while "123" or an unfocused field disables
		// it.
		if (phoneNumberField.hasFocus() && phoneNumberLength > 3) {
			activate = new Boolean(true); 
		}
		
		if (activate) {
		       sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Returns the field's current text as typed, with no validation applied here.
	 */
	public String getPhoneNumber() {
		return phoneNumberField.getText().toString();
	}
}
