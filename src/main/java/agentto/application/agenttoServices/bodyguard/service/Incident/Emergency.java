/*
 * Runs the first stage of a panic or help incident. startIncident creates or reuses an occurrence
 * row, keeping its id in default shared preferences, then opens this screen, a category picker or
 * the management screen. The choice depends on that id and on the counting flag. On a fresh start
 * this screen saves an initiator stakeholder and a creation initiative, then runs a 30-second
 * countdown unless test mode is on. The counting flag stays true while the countdown runs, and the
 * silent-panic path or a result code of 100 clears it. Button clicks go to listener classes built
 * with this activity, and the static accessors expose its fields outside the class.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.Logger;
import agentto.ToastMessage;
import agentto.application.R;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.PanicConfirmListener;
import agentto.PanicTestListener;
import agentto.EmergencyConfirmClickListener;
import agentto.EmergencyCancelClickListener;
import agentto.EmergencyCountdownTimer;
import agentto.IncidentAssistController;
import agentto.OccurrenceCategory;
import agentto.Initiative;
import agentto.Occurrence;
import agentto.OccurrenceController2;
import agentto.Stakeholder;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.OccurrenceScope;
import agentto.OccurrenceStatus;
import agentto.OccurrenceCategoryType;
import agentto.InvitationStatus;
import agentto.StakeholderType;
import agentto.PositionBuffer;
import agentto.StateMachine;
import agentto.FeatureCategory;
import agentto.PersonProfile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

public class Emergency extends AgenttoActivity {
  /**
   * Intent extra that makes onCreate finish at once, without layout, preferences or timer;
   * HelpCategoryPicker sends it with FLAG_ACTIVITY_CLEAR_TOP after a result of 100.
   */
  public static final String FINISH_PANIC_TASK_KEY = "finish.panic.task";
  /**
   * Preference flag read by startIncident: while true, a repeated trigger brings this screen back
   * as single top instead of opening a picker.
   */
  public static final String IS_COUNTING_KEY = "incident.isCounting";
  /**
   * Intent extra with the occurrence row id; a missing extra reads as -1, and onCreate then skips
   * the profile lookup and saves no rows.
   */
  public static final String CURRENT_ROW_ID_KEY = "incident.currentRowId";
  private static final String INITIATOR_ID_STATE_KEY = "initiatorId";
  private static final String COUNTDOWN_ENDS_AT_STATE_KEY = "countdownEndsAt";
  public static final int PANIC_DELAY_SECONDS = 15;
  private long occurrenceId;
  /**
   * Row id of the initiator stakeholder; every initiative saved here points at it, and it survives
   * recreation through the saved instance state.
   */
  private long initiatorId;
  /**
   * Countdown deadline on the elapsedRealtime clock, so a recreated screen resumes with the time
   * left instead of restarting the full 30 seconds.
   */
  private long countdownEndsAt;
  private String personId;
  private Button silentHelpButton, helpButton, assistButton;
  private ImageButton abortButton;
  private TextView countdownView;
  /**
   * True in test mode, where the timer is built but never started.
   */
  private boolean countdownDisabled;
  private CountDownTimer countdownTimer;
  /**
   * Each listener is constructed with this activity during field initialization, before onCreate
   * runs.
   */
  View.OnClickListener helpListener = new PanicConfirmListener(this);
  View.OnClickListener silentHelpListener = new PanicTestListener(this);
  View.OnClickListener assistListener = new EmergencyConfirmClickListener(this);
  View.OnClickListener abortListener = new EmergencyCancelClickListener(this);

  public static String getPersonId(Emergency emergency) {
    return emergency.personId;
  }

  public static long getOccurrenceId(Emergency emergency) {
    return emergency.occurrenceId;
  }

  public static long getInitiatorId(Emergency emergency) {
    return emergency.initiatorId;
  }

  public static TextView getCountdownView(Emergency emergency) {
    return emergency.countdownView;
  }

  public static boolean isCountdownDisabled(Emergency emergency) {
    return emergency.countdownDisabled;
  }

  public static CountDownTimer getCountdownTimer(Emergency emergency) {
    return emergency.countdownTimer;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Logs the id of the most recent task to follow task-stack behaviour; only one entry is
    // requested and read.
    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RecentTaskInfo> rt = am.getRecentTasks(1, 0);
    Logger.info("STACK DEBUG", "Emergency onCreate " + rt.get(0).id);

    Intent intent = this.getIntent();

    if ( intent.getBooleanExtra(FINISH_PANIC_TASK_KEY, false) == true ) {
      this.finish();
    } else {
      setContentView(R.layout.agenttoservices_bodyguard_service_incident_emergency);
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      // Marks the countdown as running so startIncident routes back here and not to the category
      // picker. A recreated screen keeps the stored flag, which a confirm or cancel has cleared.
      boolean counting = savedInstanceState == null || preferences.getBoolean(IS_COUNTING_KEY, false);
      // commit writes synchronously, so a startIncident call right after this already sees the
      // flag.
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean(IS_COUNTING_KEY, counting);
      edit.commit();
      // -1 is the no-occurrence marker, matching the default used by startIncident for the stored
      // id.
      occurrenceId = this.getIntent().getLongExtra(CURRENT_ROW_ID_KEY, -1L);
      Logger.debug("MIGRATION", "Emergency OnCreate, mOccurrenceId = " + occurrenceId);
      if (occurrenceId != -1) {
        // The first stored person profile is taken as the local user whose id tags the initiator
        // stakeholder.
        PersonProfile personProfile = PersonProfile.findFirstAsc(this, PersonProfile.class, null, null);
        personId = personProfile.getProfileId();
        if (savedInstanceState == null) {
          // Order matters: the creation initiative links to initiatorId, so the stakeholder must
          // be saved first.
          initiatorId = saveInitiatorEvent(this, occurrenceId, personId);

          this.saveCreationEvent();
        } else {
          // Recreated (e.g. rotation): the rows saved by the first onCreate are reused.
          initiatorId = savedInstanceState.getLong(INITIATOR_ID_STATE_KEY);
        }
      }

      silentHelpButton = (Button) findViewById(R.id.agenttoServices_bodyguard_service_incident_silentHelp_button);
      silentHelpButton.setOnClickListener(silentHelpListener);

      helpButton = (Button) findViewById(R.id.agenttoServices_bodyguard_service_incident_help_button);
      helpButton.setOnClickListener(helpListener);

      abortButton = (ImageButton) findViewById(R.id.agenttoServices_bodyguard_service_incident_abort_button);
      abortButton.setOnClickListener(abortListener);

      assistButton = (Button) findViewById(R.id.agenttoServices_bodyguard_service_incident_assist_button);
      assistButton.setOnClickListener(assistListener);

      countdownView = (TextView) this.findViewById(R.id.agenttoServices_bodyguard_service_incident_camPreview_help_countdown);

      // Test mode shows a fixed label instead of counting down.
      countdownDisabled = StateMachine.isTestMode(this);
      // 30000 ms in 1000 ms steps gives 30 ticks. A recreated screen goes on where it was.
      countdownEndsAt = savedInstanceState == null ? SystemClock.elapsedRealtime() + 30000
          : savedInstanceState.getLong(COUNTDOWN_ENDS_AT_STATE_KEY);
      // The time left is clamped at zero, so a screen recreated after the deadline gets a
      // zero-length timer, not a negative one. Example: recreated 12000 ms after start, the timer
      // runs the remaining 18000 ms as 18 one-second ticks.
      countdownTimer = new EmergencyCountdownTimer(this, Math.max(0, countdownEndsAt - SystemClock.elapsedRealtime()), 1000);

      // Outside test mode the timer only starts while the stored flag says counting, so a screen
      // recreated after a confirm or cancel stays still.
      if (countdownDisabled)
        countdownView.setText("30s");
      else if (counting)
        countdownTimer.start();

    }
    // The superclass onCreate runs after the setup in both branches, including the finishing one.
    super.onCreate(savedInstanceState);
  }
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Keeps the initiator id and deadline so the recreated onCreate reuses the saved rows and
    // resumes timing instead of saving duplicates.
    outState.putLong(INITIATOR_ID_STATE_KEY, initiatorId);
    outState.putLong(COUNTDOWN_ENDS_AT_STATE_KEY, countdownEndsAt);
    super.onSaveInstanceState(outState);
  }
  @Override
  protected void onDestroy() {
    Logger.info("STACK DEBUG", "Emergency onDestroy");
    // The timer is null when onCreate took the finish path.
    if (countdownTimer != null)
      countdownTimer.cancel();
    super.onDestroy();
  }
  @Override
  protected void onResume() {
    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RecentTaskInfo> rt = am.getRecentTasks(1, 0);
    Logger.info("STACK DEBUG", "Emergency onResume " + rt.get(0).id);

    super.onResume();
  }

  /**
   * Records a SILENT scope initiative, stops the countdown and clears the stored state before
   * leaving for the home screen.
   */
  public void onSilentPanic() {
    saveScopeEvent(OccurrenceScope.SILENT);
    countdownTimer.cancel();

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor edit = sharedPreferences.edit();
    edit.putBoolean(IS_COUNTING_KEY, false);
    // Removing the stored incident id makes the next startIncident create a fresh occurrence
    // instead of routing to this one.
    edit.remove("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId");
    edit.commit();
    this.finish();

    goToHomeScreen();
    new ToastMessage(this, getString(R.string.agenttoServices_bodyguard_service_incident_silentPanicToastMessage), false, 0, true);
    // Only receivers that hold the given permission get this broadcast.
    this.sendBroadcast(new Intent("agentto.intent.action.SILENT_PANIC"), "agentto.application.permission");

  }
  /**
   * Starts the home screen from the application context; FLAG_ACTIVITY_NEW_TASK is required
   * because that context is not an activity.
   */
  protected void goToHomeScreen() {
    final Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.getApplicationContext().startActivity(intent);
  }


  public View getHelpButton(){
    return helpButton;
  }

  /**
   * Back and exit go through the do-not-disturb access request; the screen itself only finishes in
   * onActivityResult on a result code of 100.
   */
  public void exitIncident() {
    IncidentAssistController.requestDndAccess(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the result code is checked, not the request code, so any child returning 100 cancels
    // the countdown, clears the counting flag, restores the ringer muted in startIncident and
    // closes the screen.
    switch (resultCode) {
      case 100:
        this.countdownTimer.cancel();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean(IS_COUNTING_KEY, false);
        edit.commit();
        IncidentAssistController.restoreRinger(this);
        this.finish();
        break;
    }
  }

  /**
   * Packs the occurrence and initiator ids into a bundle that the picker forwards, and targets
   * IncidentCategoryPicker for PANIC or HelpCategoryPicker, with its warning extra, for HELP; any
   * other type returns null.
   */
  private static Intent buildPickerIntent(Context packageContext, long occurrenceId, long stakeholderId, OccurrenceCategoryType occurrenceType) {
    Bundle bundle = new Bundle();
    bundle.putLong("MonitoringOccurrenceRowId", occurrenceId);
    bundle.putLong("initiator_stk_id_extra", stakeholderId);

    if (occurrenceType == OccurrenceCategoryType.PANIC ){

        return new Intent( packageContext, IncidentCategoryPicker.class)
                .putExtra("bodyguard_occurrence_extra_ignore_back_button", true)
                .putExtra("bodyguard_occurrence_extra_forward_result", true)
                .putExtra("bodyguard_occurrence_extra_forward_bundle", bundle)
                .putExtra("bodyguard_occurrence_extra_occurrence_type", OccurrenceCategoryType.PANIC.toString());

    }

    else if (occurrenceType == OccurrenceCategoryType.HELP ){

      return new Intent( packageContext, HelpCategoryPicker.class)
              .putExtra("bodyguard_occurrence_extra_ignore_back_button", true)
              .putExtra("bodyguard_occurrence_extra_forward_result", true)
              .putExtra("bodyguard_occurrence_extra_forward_bundle", bundle)
              .putExtra("bodyguard_occurrence_extra_occurrence_type", OccurrenceCategoryType.HELP.toString())
              .putExtra(HelpCategoryPicker.showWarningExtra, true)
              ;
    }
    else return null;
  }

  /**
   * Public entry point to the same picker intent.
   */
  public static Intent createPickerIntent(Context packageContext, long occurrenceId, long stakeholderId, OccurrenceCategoryType occurrenceType) {
    return buildPickerIntent(packageContext, occurrenceId, stakeholderId, occurrenceType);
  }

  /**
   * Back never closes the screen directly; it routes to exitIncident.
   */
  @Override
  public void onBackPressed() {
    this.exitIncident();

  }

  @Override
  public String getScreenTitle() {
    return getResources().getString(R.string.agenttoServices_bodyguard_service_incident_incidentManagement_activityTitle);
  }

  @Override
  public FeatureCategory getFeatureCategory() {
    return FeatureCategory.Help;
  }

  /**
   * Saves a stakeholder marking the local user as the acknowledged initiator of the occurrence and
   * returns its row id, which later initiatives reference.
   */
  public static long saveInitiatorEvent(Context context, long occurrenceRowId, String personId) {
    Stakeholder initiatorStakeholder = new Stakeholder(context);
    initiatorStakeholder.setOccurrenceRowId(occurrenceRowId);
    initiatorStakeholder.setPersonId(personId);
    initiatorStakeholder.setPersonName(context.getString(R.string.shell_you));
    initiatorStakeholder.setStakeholderType(StakeholderType.INITIATOR);
    initiatorStakeholder.setStatus(InvitationStatus.ACKNOWLEDGED);

    PositionBuffer positionBuffer = PositionBuffer.loadFromFile();
    Position snapshot = (Position) positionBuffer.getLastOrDefault(context);
    // With no position snapshot the stakeholder is saved without a position.
    if ( snapshot != null) initiatorStakeholder.setPosition(snapshot.toReport());

    initiatorStakeholder.save();
    return initiatorStakeholder.getId();
  }

  /**
   * Saves an already-read creation initiative titled as a help request and linked to initiatorId,
   * which must be set before this call.
   */
  private void saveCreationEvent() {
    Initiative occCreationInitiative = new Initiative(this);
    occCreationInitiative.setOccurrenceRowId(occurrenceId);
    occCreationInitiative.setInitiativeKind(MessageType.OCCURRENCE_CREATION);
    occCreationInitiative.setEntryDate(new Date());
    occCreationInitiative.setStakeholderName(getString(R.string.shell_you));
    occCreationInitiative.setRead(true);
    occCreationInitiative.setStakeholderRowId(initiatorId);
    // LOCAL here, while the scope initiative is saved as ENQUEUED.
    occCreationInitiative.setStatus(MessageStatus.LOCAL);
    occCreationInitiative.setTitle(getString(R.string.agenttoServices_bodyguard_service_incident_asking_for_help));

    PositionBuffer positionBuffer = PositionBuffer.loadFromFile();
    Position snapshot = (Position) positionBuffer.getLastOrDefault(this.getApplicationContext());
    if ( snapshot != null) occCreationInitiative.setPosition(snapshot.toReport());
    occCreationInitiative.save();

    Logger.debug("MIGRATION", "Emergency OnCreate, Saved occCreationInitiative = " + occCreationInitiative.getId());
  }

  /**
   * Lets code outside this class record a scope choice for the screen's occurrence and initiator.
   */
  public static void applyPanicMode(Emergency panic, OccurrenceScope scope) {
    panic.saveScopeEvent(scope);
  }

  /**
   * Saves a hidden, read, enqueued scope initiative for the current occurrence.
   */
  private void saveScopeEvent(OccurrenceScope scope) {
    Initiative occScopeInitiative = new Initiative(this);
    occScopeInitiative.setOccurrenceRowId(occurrenceId);
    occScopeInitiative.setInitiativeKind(MessageType.OCCURRENCE_SCOPE);
    occScopeInitiative.setEntryDate(new Date());
    occScopeInitiative.setHidden(true);
    occScopeInitiative.setRead(true);
    occScopeInitiative.setStakeholderRowId(initiatorId);
    occScopeInitiative.setStatus(MessageStatus.ENQUEUED);
    // The scope is stored as its ordinal in text, e.g. the second OccurrenceScope constant becomes
    // "1"; reordering the enum changes what stored values mean.
    occScopeInitiative.setData(String.valueOf(scope.ordinal()));

    PositionBuffer positionBuffer = PositionBuffer.loadFromFile();
    Position snapshot = (Position) positionBuffer.getLastOrDefault(this.getApplicationContext());
    if ( snapshot != null) occScopeInitiative.setPosition(snapshot.toReport());
    occScopeInitiative.save();
  }

  /**
   * Mutes the ringer, then routes from the stored incident id and counting flag. With no id it
   * creates an occurrence and opens this screen with a cleared stack. With an id and the flag set
   * it returns here as single top. Otherwise an unknown category opens the panic category picker
   * and a known one opens IncidentManagement. The id in use is returned.
   */
  public static long startIncident(Context context) {
    IncidentAssistController.muteRinger(context);

    Occurrence panicOccurrence = null;
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    long incidentId = sharedPreferences.getLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", -1L);

    int flags = 0;
    Class targetClass = null;

    Intent intent = new Intent();

    // No hay occurrenceId guardado: se crea una nueva Occurrence
    if (incidentId == -1) {
      panicOccurrence = new Occurrence(context);
      panicOccurrence.setCategoryRowId(OccurrenceCategory.getUnknownCategoryRowId(context));
      panicOccurrence.setEntryDate(new Date());
      panicOccurrence.setProgressEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_Progress));
      panicOccurrence.setStructureEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_structure_categoryWebServiceUrl));
      panicOccurrence.setInitiativeEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_Initiative));
      panicOccurrence.setPendingInitiatives(false);
      panicOccurrence.setIsInvalid(false);
      // A new occurrence starts open, silent and in the unknown category until a picker assigns
      // one.
      panicOccurrence.setOccurenceScope(OccurrenceScope.SILENT);
      panicOccurrence.setStatus(OccurrenceStatus.OPEN);

      String testTarget = StateMachine.getTestPref(context);
      // A test preference of "0" is stored as an empty test target.
      panicOccurrence.setTestTarget(testTarget.equals("0") ? "" : testTarget);

      PositionBuffer positionBuffer = PositionBuffer.loadFromFile();
      Position snapshot = (Position) positionBuffer.getLastOrDefault(context);
      if (snapshot != null) panicOccurrence.setPosition(snapshot.toReport());

      panicOccurrence.save();
      SharedPreferences.Editor edit = sharedPreferences.edit();
      // The id is stored before the screen starts, so a second trigger reuses this occurrence
      // instead of creating another.
      edit.putLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", panicOccurrence.getId());
      edit.commit();

      // CLEAR_TOP removes activities above an existing Emergency so the new occurrence starts from
      // this screen.
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
      intent.putExtra(Emergency.CURRENT_ROW_ID_KEY, panicOccurrence.getId());
      incidentId = panicOccurrence.getId();
      targetClass = Emergency.class;
    } else { // Hay occurenceId
      boolean isCounting = sharedPreferences.getBoolean(IS_COUNTING_KEY, false);
      Occurrence occurrence = Occurrence.findById(context, Occurrence.class, incidentId);

      if (isCounting) {
        Logger.debug("STACK DEBUG", "Intent to Emergency");
        intent.putExtra(Emergency.CURRENT_ROW_ID_KEY, occurrence.getId());
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP;
        targetClass = Emergency.class;
      } else {
        // The occurrence has no category yet: let the user pick one
        if (occurrence.getCategoryRowId() == OccurrenceCategory.getUnknownCategoryRowId(context)) {
          Logger.debug("STACK DEBUG", "Intent to Category");
          String personId =  PersonProfile.findFirstAsc(context, PersonProfile.class, null, null).getProfileId();
          // Finds the initiator stakeholder of this person for the occurrence; its id travels in
          // the picker bundle.
          Stakeholder stake = Stakeholder.findFirstAsc(context, Stakeholder.class,"PersonId = '" + personId + "' AND OccurrenceRowId =" + incidentId, null);

          // The picker intent replaces the empty one; setClass below names the same class again.
          intent = Emergency.buildPickerIntent(context, incidentId, stake.getId(), OccurrenceCategoryType.PANIC);
          targetClass = IncidentCategoryPicker.class;
        } else {

          Logger.debug("STACK DEBUG", "Intent to IncidentManagement");
          OccurrenceCategory cat = OccurrenceCategory.findById(context, OccurrenceCategory.class, occurrence.getCategoryRowId());
          String type = "";
          // A missing category or category type sends an empty type string.
          if (cat != null)
            type = cat.getOccurrenceType() == null ? "" : cat.getOccurrenceType().toString();
          intent
                  .putExtra("MonitoringOccurrenceRowId", incidentId)
                  .putExtra("bodyguard_occurrence_extra_occurrence_type", type)
                  .putExtra(OccurrenceController2.ACTION_RELOAD_OCCURRENCE_DATA,true)
          ;
          targetClass = IncidentManagement.class;
        }
      }
    }


    intent.setClass(context, targetClass);
    // NEW_TASK is added to every target because the caller's context need not be an activity.
    intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    return  incidentId;
  }
}
