package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.application.shell.control.explorer.wizard.RetrievePhoneNumber;
import agentto.execution.cloudConnector.notificationPush.registration.C2DMRegistration;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import org.json.JSONStringer;

/**
 * Drives the setup wizard screens and holds the state that SetupTask reads and advances. Screen
 * handlers cast activity to their own screen class, so each must only be called from that screen.
 */
public class SetupWizardController extends BaseController {

  public static final String PREF_WIZARD_COMPLETED    = "agentto.shell.control.explorer.wizard.completed";
  public static final String PREF_WIZARD_VERSION      = "agentto.shell.control.explorer.wizard.version";
  
  public static final String PREF_TERMS_ACCEPTED      = "agentto.shell.control.explorer.wizard.terms.accepted";
  public static final String PREF_PHONE_NUMBER        = "agentto.shell.control.explorer.wizard.phoneNumber";
  
  public static final String REGISTER_DEVICE_ERROR_KEY = "REGISTER_DEVICE_REQUEST_ERROR";
  public static final String EXTRA_COMING_FROM_BROWSER = "extra_coming_from_browser";
  
  /**
   * Was a culture change that triggered the wizard execution? 
   */
  boolean cultureChanged;
  
  /**
   * Push notification registration infos
   */
  String pushRegistrationId = null;
  /**
   * Written by RegistrationReceiver. Both stay null until a push registration broadcast arrives,
   * and registerDevice fails with C2DM_REGISTRATION_FAILED while the id is null.
   */
  String registrationError  = null;
  
  /**
   * Setup asynchronous task
   */
  private SetupTask setupTask = null;
  
  /**
   * Whether the setup task is currently running
   */
  Boolean setupRunning = false;
  
  /**
   * Wizard was called but wasn't initialized... must resume from previous point to
   * avoid errors
   */
  Boolean mustResume = false;
  
  /**
   * Progress steps in %. 
   */
  final int[] PROGRESS_STEPS = {5, 12, 20, 30, 40, 50, 60, 65, 75, 80, 85, 88, 92, 95, 100};
  
  /**
   * Used to receive register to push notification messages
   */
  private BroadcastReceiver registrationReceiver = new RegistrationReceiver(this);

  /**
   * The Handler binds to the looper of the thread that builds the controller, so the delayed retry
   * runs on that thread.
   */
  private final Handler handler = new Handler();

  /**
   * The step SetupTask starts from. Steps fall through to the end, so this also marks where a
   * failed run resumes. It is saved and restored by ordinal.
   */
  ServerCall state = ServerCall.SETUP_DATABASES;

  
  public SetupWizardController(Activity activity) {
    super(activity);
  }
  
  public void AgenttoDataDownload_onCreate(Bundle savedInstanceState) {
    
    // Registered before the push id is requested so the reply broadcast is not missed. Only
    // senders holding the named permission are delivered. The null scheduler makes onReceive run
    // on the main thread.
    activity.getApplicationContext().registerReceiver(
        this.registrationReceiver,
        new IntentFilter("agentto.execution.cloudConnector.notificationPush.registration.C2DMRegistration"),
        "agentto.application.permission", 
        null);

    // Invoke the registration for GCM
    C2DMRegistration c2dmRegistration = new C2DMRegistration();
    c2dmRegistration.requestRegistration(this.activity.getApplicationContext());
    
    // A culture change or a return from the browser skips table setup and the version check. The
    // task starts at RETRIEVE_USER_DATA, and the bar starts at the entry indexed by
    // VERIFY_APPLICATION_VERSION's ordinal.
    cultureChanged = activity.getIntent().getBooleanExtra("EXTRA_CULTURE_CHANGED", false);
    if (cultureChanged || activity.getIntent().getBooleanExtra(EXTRA_COMING_FROM_BROWSER, false)) {
      state = ServerCall.RETRIEVE_USER_DATA;
      ((AgenttoDataDownload)this.activity).setProgressPercent(
          PROGRESS_STEPS[ServerCall.VERIFY_APPLICATION_VERSION.ordinal()]);
    } else {
      ((AgenttoDataDownload)this.activity).resetProgress();
    }
    // Runs after the intent is read, so a saved state overrides both the culture flag and the
    // starting step.
    if (savedInstanceState != null) {
      restoreInstanceState(savedInstanceState);
    }
    // Does nothing if a task from this controller is already running.
    this.startSetupTask();
  }
  
  public void AgenttoDataDownload_onDestroy() {
    // Pairs with the registration in AgenttoDataDownload_onCreate. The application context
    // outlives the activity, so skipping this leaves the receiver registered.
    activity.getApplicationContext().unregisterReceiver(this.registrationReceiver);
    // Drops a pending registration retry so it does not restart the task after destroy.
    this.handler.removeCallbacksAndMessages(null);
  }

  
  /**
   * startButton click event. Starts the login activity and closes
   * this one.
   * @param v The current view 
   */
  public void startButton_onClick(View v)
  {
    startLogin();
    activity.finish();
  }

