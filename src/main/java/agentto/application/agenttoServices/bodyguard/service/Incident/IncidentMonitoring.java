/*
 * Incident screen for following someone else's occurrence, backed by an OccurrenceController. Its
 * bottom bar keeps the protectors button but hides publish and shut-down, and the category button
 * becomes a static label. Showing the initiator also posts the stakeholder to uiHandler before the
 * base handling runs. A new intent may ask whether to leave private mode, and that question's
 * dialog is closed together with the activity on pause.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.AlertDialogBuilder;
import agentto.IncidentMonitoringCloseListener;
import agentto.IncidentMonitoringOkListener;
import agentto.Logger;
import agentto.OccurrenceController;
import agentto.OccurrenceController2;
import agentto.OccurrenceCategoryType;
import agentto.Stakeholder;
import agentto.StakeholderType;
import agentto.application.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class IncidentMonitoring extends IncidentActivity{
	
	/**
	 * The leave-private-mode dialog. onPause dismisses it and finishes the activity while it is
	 * showing.
	 */
	private Dialog dialog2;
	
	/**
	 * Intent extra flag; when it is true, onCreate opens the drawer after binding the bar.
	 */
	public static final String EXPAND_INITIATIVES="expandInitiatives";
	
	public static OccurrenceController2 getController(IncidentMonitoring inst){return inst.controller2;}
	
	public static Dialog getDialog(IncidentMonitoring inst){return inst.dialog2;}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug("MIGRATION PROFILING", "ACTIVITY STARTED");
		super.onCreate(savedInstanceState);
		Logger.info("MIGRATION PROFILING", "super.onCreate");
		// Bound after super.onCreate so the layout exists for the lookups.
		bindBottomBar();
		Logger.info("MIGRATION PROFILING", "adaptLayout");
		Logger.debug("MIGRATION PROFILING", "ONCREATE FINISHED");
		if(getIntent().getBooleanExtra(EXPAND_INITIATIVES, false))
    		this.drawer.open();
	}
	
	
	@Override
	protected OccurrenceController2 createController() {
		return new OccurrenceController(this);
	}
	
	@Override
	protected void bindBottomBar() {
		super.bindBottomBar();
		// Removes the background, sets the opaque ARGB color 0xFFBC2129 and turns off clicks, the
		// same restyling IncidentManagement applies when an initiative is removed.
		categoryButton.setBackgroundDrawable(null);
		categoryButton.setTextColor(0xFFBC2129);
		categoryButton.setClickable(false);
		((View)publishImage.getParent()).setVisibility(View.GONE);
		shutDownButton.setVisibility(View.GONE);	
	}
	
	
	@Override
    public void showItem(Stakeholder stakeholder){
		// Message 5 is posted only when no details are shown and the stakeholder is the initiator.
		// super.showItem still runs for every stakeholder.
		if(!detailsShown && stakeholder.getStakeholderType()==StakeholderType.INITIATOR){
			Message msg=new Message();
			msg.obj=stakeholder;
			msg.what=5;
			uiHandler.sendMessage(msg);
		}
		super.showItem(stakeholder);
    }
	
	@Override
	protected int getClosedMessageId() {
		// The cast requires an OccurrenceController, which createController supplies. HELP selects
		// the assist message.
		return ((OccurrenceController)controller2).getCategoryType()==OccurrenceCategoryType.HELP ?
				R.string.agenttoservices_bodyguard_service_assist_finished
				:R.string.agenttoservices_bodyguard_service_incident_finished;
	}

	@Override
	public String getScreenTitle() {
		return getResources().getString(R.string.agenttoServices_bodyguard_service_incident_dossier_activityTitle);
	}
	
	@Override
	protected String getWebAddressHelperText() {
		return ((OccurrenceController)controller2).getCategoryType()==OccurrenceCategoryType.HELP ?
				this.getString(R.string.agenttoservices_incident_webaddress_helper_dossier_assist)
				: this.getString(R.string.agenttoservices_incident_webaddress_helper_dossier);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Pausing while the question is open closes both the dialog and the screen.
		if(this.dialog2!=null && this.dialog2.isShowing()){
				this.dialog2.dismiss();
				this.finish();
			}	
	}
	
	
	
	@Override
	public void onNewIntent(Intent i){
		// The question is shown before super.onNewIntent runs.
		boolean backToIncident=((OccurrenceController)controller2).shouldAskToLeavePrivateMode();
		if(backToIncident){
			this.showLeavePrivateModeDialog((Bundle)null);
		}
		super.onNewIntent(i);
	}
	
	/**
	 * Yes passes the given bundle to IncidentMonitoringOkListener, and the bundle is null when
	 * called from onNewIntent. No goes to IncidentMonitoringCloseListener.
	 */
	public void showLeavePrivateModeDialog(Bundle savedInstanceState){
		LayoutInflater i = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = i.inflate(R.layout.agenttoservices_bodyguard_service_incident_change_mode_dialog, null);
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
		dialogBuilder.setTitleRes(R.string.agenttoServices_bodyguard_service_incident_leaving_private_mode_title);
		((TextView)content.findViewById(R.id.agenttoservices_bodyguard_service_incident_change_mode_message)).setText(R.string.agenttoServices_bodyguard_service_incident_leaving_private_mode_message);
		Button yesButton = ((Button) content.findViewById(R.id.agenttoservices_bodyguard_service_incident_change_mode_yes_button));
		yesButton.setText(R.string.shell_yes);
		yesButton.setOnClickListener(new IncidentMonitoringOkListener(this,savedInstanceState));
		Button noButton = ((Button) content.findViewById(R.id.agenttoservices_bodyguard_service_incident_change_mode_no_button));
		noButton.setText(R.string.shell_no);
		noButton.setOnClickListener(new IncidentMonitoringCloseListener(this));
		dialogBuilder.setCustomView(content);
		dialog2 = dialogBuilder.create();
		dialog2.show();
	}
	
	@Override
	protected String getNotifyMessage() {
			return this.getString(R.string.agenttoServices_bodyguard_service_incident_notify_protectors_message_friends);
	}

	@Override
	public boolean isPttMode() {
		return true;
	}

}
