/*
 * Category picker for the panic flow. It offers only the PANIC type, and confirming a selection
 * requests do-not-disturb access through IncidentAssistController. A result code of 100 restores
 * the ringer and returns to the Emergency screen with the flag that closes the panic task.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.FeatureCategory;
import agentto.IncidentAssistController;
import agentto.OccurrenceCategoryType;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.GridCategoryPicker;

import android.content.Intent;

import java.util.ArrayList;

public class IncidentCategoryPicker extends GridCategoryPicker{
	
	@Override
	public Intent createForwardIntent(){
		// The forward intent opens IncidentManagement and carries over the occurrence-type extra
		// this picker received.
		Intent i=new Intent(this, IncidentManagement.class);
		i.putExtra("bodyguard_occurrence_extra_occurrence_type",getIntent().getStringExtra("bodyguard_occurrence_extra_occurrence_type"));
		return i;
	}
	
	@Override
	public void confirmSelection() {
		openPanicFlow();
	}
	
	protected void openPanicFlow(){
		IncidentAssistController.requestDndAccess(this);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data){
		// Only result code 100 is handled. The request code is not checked, other codes are
		// ignored, and the superclass handler is not called.
		switch(resultCode){
			case 100:
				IncidentAssistController.restoreRinger(this);
				Intent i=new Intent(this,Emergency.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//Close the panic stack
				i.putExtra("finish.panic.task", true);
				startActivity(i);
				finish();
				break;
		}
	}
	
	@Override
	public String getTitleBase() {
		return getString(R.string.agenttoServices_bodyguard_service_incident_emergency_helpMe);
	}

	@Override
	public String getSubtitleText() {
		return getString(R.string.agenttoServices_bodyguard_service_incident_whatIsHappening);
	}
	
	@Override
	public ArrayList getOccurrenceTypes() {
		ArrayList occurenceList=new ArrayList();
		occurenceList.add(OccurrenceCategoryType.PANIC.toString());
		return occurenceList;
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Help;
	}	

}
