/*
 * Opens the organization picker in change mode with the complaint's current name, unit id and
 * occurrence type. Latitude and longitude are added when the screen has a location.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCreation;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.content.Intent;
import android.view.View;

/**
 * Organization name of the complaint: reopens the organization picker to change it. The picker
 * answers with result 700 (ComplaintOrganizationPicker.SELECT_ORGANIZATION_CODE).
 */
public class CreationTitleClickListener implements View.OnClickListener {
	final ComplaintCreation creation;

	public CreationTitleClickListener(ComplaintCreation creation) {
		this.creation = creation;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(creation, ComplaintOrganizationPicker.class);
		intent.putExtra(ComplaintOrganizationPicker.EXTRA_CHANGE_ORGANIZATION, true);
		intent.putExtra(ComplaintOrganizationPicker.EXTRA_ORGANIZATION_NAME, creation.organizationName);
		intent.putExtra(ComplaintOrganizationPicker.EXTRA_ORGANIZATION_UNIT_ID, creation.organizationUnitId);
		intent.putExtra(ComplaintOrganizationPicker.EXTRA_ORGANIZATION_TYPE, creation.occurrenceType);
		// Without a location, both coordinate extras are left out rather than sent as defaults.
		Position2 location = creation.getLocation();
		if (location != null) {
			intent.putExtra(ComplaintOrganizationPicker.EXTRA_LATITUDE, location.getLatitude());
			intent.putExtra(ComplaintOrganizationPicker.EXTRA_LONGITUDE, location.getLongitude());
		}
		// The same constant, 700, serves as the request code here and as the result code that
		// CreationPresenter checks.
		creation.startActivityForResult(intent, ComplaintOrganizationPicker.SELECT_ORGANIZATION_CODE);
	}
}
