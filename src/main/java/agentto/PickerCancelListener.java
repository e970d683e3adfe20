/*
 * Cancel button for the organization picker that sets result code 500 and closes the activity.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.view.View;

public class PickerCancelListener implements View.OnClickListener {

	final ComplaintOrganizationPicker owner;
	public PickerCancelListener(ComplaintOrganizationPicker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		// Code 500 lets the caller tell cancellation apart from a returned selection, which uses
		// 700.
		this.owner.setResult(500);
		this.owner.finish();
	}
}
