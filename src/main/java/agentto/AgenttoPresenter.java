/*
 * Drives the main console screens and their dialogs for the activity it was built with. Each
 * public method handles one lifecycle step, menu choice or click, and casts that activity to the
 * screen type it expects (Agentto, AgenttoActivity, AntiCoaction), so calling it from another
 * screen throws ClassCastException. State is not kept here: it is sent to the state machine as
 * ordered broadcasts with a permission, stored in default SharedPreferences, or passed to
 * StateMachine. Loading anti-coaction items and logging out run in AntiCoactionLoadTask and
 * LogoutTask, which reach back through this presenter for the activity and for
 * deleteDeviceOnServer; the dialog listeners also receive this presenter.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.advisor.service.advertiser.AdvisorActivity;
import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;
import agentto.application.agenttoServices.biz.service.OrganizationsPanel;
import agentto.application.agenttoServices.biz.service.WithoutOrganizationActivity;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.Communicate;
import agentto.application.agenttoServices.bodyguard.service.relationship.console.ChooseIndividuals;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;
import agentto.application.shell.central.settings.Settings;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.console.AntiCoaction;
import agentto.application.shell.control.explorer.console.HandleView;
import agentto.application.shell.control.explorer.console.anticoaction.AntiCoactionTest;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;
import agentto.application.shell.control.explorer.notification.NotificationsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class AgenttoPresenter extends BaseController {
	
	/**
	 * Preference key holding the current help incident row id as a long; getHelpIncidentId and
	 * applySafetyMode read it, and applySafetyMode removes it when no matching Occurrence row
	 * exists.
	 */
	public static final String HELP_INCIDENT_ID_KEY = "agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId";

	public static final String SELECTABLE_REASON_EXTRA = "EXTRA_SELECTABLE_REASON";
	public static final String REASON_DEFAULT_EXTRA = "EXTRA_REASON_DEFAULT";
	public static final String FALSE_ALARM_REASON = "False alarm";
	public static final String FALSE_ALARM_REASON_PT = "Falso alarme";
	public static final String ALERT_TO_NORMAL_EXTRA = "EXTRA_ALERT_TO_NORMAL";
	public static final String NORMAL_TO_PRIVATE_EXTRA = "EXTRA_NORMAL_TO_PRIVATE";
	public static final String ABORTING_PANIC_EXTRA = "SCREEN_EXTRA_ABORTING_PANIC";
	public static final String FINALIZING_PANIC_EXTRA = "SCREEN_EXTRA_FINALIZING_PANIC";
	
	/**
	 * Result code set by cancelAndClose; as a custom value it differs from Activity.RESULT_OK (-1)
	 * and RESULT_CANCELED (0).
	 */
	public static final int RESULT_CANCEL = 100;
	/**
	 * Request code for the person picker started from the panic-test menu item; the pick returns
	 * with this code to the host activity's onActivityResult.
	 */
	public static final int REQUEST_PANIC_TEST = 101;

	public AgenttoPresenter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Announces AppInitialized to the state machine, then reports device status only when the
	 * setup wizard preference is true, so a first run before the wizard finishes reports nothing.
	 */
	public void Agentto_onCreate(Bundle savedInstanceState) {
		final Intent broadcastEvent = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
		broadcastEvent.putExtra("event", "AppInitialized");

		// The permission argument limits delivery to receivers that hold it, and ordered delivery
		// runs those receivers one at a time.
		activity.sendOrderedBroadcast(broadcastEvent, "agentto.application.permission");

		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// A missing key reads as false, so a fresh install skips the status report.
		boolean wizardCompleted = preferences.getBoolean("agentto.shell.control.explorer.wizard.completed", false);
		if (wizardCompleted) {
			StatusReportSender statusReportSender = new StatusReportSender();
			statusReportSender.reportDeviceStatus(activity.getApplicationContext(), true);
		}
	}
	
	public void Agentto_onResume() {
		refreshPanicStatus();
	}
	
	/**
	 * Only checks whether the app version is outdated and, if so, asks the Agentto screen for its
	 * dialog; because it runs on every resume, the dialog can reappear each time the screen
	 * returns.
	 */
	private void refreshPanicStatus(){		
		
		if (VersionManager.isOutdated(activity.getApplicationContext())) {
			((Agentto) activity).showVersionOutdatedDialog();
		}
		
	}
	
	/**
	 * Handles item ids 1 (panic test on or off), 2 (logout) and 3 (settings); any other id falls
	 * through the switch and still returns true, which marks the item as handled.
	 */
	public boolean Agentto_onOptionsItemSelected(MenuItem item){
	    switch (item.getItemId()) {
	        case 1:{
	        	// In test mode the item ends the test, and otherwise it starts one; each path
	        	// first runs a guard that may show a dialog and return false.
	        	if (StateMachine.isTestMode(activity)){
	        		if (canDisablePanicTest()){
	        			// Clears the stored test flag and the static active flag before refreshing
	        			// the layout, then re-enables the buttons that applySafetyMode disables
	        			// for an occurrence with a test target.
	        			StateMachine.clearTestPref(activity);
	        			((Agentto)activity).showPanicTestEndedDialog();
	        			Agentto.setPanicTestActive(false);
	        			((AgenttoActivity) activity).refreshLayoutState();
	        			((Agentto)activity).setButtonsEnabled(true);
	        		}
	        	}
	        	else if (canStartPanicTest()){
		            // Opens a single-choice person picker with no search, marked for a panic test;
		            // the choice comes back under REQUEST_PANIC_TEST.
		            Intent intent = new Intent(activity, ChooseIndividuals.class);
		            intent.putExtra(ChooseIndividuals.showSearchExtraKey, false);
		            intent.putExtra(ChooseIndividuals.multiSelectionExtraKey, false);
		            intent.putExtra(ChooseIndividuals.titleExtraKey, activity.getString(R.string.shell_panic_test));
		            intent.putExtra(ChooseIndividuals.toPanicTestExtraKey, true);
			        activity.startActivityForResult(intent, REQUEST_PANIC_TEST);
		        }
	        	break;
	        }
	        case 2:{
	            showLogoutDialog();
	            break;
	        }

	        case 3:{
				Intent intent = new Intent(activity, Settings.class);
				activity.startActivity(intent);
				break;
			}		 
	    }
	    return true;
	}

	/**
	 * Builds a confirm and cancel dialog: confirm starts logout through LogoutConfirmListener2,
	 * and cancel only dismisses. If create() returns null, nothing is shown.
	 */
	private void showLogoutDialog() {
		AlertDialogBuilder alert = new AlertDialogBuilder(activity);
		alert.setContent(activity
				.getString(R.string.shell_control_explorer_console_agentto_logout_message));
		alert.setPositiveButton(
						activity
								.getString(R.string.shell_control_explorer_console_agentto_logout_confirm_button),
						new LogoutConfirmListener2(this));
		alert.setNegativeButton(
						activity
								.getString(R.string.shell_control_explorer_console_agentto_logout_cancel_button),
						new LogoutCancelListener2(this));
		WarningDialog dialog = alert.create();
		if(dialog != null){
			dialog.show();
		}
	}
	
	public void adviceButton_onClick(View view){
		Intent intent = new Intent(activity, AdvisorActivity.class);
		activity.startActivity(intent);
	}
	
	public void dearPeopleButton_onClick(View view){
		// The visibility of the people marker is passed on as the startFromRecents extra.
		boolean startFromRecents=((Agentto)activity).isPeopleMarkerVisible();
		Intent intent = new Intent(activity, PeoplePanelActivity.class);
		intent.putExtra("startFromRecents", startFromRecents);
		activity.startActivity(intent);
	}
	
	public void communicateButton_onClick(View view){
		Intent intent = new Intent(activity, Communicate.class);
		activity.startActivity(intent);
	}
	
	public void bizButton_onClick(View view){
		
		// Chooses a screen by the number of Organization2 rows, passing no filter: more than one
		// opens the list, exactly one opens its details, and zero opens the no-organization
		// screen.
		int count = Organization2.countWhere(activity, Organization2.class, null);
		
		if(count > 1){
			Intent intent = new Intent(activity, OrganizationsPanel.class);
			activity.startActivity(intent);
		}else if(count == 1){
			// Example: with a count of 1, the first row in ascending order is loaded and its id is
			// sent as organizationId.
			Organization2 organization = Organization2.findFirstAsc(activity, Organization2.class, null, null);
			long organizationId = organization.getId();
			Intent intent = new Intent(activity, OrganizationDetailsActivity.class);
			intent.putExtra("organizationId", organizationId);
			activity.startActivity(intent);
		}else{
			Intent intent = new Intent(activity, WithoutOrganizationActivity.class);
			activity.startActivity(intent);
		}
		
		
	}
	
	public void sendCancellationButton_onClick(View view){
		cancelAndClose();
	}
	
	/**
	 * Sets RESULT_CANCEL, may relaunch the still-image camera, broadcasts SlideDown and finishes.
	 * setResult must come before finish for the caller to receive the code.
	 */
	public void cancelAndClose(){
		activity.setResult(RESULT_CANCEL);
		Bundle extras=activity.getIntent().getExtras();
		// Applies only when the launching intent carried SENT_BY_CAM_BUTTON as true, and a null
		// extras bundle skips it. Starting an activity from the application context requires
		// FLAG_ACTIVITY_NEW_TASK.
		if(extras!=null && extras.getBoolean("SENT_BY_CAM_BUTTON", false)){
			Intent camera_intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.getApplicationContext().startActivity(camera_intent);
		}
		final Intent broadcastEvent = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
		broadcastEvent.putExtra("event", "SlideDown");

		// Only on the AntiCoaction screen is the selected item's name added, under the key as
		// spelled here; a null selection or an empty name sends SlideDown without it.
		if(activity instanceof AntiCoaction){
			AntiCoactionItem antiCoaction = ((AntiCoaction)activity).getSelectedItem();
			if(antiCoaction != null && !antiCoaction.getItemName().equals("")){
				broadcastEvent.putExtra("antiCoation", antiCoaction.getItemName());
			}
			
		}	
		activity.sendOrderedBroadcast(broadcastEvent, "agentto.application.permission");
		activity.finish();
	}
	
	/**
	 * Starts the item load at once, then sets padding to 15 only when the density is exactly 240
	 * dpi (DisplayMetrics.DENSITY_HIGH); every other density keeps the layout's padding.
	 */
	public void AntiCoaction_onCreate(Bundle savedInstanceState){
		
		AntiCoaction anticoaction = (AntiCoaction) activity;
		// The task's constructor inflates its progress dialog from this activity, so it has to be
		// created on the UI thread.
		new AntiCoactionLoadTask(this).execute();
		DisplayMetrics display = activity.getApplicationContext().getResources().getDisplayMetrics();
		
		if ( display.densityDpi == 240.0F ) 
		{
			anticoaction.setContentPadding(15);
		}
	}
	
	public String getHelpIncidentId() {
		final SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// Returns an empty string when no help incident is stored; the id is stored as a long.
		long helpIncidentId = preferences.getLong(HELP_INCIDENT_ID_KEY, -1);
		// -1 is the sentinel; any other stored id, for example 42, is returned as "42".
		return helpIncidentId == -1 ? "" : String.valueOf(helpIncidentId);
		
	}

	/**
	 * A click on the Panic row whose view has a non-empty tag hands that tag to
	 * NotificationsPresenter; every other click opens NotificationsActivity at the page equal to
	 * the clicked position. The position indexes NotificationCategory.values(), so the rows must
	 * follow the enum's order, and a position past its end throws ArrayIndexOutOfBoundsException.
	 */
	public void notificationTypes_onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A missing tag becomes the empty string.
		String tag = view.getTag() == null ? "" : view.getTag().toString();
		if (NotificationCategory.values()[position] == NotificationCategory.Panic && tag != null
				&& !tag.equals("")) {
			NotificationsPresenter.handleConsumedNotification(activity, tag);
		} else {
			final Intent notifications = new Intent(activity, NotificationsActivity.class);
			notifications.putExtra(NotificationsActivity.INITIAL_PAGE_EXTRA, position);
			activity.startActivity(notifications);
		}
	}	
	
	/**
	 * Joins the ids as profileId#deviceId, the single argument that LogoutTask splits on '#'. For
	 * example, p1 and d9 give p1#d9. String.valueOf turns a null profile id into the text null. It
	 * is package-private, and LogoutConfirmListener2 calls it.
	 */
	final void logout() {
		final String profileId = getProfileId(activity);
		final String deviceId = getDeviceId(activity);
		final String deviceWithProfile = new StringBuilder(String.valueOf(profileId)).append("#").append(deviceId).toString();
		new LogoutTask(this).execute(deviceWithProfile);
	}
	
	/**
	 * Uses the first stored PersonProfile row in ascending order.
	 */
	private String getProfileId(Context context) {
		PersonProfile profile =
				PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);
		return profile.getProfileId();
	}

	/**
	 * Returns the empty string when no DeviceId has been stored.
	 */
	private String getDeviceId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("DeviceId", "");
	}

	/**
	 * Appends person/{profileId}/devices/{deviceId}/delete to the base string resource, adding no
	 * separator before it, and posts at low priority; LogoutTask calls it on its background
	 * thread. For example, p1 and d9 append person/p1/devices/d9/delete.
	 */
	void deleteDeviceOnServer(String profileId, String deviceId) {
		String url =  new StringBuilder(activity.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl)).append("person/")
		.append(profileId).append("/devices/").append(deviceId).append("/delete").toString();
		WebServiceHelper.post(activity, url, Priority.Low, false);
	}
	
	/**
	 * Allows a panic test only when HandleView's current state is 1; any other state shows a
	 * dialog with a single OK button and returns false.
	 */
	private boolean canStartPanicTest(){

	    if (HandleView.getCurrentState() != 1){

	    	AlertDialogBuilder alert = new AlertDialogBuilder(activity);
	    	alert.setTitleRes(R.string.shell_panic_test);
	    	alert.setContentRes(R.string.shell_panic_test_dialog_other_states);
	    	alert.setPositiveButtonRes(R.string.shell_ok, new PanicTestOkListener(this));
	        WarningDialog dialog = alert.create();
	        dialog.show();
	        return false;
	    }else{
	    	return true;
	    }
	}

	/**
	 * Refuses to end a test only in state 4, showing a dialog; every other state, including 1,
	 * allows it.
	 */
	private boolean canDisablePanicTest(){
	    if (HandleView.getCurrentState() == 4){
	    	AlertDialogBuilder alert = new AlertDialogBuilder(activity);
	    	alert.setTitleRes(R.string.shell_panic_test_disable);
	    	alert.setContentRes(R.string.shell_panic_test_dialog_disable_error);
	    	alert.setPositiveButtonRes(R.string.shell_ok, new PanicDisableOkListener(this));
	        WarningDialog dialog = alert.create();
	        dialog.show();
	        return false;
	    }else{
	    	return true;
	    }
	}

	/**
	 * A null or empty text falls back to a string resource, the stored anticoaction_category (null
	 * if absent) is copied into the intent, and the title is fixed. Because it is static and takes
	 * a Context, it can be called without a presenter.
	 */
	public static Intent buildFinalizingPanicIntent(Context context, String finalizingText) {
		String text = finalizingText;
		if(text == null || text.equals("")){
			text= context.getString(R.string.shell_control_explorer_console_antiCoaction_extra_finalizing_panic_secret_image);
		}
		Intent intent = new Intent(context, AntiCoactionTest.class);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		intent.putExtra("anticoaction_category", preferences.getString("anticoaction_category", null));
		intent.putExtra("ActivitySubtitle", text);
		intent.putExtra("ActivityTitle", context.getString(R.string.shell_control_explorer_console_antiCoaction_extra_alert_to_normal_title));
		return intent;
	}
	

	/**
	 * Advances the stored safety_mode to the next UI state and applies it: 0 becomes 2, 2 becomes
	 * 3, 3 becomes 0, and anything else, including a missing key read as -1, becomes 1. State 1
	 * makes no StateMachine call. Other states switch mode by MODE_LABELS[newState], so that array
	 * needs at least four entries.
	 */
	public void applySafetyMode(SharedPreferences defaultPreferences) {
		Logger.info("ActiveOccurrencesHelper", "Changing application state...");

		// Get new uiState
		int newState;
		boolean mustChangeState = true;
		int storedUiState = defaultPreferences.getInt("safety_mode", -1);

		SharedPreferences.Editor editor = defaultPreferences.edit();

		// Example: a stored 2 gives newState 3, which leads to the panic confirmation below.
		switch (storedUiState) {
		case 0:
			newState = 2;
			break;
		case 2:
			newState = 3;
			break;
		case 3:
			newState = 0;
			break;
		default:
			newState = 1;
			break;
		}
		Logger.info("ActiveOccurrencesHelper",
				"Application state = " + SilentPanicStateMachineReceiver.MODE_LABELS[newState]);

		// The silent flag is read only when newState is not 1; for state 1 it stays false.
		boolean isSilent = false;
		
		if (newState != 1) {
			
			isSilent = defaultPreferences.getBoolean("agentto_bodyguard_sharedPreference_is_silent_panic", false);
			Logger.info("ActiveOccurrencesHelper", "Is silent panic: " + isSilent);
			// Confirm panic in case of panic alert
			if (newState == 3 && !isSilent) {
				// For state 3 without a silent panic, the stored id must match an Occurrence row.
				// When none is found, the id and incident.isCounting keys are dropped and the mode
				// change is skipped.
				long myPanicRowId = defaultPreferences.getLong(HELP_INCIDENT_ID_KEY, -1);
				Logger.info("ActiveOccurrencesHelper",
						"Confirming panic... myPanicRowId = " + myPanicRowId);

				// Look for corresponding incident in database
				Occurrence myPanic = Occurrence.findById(activity, Occurrence.class, myPanicRowId);

				if (myPanic != null) {		
				
					// A found occurrence with a non-empty test target disables the screen's
					// buttons; ending the test from the menu enables them again.
					if (myPanic.getTestTarget()!= null && !myPanic.getTestTarget().equals("")){
						((Agentto)activity).setButtonsEnabled(false);
					}
				} 
				else {
					editor.remove(HELP_INCIDENT_ID_KEY);
					editor.remove("incident.isCounting");
					mustChangeState = false;
				}
			}
			if (mustChangeState) {
				Logger.info("ActiveOccurrencesHelper", "Changing mode...");
				StateMachine.getInstance().changeMode(activity,
						SilentPanicStateMachineReceiver.MODE_LABELS[newState], isSilent, false);
			}
		}

		// Clear stored state
		editor.remove("safety_mode");
		// commit writes synchronously. It always includes the removal of safety_mode, so a second
		// call without a new stored value yields state 1.
		editor.commit();
		Logger.info("ActiveOccurrencesHelper", "Application state changed!");
		
	}
}
