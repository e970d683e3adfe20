/*
 * Adds the person named by the EXTRA_PID extra to the trust network. The base class builds the
 * views, this class attaches the position-sharing toggle, and loadData starts
 * AddToTrustedNetworkTask.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.panel;

import agentto.AddToTrustedNetworkTask;
import agentto.TrustedNetworkToggleListener;
import agentto.application.R;

import android.os.Bundle;

/**
 * @class AddToTrustedNetwork
 * 
 *        Adds a contact, with some data, to the trust network
 * 
 */
public class AddToTrustedNetwork extends BaseManagingPeople {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Must run first, since it sets sharePositionCheckBox and confirmButton, which are null until
	// then.
	super.onCreate(savedInstanceState);

	final String yes = getString(R.string.shell_yes_caps);
	final String no = getString(R.string.shell_no_caps);

	// Toggle position sharing
	sharePositionCheckBox.setOnCheckedChangeListener(new TrustedNetworkToggleListener(this, yes, no));

	confirmButton.setOnClickListener(this.confirmListener);
	// Alpha 255 makes the icon fully opaque; buttons without a drawable are skipped.
	if (confirmButton.getDrawable() != null)
	    confirmButton.getDrawable().setAlpha(255);
    }

    @Override
    public void loadData() {
	new AddToTrustedNetworkTask(this, null).execute();

    }

    @Override
    public String getScreenTitle() {
	return getString(R.string.contacts_add_friend);
    }
}
