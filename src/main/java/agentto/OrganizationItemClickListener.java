/*
 * Handles taps in the organization list, with two modes chosen by the picker's change-organization
 * flag. In change mode, a real unit is returned straight to the caller through returnSelection,
 * with result code 700. Outside it, a real unit opens the category picker. In both modes the -1
 * row opens the type-organization screen, passing true or false for changing.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.view.View;
import android.widget.AdapterView;

public class OrganizationItemClickListener implements AdapterView.OnItemClickListener{

	final ComplaintOrganizationPicker owner;

	public OrganizationItemClickListener(ComplaintOrganizationPicker owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		OrganizationAdapter2 adapter = ComplaintOrganizationPicker.getAdapter(this.owner);
		OrganizationItem item = (OrganizationItem) adapter.getItem(position);

		if (ComplaintOrganizationPicker.isChangeOrganization(this.owner)) {	

			// Resolved before the check below because the survey restriction depends on the
			// currently selected unit.
			int organizationUnitId = ComplaintOrganizationPicker.resolveSelectedUnitId(this.owner);

			// The other-organization row is refused for SURVEY complaints unless the selected unit
			// id is 84; the user then sees a warning and nothing else happens.
			if (item.getId() == -1 && OccurrenceCategoryType.valueOf(ComplaintOrganizationPicker.getOrganizationType(this.owner)) == OccurrenceCategoryType.SURVEY
					&& organizationUnitId != 84) {

				this.owner.showUnavailableWarning();

			} else {					

				if (item.getId() == -1) {

					String type = this.owner.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_subTitle);

					ComplaintOrganizationPicker.openTypeOrganization(owner, type, true, false);

				} else {
					//seleciona a organizationUnitId existente
					OrganizationPickerController controller = ComplaintOrganizationPicker.getOrganizationProvider(this.owner);
					controller.returnSelection(item.getId(), item.getName());
				}
			}
		} else {

			if (item.getId() == -1) {
				String type = this.owner.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_subTitle);
				ComplaintOrganizationPicker.openTypeOrganization(owner, type, false, false);
			} else {
				OrganizationPickerController controller = ComplaintOrganizationPicker.getOrganizationProvider(this.owner);
				controller.openCategoryPicker(item.getName(), item.getId());
			}
		}	
	}
}