  /**
   * Start the login activity
   */
  public void startLogin() {
    Intent loginIntent = new Intent(activity, AgenttoLogin.class);
    // CLEAR_TOP finishes any activities above an existing login instance instead of stacking a
    // second one.
    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(loginIntent);
  }

  /**
   * Exits the wizard through the login activity, asking it to finish the
   * application. Does nothing when the wizard was started by a culture change.
   */
  public void finishApplication() {
    // During a culture change this does nothing, so rejecting the terms leaves the wizard open.
    if (!cultureChanged) {
      final Intent loginIntent = new Intent(activity, AgenttoLogin.class);
      loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      loginIntent.putExtra("PARAM_FINISH_APPLICATION", true);
      activity.startActivity(loginIntent);
      activity.finish();
    }
  }
  
  /**
   * acceptButton click event. Goes to the downloadingData activity
   * @param v The item that raised this event
   */
  public void acceptButton_onClick(View v)
  {
    Intent dataDownloadIntent = new Intent(activity, AgenttoDataDownload.class);
    // REORDER_TO_FRONT brings an existing download screen forward instead of creating another.
    dataDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    activity.startActivity(dataDownloadIntent);
  }
  
  /**
   * rejectButton click event. Closes the current activity
   * @param v The item that raised this event
   */
  public void rejectButton_onClick(View v)
  {
    activity.finish();
  }

  public boolean isMustResume() {
    return this.mustResume;
  }
  
