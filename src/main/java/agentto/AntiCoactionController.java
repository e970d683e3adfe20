/*
 * Runs the registration screen for an AbsAntiCoaction activity. A register click checks the chosen
 * item against the selected one and starts one RegisterAntiCoactionTask, which is held in
 * registerTask until the task or its dialog listeners clear or replace it. finishWithSlideDown
 * reports the result, may open the camera, and broadcasts a state-machine event before closing.
 * The static helpers fetch the security group and store it in default preferences under
 * anticoaction_category.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.console.anticoaction.AbsAntiCoaction;
import agentto.application.shell.control.explorer.console.anticoaction.AntiCoactionCategories;
import agentto.application.shell.control.explorer.console.anticoaction.RegisterAntiCoaction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import org.json.JSONObject;

public class AntiCoactionController {

	public static final int RESULT_REGISTERED = 100;
	AbsAntiCoaction activity ;
	/**
	 * While this is non-null, onRegisterClick starts no new task.
	 */
	RegisterAntiCoactionTask registerTask;
	
	public AntiCoactionController(AbsAntiCoaction coaction){
		activity = coaction;
	}
	public void openCategories() {
    	Intent intent = new Intent(activity,AntiCoactionCategories.class );
		activity.startActivity(intent);
		activity.finish();	
	}
	
	public void onRegisterClick(View v1) {
		RegisterAntiCoaction coaction = (RegisterAntiCoaction)activity;
		if (coaction.getChosenItem() != null){
		// Registration runs only when the chosen item equals the selected item's text. A mismatch
		// shows the error dialog, and a null chosen item does nothing.
		if (coaction.getChosenItem().equals(coaction.getSelectedItem().toString())){
			try{
				if (registerTask == null){
					registerTask = new RegisterAntiCoactionTask(this);
					registerTask.execute(coaction.getCategory(), coaction.getSelectedItem().toString());
				}
			}catch (Exception ex){
				Logger.error("ANTI_COACTION_REGISTER", "", ex);
			}
			
		}else{
			coaction.showErrorDialog();
		}}
	}
	
	public void finishWithSlideDown(){
		activity.setResult(AntiCoactionController.RESULT_REGISTERED);
		
		Bundle bundle = activity.getIntent().getExtras();
		boolean sentByCamButton = false;
		if (bundle != null) {
			sentByCamButton = bundle.getBoolean("SENT_BY_CAM_BUTTON",false);
		}
		// When the SENT_BY_CAM_BUTTON extra is true, the still-image camera is started through the
		// application context, which needs FLAG_ACTIVITY_NEW_TASK.
		if (sentByCamButton) {
			Intent i = new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.getApplicationContext().startActivity(i);
		}
		
		Intent intent = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
		intent.putExtra("event", "SlideDown");
        AntiCoactionOption coaction = activity.getSelectedItem();
		// The selected text is attached only when it is non-empty. The ordered broadcast reaches
		// only receivers that hold the named permission.
		if(coaction != null && !coaction.toString().equals(""))
		{
			intent.putExtra("antiCoation", coaction.toString()); 
		}
		activity.sendOrderedBroadcast(intent, "agentto.application.permission");
		 activity.finish();		
	}
	public static boolean fetchSecurityGroup(Context context){
		try{
		PersonProfile me = PersonProfile.findFirstAsc(context, PersonProfile.class,"",null); 
		if (me != null){
			
			String url = context.getString(R.string.agenttoServices_bodyguard_service_incident_incidentDossier_structureWebServiceUrl);
			StringBuffer urlBuffer = new StringBuffer(url);
			urlBuffer.append("securityinfo/");
			urlBuffer.append(me.getProfileId());
			urlBuffer.append("/device/");
			// For profile id 42, the URL is the service base followed by securityinfo/42/device/0.
			urlBuffer.append("0");
			url = urlBuffer.toString();
			
			String jsonResponse = WebServiceHelper.get(context, url, null);
			JSONObject jsonObj = new JSONObject(jsonResponse);			
			String antiCoactionGroup = jsonObj.getString("AntiCoactionGroup"); 
			// A true PanicTested clears first_time_on_agentto_main. Any network or JSON exception
			// falls to the catch, and the method returns false.
			if (jsonObj.getBoolean("PanicTested")){
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("first_time_on_agentto_main", false);
				edit.commit();
			}
			return saveCategory(antiCoactionGroup,context);
		}
		}catch (Exception ex){
			Logger.error("AntiCoactionController", "Error while retrieve security info!", ex);
		}
		return false;
		
	}
	
	/**
	 * Returns true only when the group is non-null and the commit succeeds.
	 */
	public static boolean saveCategory(String antiCoactionGroup, Context context){
		boolean success = false;
		if (antiCoactionGroup != null){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("anticoaction_category", antiCoactionGroup);
			success = edit.commit();
		}
		return success;
	}
}
