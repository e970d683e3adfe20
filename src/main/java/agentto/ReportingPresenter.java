/*
 * Adapts the complaint controller to reporting. After a complaint is saved, it stores a personal
 * Information notification of type Reporting. It also turns an occurrence into the JSON body used
 * to register it, and opens the reporting category picker with the current category passed along.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;
import agentto.application.agenttoServices.bodyguard.service.Reporting.ReportingCategoryPicker;

import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ReportingPresenter extends ComplaintController {

	public ReportingPresenter(OccurrenceActivity a) {
		super(a);
	}

    @Override
    public void restoreOrInitialize(Bundle data)
    {
        super.restoreOrInitialize(data);
    }
    
    @Override
    public void onComplaintSaved(Occurrence occurrence) {
        // The notification's group row id comes from the presenter's own occurrence field, while
        // the subtitle uses the occurrence passed in.
        InformationNotification notification = new InformationNotification(activity); 
        
        notification.setDate(new Date());
        notification.setGroupRowId(this.occurrence.getId());
        notification.setIsActive(true);
        
        notification.setSenderId(currentPersonId);
        notification.setSenderName(currentPersonName);
        
        notification.setTitle(activity.getString(R.string.reporting));
        notification.setSubtitle(occurrence.getTitle());
        
        notification.setCategory(NotificationCategory.Information);
        notification.setInformationType(InformationType.Reporting);
        notification.setNewCount(1);
        
        notification.setNotificationScope(NotificationScope.PERSONAL);
        notification.save();
    }
	@Override
	public JSONStringer serialize(Occurrence complaint) {
		// The numeric category id sent below is read from the OccurrenceCategory row found by
		// categoryKey.
		int categoryId = OccurrenceCategory.findById(activity, OccurrenceCategory.class, categoryKey).getCategoryId();
        String city = "";
        String administrativeArea = "";
        String country = "";
        
        JSONStringer stringer = new JSONStringer();
        try {
        	Position2 pos = complaint.getPosition();
        	// The position is turned to JSON text and parsed back so it can be nested as an
        	// object; it stays null when the occurrence has no position.
        	JSONObject jsonPosition = pos == null ? null : new JSONObject(pos.toJson());
            if (pos != null) {
            	AddressInformation addressInformation = pos.getAddressInformation();
            	if (addressInformation != null) {
                    // Missing address parts become empty strings, and empty parts are left out of
                    // the payload below.
                    city = addressInformation.getCity() != null ? addressInformation.getCity() : "";
                    administrativeArea = addressInformation.getAbbrevState() != null ? addressInformation.getAbbrevState() : "";
                    country = addressInformation.getAbbrevCountry() != null ? addressInformation.getAbbrevCountry() : "";
                }
            }
            
			stringer.object();
			// The entry date is sent as milliseconds since the epoch wrapped as /Date(ms)/; for
			// 1500 ms this gives /Date(1500)/. A null entry date throws a NullPointerException,
			// which the JSONException catch below does not handle.
			stringer.key("entryDate").value("/Date(" + complaint.getEntryDate().getTime() + ")/");
			// Enum values are sent as ordinals, so reordering the constants in StakeholderType,
			// StakeholderCategory or OccurrenceScope changes the numbers sent.
			stringer.key("initiatorType").value(StakeholderType.INITIATOR.ordinal());
		    stringer.key("initiatorId").value(currentPersonId);
		    stringer.key("initiatorCategory").value(StakeholderCategory.PERSON.ordinal());
		    stringer.key("title").value(complaint.getTitle());
		    stringer.key("description").value(complaint.getDescription());
		    stringer.key("occScope").value(complaint.getOccurenceScope().ordinal());
		    stringer.key("returnOccurrenceData").value(true);
		    stringer.key("occurrenceCategoryId").value(categoryId);
		    if (!city.equals("")) {
		    	stringer.key("city").value(city);
		    }
		    if (!administrativeArea.equals("")) {
		    	stringer.key("administrativeArea").value(administrativeArea);
		    }
		    if (!country.equals("")) {
		    	stringer.key("country").value(country);
		    }
		    if (jsonPosition != null) {
		    	stringer.key("position").value(jsonPosition);
		    }
		    stringer.endObject();
        } catch (JSONException e) {
        	Logger.error("Complaint", "Error creating registerOccurrence stringer", e);
        }
		
        return stringer;
	}
	@Override
	public Intent createCategoryIntent() {
		// Passes the current categoryKey under the picker's selected-key extra.
		return new Intent(activity, ReportingCategoryPicker.class)
                .putExtra("bodyguard_occurrence_extra_selected_key", categoryKey);
	}
}