  /**
   * Save that this was the last version used and that this wizard was completed.
   */
  final void markWizardCompleted() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(PREF_WIZARD_COMPLETED, true);
    editor.putBoolean("dbIsUpToDate", true);
    try
    {
      // If the package info can't be read, the version key keeps its old value while the completed
      // flag is still written.
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      editor.putString(PREF_WIZARD_VERSION, pInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {}
    // commit writes synchronously, so the flags are stored before onDownloadFinished runs.
    editor.commit();

    PersonProfile userProfile = PersonProfile.findFirstAsc(activity, PersonProfile.class, null, null);
    userProfile.setCultureInvalidated(false);
    userProfile.save();
    
    ((AgenttoDataDownload)activity).onDownloadFinished();
  }
  
  /**
   * Delete the content from all entities to force it to be updated 
   * @param applicationContext
   */
  void clearDatabases(Context applicationContext) {
    try {
      // "_id>-1" matches every row with a non-negative id. An exception on one entity skips the
      // deletes after it and is not reported to the caller.
      OccurrenceCategory.deleteWhere(applicationContext, OccurrenceCategory.class, "_id>-1");
      AntiCoactionItem.deleteWhere(applicationContext, AntiCoactionItem.class, "_id>-1");
      Individual.deleteWhere(applicationContext, Individual.class, "_id>-1");
    } catch (Exception e) {}
  }  
  
  /**
   * Register this device at the cloud
   * @return the outcome of the registration
   */
  final ResultCode registerDevice() {
    // Stays C2DM_REGISTRATION_FAILED until RegistrationReceiver has supplied a push id.
    ResultCode result = ResultCode.C2DM_REGISTRATION_FAILED;
    
    if (this.pushRegistrationId != null) {
      result = ResultCode.NO_PROBLEM;
      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
      String phoneNumber = settings.getString(PREF_PHONE_NUMBER, null);
      // Null and empty both count as missing. The number is saved by proceedButton_onClick.
      if (phoneNumber == null || phoneNumber.equals("")) {
        result = ResultCode.PHONE_NUMBER_NOT_PROVIDED;
      } else {
        String deviceId = resolveDeviceId(activity);
        PersonProfile userProfile = PersonProfile.findFirstAsc(activity, PersonProfile.class, null, null);
        // When the device id or profile id is unusable, including a profile id of "0", nothing is
        // posted and the result stays NO_PROBLEM.
        if (deviceId != null && 
            !deviceId.equals("") && 
            userProfile != null && 
            userProfile.getProfileId() != null &&
            !userProfile.getProfileId().equals("0")) {
          final long DEVICE_TYPE_ANDROID = 0L;

          JSONStringer jsonObjectData = new JSONStringer();
          try {
            jsonObjectData
            .object()
              .key("deviceId").value(deviceId)
              .key("pushDeviceId").value(this.pushRegistrationId)
              .key("personId").value(userProfile.getProfileId())
              .key("deviceType").value(DEVICE_TYPE_ANDROID)
              .key("deviceName").value(Build.MODEL)
              .key("appVersion").value(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName)
              .key("phoneNumber").value(phoneNumber)
            .endObject();

            final String CONNECTION_STRING_NAME = activity.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl) + "RegisterDevice";
            // Any exception from building the JSON, reading the package info or posting yields
            // DOWNLOAD_PROBLEM and leaves the stored DeviceId untouched.
            WebServiceHelper.postJson(activity, CONNECTION_STRING_NAME, jsonObjectData, Priority.Medium, false);

            // DeviceId is stored only after postJson returns without throwing.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("DeviceId", deviceId);
            editor.commit();
          } catch (Exception exc) {
            result = ResultCode.DOWNLOAD_PROBLEM;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Requests the push registration again and restarts the setup task
   * after a delay.
   */
  public void retryRegistration() {
    final C2DMRegistration c2dmRegistration = new C2DMRegistration();
    c2dmRegistration.requestRegistration(this.activity.getApplicationContext());
    // The 5000 ms delay gives the new registration broadcast time to set pushRegistrationId. After
    // a failed registerDevice the state is still SEND_DEVICE_DATA, so the restarted task resumes
    // there.
    this.handler.postDelayed(new RegistrationRetryRunnable(this), 5000);    
  }
  
  /**
   * Generates a unique identifier (hopefully) for this device. The id
   * is based on the phone's IMEI, or the Android id when there is no IMEI,
   * or the current time when neither is usable, followed by the person's
   * profile id if present.
   * @param context
   * @return the device id
   */
  private String resolveDeviceId(Context context) {
    String deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    if (deviceId == null || deviceId.equals("")) {
      deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      // The listed Android id is treated like a missing one. The clock fallback gives a different
      // value on every call, so ids from two calls will not match.
      if (deviceId == null || deviceId.equals("") || deviceId.equals("9774d56d682e549c")) {
        // Last resource to retrieve a not null device Id
        deviceId = String.valueOf(System.currentTimeMillis());
      }
    }
    PersonProfile userProfile = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);
    if (userProfile != null && userProfile.getProfileId() != null) {
      // Appended with no separator, e.g. "1234" plus profile id "56" gives "123456".
      deviceId += userProfile.getProfileId();
    }
    return deviceId;
  }
  
  /**
   * Initializes and starts the asynchronous process that takes care of
   * initializing the DB, downloading user data, etc
   */
  public void startSetupTask() {
    // setupRunning is cleared only in SetupTask.onPostExecute. A cancelled AsyncTask does not
    // reach onPostExecute, so after cancelSetupTask this method will not start another task on
    // this controller.
    if (!this.setupRunning) {
      this.setupRunning = true;
      this.setupTask = new SetupTask(this);
      // AsyncTask.execute must be called on the main thread.
      this.setupTask.execute();
    }
  }
  
  /**
   * Cancels the setup task unless the wizard was started by a culture change
   */
  public void cancelSetupTask() {
    // During a culture change the running task is never cancelled.
    if (this.setupTask != null && !cultureChanged) {
      this.setupTask.cancel(true);
    }
  }

  /**
   * Browse to terms of use page
   * @param view
   */
  public void urlButton_onClick(View view) {
    final String url = activity.getString(R.string.shell_control_explorer_wizard_terms_link);
    Intent intent =	new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    activity.startActivity(intent);
  }

  /**
   * Terms not accepted. Close the application
   * @param view
   */
  public void rejectTermsButton_onClick(View view) {
    this.finishApplication();
  }

  /**
   * proceedButton click event. Goes to the downloadingData activity
   * @param v The item that raised this event
   */
  public void proceedButton_onClick(View v) {
    String phoneNumber = ((RetrievePhoneNumber)activity).getPhoneNumber();
    // Save the phone number provided by the user at registration
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(PREF_PHONE_NUMBER, phoneNumber);
    // Saved synchronously before leaving, because registerDevice reads it from these preferences.
    editor.commit();        
    // Continue with the wizard
    Intent intent = new Intent(activity.getApplicationContext(), AgenttoDataDownload.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    activity.startActivity(intent);
    activity.finish();
  }

  /**
   * Save that user accepted termas of use and privacy policy
   */
  public void acceptTerms() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(PREF_TERMS_ACCEPTED, true);
    editor.commit();    
  }

  /**
   * Reads from the preferences whether the user accepted the application's
   * terms of use
   */
  public static boolean isTermsAccepted(Context context) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    return settings.getBoolean(PREF_TERMS_ACCEPTED, false);    
  }
  
  /**
   * Save the state of this activity before stopping it
   * @param outState The object used to store the activity's state
   */
  public void saveInstanceState(Bundle outState) {
    outState.putBoolean("SAVEINSTANCE_CULTURE_CHANGED", cultureChanged);
    outState.putBoolean("SAVEINSTANCE_MUST_RESUME", mustResume);
    // Stored by ordinal, so reordering ServerCall changes which step a saved bundle resumes at.
    outState.putInt("SAVEINSTANCE_CURRENT_STATE", state.ordinal());
  }

  /**
   * Restore the state of this activity after it was stopped
   * @param savedState The object that hold the state
   */
  public void restoreInstanceState(Bundle savedState) {
    cultureChanged = savedState.getBoolean("SAVEINSTANCE_CULTURE_CHANGED");
    mustResume = savedState.getBoolean("SAVEINSTANCE_MUST_RESUME");
    // values()[ordinal] throws ArrayIndexOutOfBoundsException if the saved ordinal is past the end
    // of the enum.
    state = ServerCall.values()[savedState.getInt("SAVEINSTANCE_CURRENT_STATE")];
  }
}
