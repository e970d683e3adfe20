/*
 * TextWatcher holding a reference to an OrganizationPicker. All three callbacks have empty bodies,
 * so text changes in the watched field trigger nothing.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OrganizationPicker;

import android.text.Editable;
import android.text.TextWatcher;

public class OrganizationSearchWatcher implements TextWatcher {

	final OrganizationPicker picker;

	public OrganizationSearchWatcher(OrganizationPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
