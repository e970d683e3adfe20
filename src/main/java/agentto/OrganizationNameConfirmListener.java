package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.TypeOrganization;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Confirms a hand-typed organization name on the TypeOrganization screen. It returns the name with
 * unit id -1 and then closes the screen.
 */
public class OrganizationNameConfirmListener implements View.OnClickListener {
	final TypeOrganization screen;

	public OrganizationNameConfirmListener(TypeOrganization screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// trim removes surrounding spaces, so input of only spaces counts as empty and the screen
		// stays open with no result set.
		String organizationName = TypeOrganization.getOrganizationNameText(this.screen).getText().toString().trim();

		if(organizationName == null || organizationName.equals("")){
			return;
		}
		Intent result = new Intent();
		result.putExtra("organizationUnitId", -1);
		result.putExtra("organizationName", organizationName);
		// Result code 200 marks a change of organization; otherwise the standard OK code is used,
		// so the caller can tell the two flows apart.
		if (TypeOrganization.isChangeOrganization(this.screen))
			this.screen.setResult(200, result);
		else
			this.screen.setResult(Activity.RESULT_OK, result);
		this.screen.finish();
	}
}
