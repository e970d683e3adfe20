/*
 * Adapts the complaint controller to suspicions. It opens the suspicion category picker with the
 * current category preselected. Once a suspicion is saved, it writes a personal Information
 * notification. It also builds the JSON body that registers the suspicion with the server,
 * including the location fields present on its position.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;
import agentto.application.agenttoServices.bodyguard.service.Suspicion.SuspicionCategoryPicker;

import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SuspicionOccurrenceHandler extends ComplaintController {
	
	public SuspicionOccurrenceHandler(OccurrenceActivity activity)
	{
		super(activity);
	}
	
	@Override
    public void restoreOrInitialize(Bundle savedInstanceState) {
		super.restoreOrInitialize(savedInstanceState);
	}
	
	@Override
    public Intent createCategoryIntent()
    {
    	// Passes the current categoryKey so the picker opens with that category selected.
    	final Intent intent = new Intent(activity, SuspicionCategoryPicker.class).putExtra("bodyguard_occurrence_extra_selected_key", categoryKey);
    	return intent;
    }
	
    /**
     * The notification is active only when the suspicion was not made anonymous, and it starts
     * with one new item.
     */
    @Override
    public void onComplaintSaved(Occurrence occurrence) {
    	
    	final OccurrenceCreation creation = (OccurrenceCreation)activity;
    	
        //Create Information Notification
		final InformationNotification notification = new InformationNotification(activity);
		final Date now = new Date();
		notification.setDate(now);
		notification.setGroupRowId(this.occurrence.getId());
		notification.setIsActive(!creation.isAnonymous());
		notification.setSenderId(currentPersonId);
		notification.setSenderName(currentPersonName);
		notification.setTitle(activity.getString(R.string.suspicion)); 
		notification.setSubtitle(occurrence.getTitle());	
		notification.setCategory(NotificationCategory.Information);
		notification.setInformationType(InformationType.Suspicion);
		notification.setNewCount(1);
		notification.setNotificationScope(NotificationScope.PERSONAL);

       	notification.save();
    }
    
    /**
     * categoryKey is a category row id; it is turned into the server category id, and the category
     * must exist. City, state and country are added only when non-empty. The position is added
     * only when present. A JSON error is logged, and the stringer is returned as built so far.
     */
    @Override
    public JSONStringer serialize(Occurrence occurrence) {
    	int categoryId = 0;
    	
    	final OccurrenceCategory category = OccurrenceCategory.findById(activity, OccurrenceCategory.class, categoryKey);
		categoryId = category.getCategoryId();

		String city = "";
		String abbrevState = "";
		String abbrevCountry = "";
		JSONStringer jsonStringer = new JSONStringer();

		try {
			Position2 position = occurrence.getPosition();
			// Parsed into a JSONObject so the position nests as an object, not as a string.
			JSONObject jsonPosition = position == null ? null : new JSONObject(position.toJson());
			if (position != null){
				AddressInformation addressInformation = position.getAddressInformation();
				if (addressInformation != null) {
					city = addressInformation.getCity() != null ? addressInformation.getCity() : city;
					abbrevState = addressInformation.getAbbrevState() != null ? addressInformation.getAbbrevState() : abbrevState;
					abbrevCountry = addressInformation.getAbbrevCountry() != null ? addressInformation.getAbbrevCountry() :abbrevCountry;
				}
			}

			jsonStringer.object()
			.key("entryDate").value("/Date(" + occurrence.getEntryDate().getTime() + ")/")
			.key("initiatorType").value(StakeholderType.INITIATOR.ordinal())
			.key("initiatorId").value(currentPersonId)
			.key("initiatorCategory").value(StakeholderCategory.PERSON.ordinal())
			.key("title").value(occurrence.getTitle())
			.key("description").value(occurrence.getDescription())
			.key("occScope").value(occurrence.getOccurenceScope().ordinal())
			.key("returnOccurrenceData").value(true)
			.key("occurrenceCategoryId").value(categoryId);

			if (!"".equals(city))
			{
				jsonStringer.key("city").value(city);
			}
			if (!"".equals(abbrevState))
			{
				jsonStringer.key("administrativeArea").value(abbrevState);
			}
			if (!"".equals(abbrevCountry))
			{
				jsonStringer.key("country").value(abbrevCountry);
			}
			if (jsonPosition != null) {
				jsonStringer.key("position").value(jsonPosition);
			}

			jsonStringer.endObject();

		} catch (JSONException e) {
			Logger.error("Complaint", "Error creating registerOccurrence stringer", e);
		}
		
		return jsonStringer;
    }
	
	
   
    
}
