/*
 * Retry button for a failed organization lookup. It dismisses the dialog and starts a new fetch
 * from the picker's stored latitude and longitude.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.content.DialogInterface;

public class RetryLookupListener implements DialogInterface.OnClickListener {

	final ComplaintOrganizationPicker owner;

	public RetryLookupListener(ComplaintOrganizationPicker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		OrganizationPickerController provider = ComplaintOrganizationPicker.getOrganizationProvider(this.owner);
		// startFetch does nothing while a previous fetch task is still referenced, so repeated
		// taps start at most one lookup.
		provider.startFetch(this.owner.latitude, this.owner.longitude);
	}
}
