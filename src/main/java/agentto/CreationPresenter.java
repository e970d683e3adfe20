/*
 * Builds on the shared complaint controller for a new complaint. The category picker intent
 * carries the current category, the anonymous choice and the target unit. An organization picker
 * result replaces the screen's unit id and name. After the complaint row is saved, the target
 * stakeholder and a personal information notification are written, and serialize builds the
 * registration JSON. The screen's organizationUnitId and organizationName fields are the state
 * that all of these steps read or write.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCategoryPicker;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCreation;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.content.Intent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Controller of the complaint creation screen. Besides the common creation steps it keeps the
 * complaint's target organization, which the user may change (result 700).
 */
public class CreationPresenter extends ComplaintController {

	/**
	 * The superclass keeps this as activity, and every cast below relies on it being this
	 * ComplaintCreation.
	 */
	public CreationPresenter(ComplaintCreation activity) {
		super(activity);
	}

	/**
	 * Whether the anonymous dialog was showing when the state was saved.
	 */
	public boolean shouldShowDialog() {
		return isAnonymousDialogShowing();
	}

	@Override
	public Intent createCategoryIntent() {
		ComplaintCreation creation = (ComplaintCreation) activity;
		// Flags the picker as changing the category and passes the current category key, the
		// anonymous choice and the screen's target unit id.
		return new Intent(activity, ComplaintCategoryPicker.class)
				.putExtra("bodyguard_occurrence_extra_selected_key", categoryKey)
				.putExtra(ComplaintCategoryPicker.EXTRA_FROM_CHANGE_CATEGORY, true)
				.putExtra(ComplaintCategoryPicker.EXTRA_IS_ANONYMOUS, creation.isAnonymous())
				.putExtra(ComplaintCreation.EXTRA_ORGANIZATION_UNIT_ID, creation.organizationUnitId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass handles its own results first; this block then reacts only to the
		// organization code.
		super.onActivityResult(requestCode, resultCode, data);

		// The organization picker returns the chosen unit and name with code 700.
		if (resultCode == ComplaintOrganizationPicker.SELECT_ORGANIZATION_CODE && data != null) {
			ComplaintCreation creation = (ComplaintCreation) activity;
			// A missing unit extra gives -1, which serialize treats as no unit, so it sends the
			// name instead.
			creation.organizationUnitId = data.getIntExtra(ComplaintCreation.EXTRA_ORGANIZATION_UNIT_ID, -1);
			creation.organizationName = data.getStringExtra(ComplaintCreation.EXTRA_ORGANIZATION_NAME);
			// The shown name is refreshed only after both fields have been replaced.
			creation.showOrganizationName();
		}
	}

	/**
	 * Stores the complaint's TARGET organization stakeholder and its information notification.
	 */
	@Override
	public void onComplaintSaved(Occurrence complaint) {
		ComplaintCreation creation = (ComplaintCreation) activity;

		// Ties the target stakeholder to the saved complaint row and records it as already
		// acknowledged.
		Stakeholder target = new Stakeholder(activity);
		target.setOccurrenceRowId(complaint.getId());
		target.setStakeholderCategory(StakeholderCategory.ORGANIZATION);
		target.setOrganizationName(creation.organizationName);
		target.setOrganizationUnitId(creation.organizationUnitId);
		target.setStakeholderType(StakeholderType.TARGET);
		target.setStatus(InvitationStatus.ACKNOWLEDGED);
		target.save();

		InformationNotification notification = new InformationNotification(activity);
		notification.setDate(new Date());
		notification.setGroupRowId(complaint.getId());
		// The notification groups under the complaint row and is active only for a non-anonymous
		// complaint, e.g. isAnonymous true gives isActive false.
		notification.setIsActive(!creation.isAnonymous());
		notification.setSenderId(currentPersonId);
		notification.setSenderName(currentPersonName);
		notification.setTitle(activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_title));
		notification.setSubtitle(complaint.getTitle());
		notification.setCategory(NotificationCategory.Information);
		notification.setInformationType(InformationType.Complaint);
		// Starts with one unseen item in the personal scope.
		notification.setNewCount(1);
		notification.setNotificationScope(NotificationScope.PERSONAL);
		notification.save();
	}

	@Override
	public JSONStringer serialize(Occurrence complaint) {
		// categoryKey is a stored category row; the server id read from that row is what gets
		// sent.
		OccurrenceCategory category = OccurrenceCategory.findById(activity, OccurrenceCategory.class, categoryKey);
		int categoryId = category.getCategoryId();

		// Each address part stays empty and is left out of the JSON unless the position's address
		// supplies a non-null value.
		String city = "";
		String administrativeArea = "";
		String country = "";
		JSONStringer stringer = new JSONStringer();

		try {
			Position2 position = complaint.getPosition();
			// Parsing the position's own JSON text makes it nest as an object rather than as a
			// quoted string.
			JSONObject jsonPosition = position == null ? null : new JSONObject(position.toJson());
			if (position != null) {
				AddressInformation addressInformation = position.getAddressInformation();
				if (addressInformation != null) {
					city = addressInformation.getCity() != null ? addressInformation.getCity() : city;
					administrativeArea = addressInformation.getAbbrevState() != null ? addressInformation.getAbbrevState() : administrativeArea;
					country = addressInformation.getAbbrevCountry() != null ? addressInformation.getAbbrevCountry() : country;
				}
			}

			// The entry date uses the /Date(millis)/ form, e.g. 1000 ms gives /Date(1000)/. The
			// stakeholder type, category and scope are sent as enum ordinals.
			stringer.object()
				.key("entryDate").value("/Date(" + complaint.getEntryDate().getTime() + ")/")
				.key("initiatorType").value(StakeholderType.INITIATOR.ordinal())
				.key("initiatorId").value(currentPersonId)
				.key("initiatorCategory").value(StakeholderCategory.PERSON.ordinal())
				.key("title").value(complaint.getTitle())
				.key("description").value(complaint.getDescription())
				.key("occScope").value(complaint.getOccurenceScope().ordinal())
				.key("returnOccurrenceData").value(true)
				.key("occurrenceCategoryId").value(categoryId);
			if (!"".equals(city)) {
				stringer.key("city").value(city);
			}
			if (!"".equals(administrativeArea)) {
				stringer.key("administrativeArea").value(administrativeArea);
			}
			if (!"".equals(country)) {
				stringer.key("country").value(country);
			}
			if (jsonPosition != null) {
				stringer.key("position").value(jsonPosition);
			}
			// The target: the picked unit, or the typed name when no unit was picked.
			ComplaintCreation creation = (ComplaintCreation) activity;
			// A unit id of 0 or -1 counts as not picked. With no name either, neither key is
			// written.
			if (creation.organizationUnitId > 0) {
				stringer.key("organizationUnitId").value(creation.organizationUnitId);
			} else if (creation.organizationName != null) {
				stringer.key("organizationName").value(creation.organizationName);
			}
			stringer.endObject();
		} catch (JSONException e) {
			// The error is only logged, so the partly built stringer is still returned to the
			// caller.
			Logger.error("Complaint", "Error creating registerOccurrence stringer", e);
		}

		return stringer;
	}
}
