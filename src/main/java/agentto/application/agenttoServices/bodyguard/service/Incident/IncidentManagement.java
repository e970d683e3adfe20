/*
 * Incident screen for the person managing a help or panic occurrence. The occurrence type from the
 * launching intent chooses the title, the web-address helper text and the closed message, and HELP
 * gets the assist variants. The bottom bar hides the protectors button, and test mode disables
 * publish. returnToEmergency leaves the screen: it restores the ringer and brings Emergency to the
 * front with the panic-task flag. Result code 100 and finishAndReturn both reach it.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.AlertDialogBuilder;
import agentto.IncidentAssistController;
import agentto.IncidentManagementCancelListener;
import agentto.Logger;
import agentto.OccurrenceController2;
import agentto.Occurrence;
import agentto.OccurrenceCategoryType;
import agentto.StateMachine;
import agentto.application.R;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class IncidentManagement extends IncidentActivity implements View.OnClickListener {
	
	/**
	 * Dialog shown when this occurrence's initiative is removed, exposed through the static
	 * getter.
	 */
	private Dialog confirmDialog; 
	public static Dialog getConfirmDialog(IncidentManagement inst){return inst.confirmDialog;}
	
	/**
	 * Name of an OccurrenceCategoryType constant, or null when the extra is missing. valueOf needs
	 * an exact constant name.
	 */
	String occurrenceType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// Logs the id of the most recent task; get(0) requires the list to be non-empty.
		List<ActivityManager.RecentTaskInfo> taskList = am.getRecentTasks(1, 0);
		Logger.info("STACK DEBUG", "IncidentManagement onCreate "+taskList.get(0).id);
		// Read before super.onCreate, so the field is already set for createController and the
		// text getters if the superclass calls them there.
		this.occurrenceType = this.getIntent().getStringExtra("bodyguard_occurrence_extra_occurrence_type");
		super.onCreate(savedInstanceState);
		// Bound after super.onCreate so the content view exists for the lookups.
		bindBottomBar();
	}
	
	@Override
	public void onResume() {
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> taskList = am.getRecentTasks(1, 0);
		Logger.info("STACK DEBUG", "IncidentManagement onResume "+taskList.get(0).id);
		super.onResume();
	}
	
	@Override
	protected void bindBottomBar() {
		super.bindBottomBar();
		((View)protectorsImage.getParent()).setVisibility(View.GONE);
        if(StateMachine.isTestMode(this)){
        	this.disablePublishButton();
        }	
	}
	
	@Override
	public String getScreenTitle() {
		if(occurrenceType !=null && OccurrenceCategoryType.valueOf(occurrenceType) == OccurrenceCategoryType.HELP)
			return getResources().getString(R.string.agenttoServices_bodyguard_service_incident_emergency_asssit_title);
		else
			return getResources().getString(R.string.agenttoServices_bodyguard_service_incident_emergency_helpMe);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		Logger.warn("occurrenceLifecycle", "IncidentManagement OnActivityResult");
		// Request code 10250 is excluded. Any other request that returns result 100 leaves the
		// screen, and the superclass handler still runs in every case.
		if(requestCode!=10250){
			if(resultCode==100){
				returnToEmergency();
			}	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void setOccurrenceClosed(boolean showClosedStrip){
		// Protectors are disabled before the base class runs, and the base class disables them
		// again.
		setProtectorsEnabled(false);
		super.setOccurrenceClosed(showClosedStrip);
	}
	
	public static void finishAndReturn(IncidentManagement incident){
		incident.returnToEmergency();
	}
	
	private void returnToEmergency(){
		IncidentAssistController.restoreRinger(this);
		Intent i=new Intent(this,Emergency.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//Close panic stack
		i.putExtra("finish.panic.task", true);
		startActivity(i);
		finish();
		
	}
	
	
	
	@Override
	public void onBackPressed() {
		// With the drawer closed or absent and no details shown, Back asks the controller to shut
		// down instead of running the default handling. Otherwise the superclass handles Back.
		if((drawer == null || !this.drawer.isOpened()) && !detailsShown)
			controller2.shutDown_onClick(null);
		else
			super.onBackPressed();
	}
	
	@Override
	protected String getWebAddressHelperText() {
		if(occurrenceType !=null && OccurrenceCategoryType.valueOf(occurrenceType) == OccurrenceCategoryType.HELP)
			return this.getString(R.string.agenttoservices_incident_webaddress_helper_manager_assist);
		else
			return this.getString(R.string.agenttoservices_incident_webaddress_helper_manager);
	}
	
	@Override
	protected int getClosedMessageId() {
		if(occurrenceType!=null && OccurrenceCategoryType.valueOf(occurrenceType)==OccurrenceCategoryType.HELP)
			return R.string.agenttoservices_bodyguard_service_assist_finished;
		else
			return R.string.agenttoservices_bodyguard_service_incident_finished;
	}
	
	
	@Override
	public void onInitiativeRemoved(long occurrenceId) {
		super.onInitiativeRemoved(occurrenceId);
		// The category button is restyled with the opaque ARGB color 0xFFBC2129 and made
		// unclickable for any removed initiative. The dialog appears only when the id matches the
		// loaded occurrence.
		categoryButton.setBackgroundDrawable(null);
		categoryButton.setTextColor(0xFFBC2129);
		categoryButton.setClickable(false);
		Occurrence occurrence=controller2.getOccurrence();
		if(occurrence!=null && occurrenceId==occurrence.getId()){	
			LayoutInflater factory=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView=factory.inflate(R.layout.leading_custom_dialog_neutral_button_with_image, null);
			AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
			ImageView dialogImage = (ImageView)dialogView.findViewById(R.id.leading_custom_dialog_neutral_button_with_image_image);
			dialogImage.setImageResource(R.drawable.normal_mode);
			TextView dialogMessage = (TextView)dialogView.findViewById(R.id.leading_custom_dialog_neutral_button_with_image_message);
			// The message string is parsed as HTML and stored as spannable text.
			dialogMessage.setText(Html.fromHtml(getString(R.string.agenttoServices_bodyguard_service_incident_finalized_dialog_message)), TextView.BufferType.SPANNABLE);
			Button finalizedButton = (Button)dialogView.findViewById(R.id.leading_custom_dialog_neutral_button_with_image_button);
			finalizedButton.setText(R.string.shell_ok);
			finalizedButton.setOnClickListener(new IncidentManagementCancelListener(this));			
			dialogBuilder.setCustomView(dialogView);
			confirmDialog = dialogBuilder.create();
			confirmDialog.show();
		}
	}

	@Override
	public boolean isPttMode() {
		return true;
	}

	@Override
	protected String getNotifyMessage() {
		return "";
	}

	@Override
	protected OccurrenceController2 createController() {
		Intent i=getIntent();
		// The row id defaults to -1 when the extra is missing. The controller also receives the
		// occurrence type read in onCreate.
		long id=i.getLongExtra("MonitoringOccurrenceRowId", -1);
        Logger.debug("MIGRATION", "IncidentManagement started for the occurrence: "+id);
        return new IncidentAssistController(this,id,occurrenceType);
	}

}
