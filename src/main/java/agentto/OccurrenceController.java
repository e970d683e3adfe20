/*
 * Finds the occurrence for the occurrence activity from the intent's row id or uid. If it is not
 * stored, it fetches it from the progress web service and saves it locally with its initiator
 * stakeholder and a notification item. For occurrences that are not over, it posts events to the
 * state machine by ordered broadcast. Before initialising, it may show a leave-private-mode
 * dialog; onSlideDown then sends a SlideDown event and resumes the inherited initialisation. It
 * also derives the category type and finds or creates the current user's stakeholder row.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

import org.json.JSONObject;

/**
 * Controller Class for the Detachment of the Business Logic from the OccurrenceActivity View Class
 */
public class OccurrenceController extends IncidentOccurrenceController {

    public OccurrenceController(OccurrenceActivity activity) {
        super(activity);
    }

    @Override
    public Intent createCategoryIntent() {
        return null;
    }

    @Override
    protected void onOccurrenceLoaded(Occurrence result) {
        // Any status other than OPEN or RUNNING marks the screen closed.
        if (!isActiveStatus(result.getStatus())) {
            activity.setOccurrenceClosed(true);
        }
    }

    @Override
    public void restoreOrInitialize(Bundle savedInstanceState) {

        // When the prompt is needed, the inherited initialisation is skipped here and runs later
        // from onSlideDown. The activity must be an IncidentMonitoring, or the cast throws.
        if( this.shouldAskToLeavePrivateMode() ) {

            ((IncidentMonitoring)this.activity).showLeavePrivateModeDialog(savedInstanceState);

        } else {

            super.restoreOrInitialize(savedInstanceState);

        }

    }

    @Override
    public Occurrence getOccurrence() {
        Intent intent = activity.getIntent();

        // A row id above 0 takes precedence over the uid; -1 marks it as absent.
        long occurrenceId = intent.getLongExtra("EXTRA_GROUP_ROW_ID", -1);
        String occurrenceUid = intent.getStringExtra("EXTRA_GROUP_ID");
        Occurrence o;
        if (occurrenceId > 0) {
            o = Occurrence.findById(activity, Occurrence.class, occurrenceId);

            if (o == null) {
                // Not stored locally, so it is downloaded by uid, which may be null because only
                // the row id was required.
                o = readFileBytes(occurrenceUid);

                if (o != null) {
                    // Coordination starts only for downloaded occurrences, not for ones already in
                    // the database.
                    startCoordination(activity, o.getStatus());
                }
            }
        } else if (occurrenceUid != null) {
            // The consume service is started for the uid before the local lookup.
            NotificationsPresenter.startConsumeService(activity, occurrenceUid);
            o = Occurrence.findByOccurrenceId(activity, occurrenceUid);
            if (o == null) {
                o = readFileBytes(occurrenceUid);

                if (o != null) {
                    startCoordination(activity, o.getStatus());
                }
            }
            return o;
        } else {
            // With neither extra present, the download runs with a null uid.
            o = readFileBytes(occurrenceUid);

            if (o != null) {
                startCoordination(activity, o.getStatus());
            }
        }
        return o;
    }

    public OccurrenceCategoryType getCategoryType() {
        Intent intent = activity.getIntent();
        long occurrenceId = intent.getLongExtra("EXTRA_GROUP_ROW_ID", -1);
        String occurrenceUid = intent.getStringExtra("EXTRA_GROUP_ID");
        Occurrence o = null;

        if (occurrenceId > 0) {
            o = Occurrence.findById(activity, Occurrence.class, occurrenceId);

        } else if (occurrenceUid != null) {
            o = Occurrence.findByOccurrenceId(activity, occurrenceUid);

        }
        // PANIC is the result when no occurrence is found.
        OccurrenceCategoryType occurrenceCategoryType = OccurrenceCategoryType.PANIC;
        if (o != null) {
            OccurrenceCategory category = OccurrenceCategory.findById(activity, OccurrenceCategory.class, o.getCategoryRowId());
            // The category's own type takes precedence; without one, scope RECKONED gives HELP and
            // any other scope gives PANIC. For example, a category with no type and a RECKONED
            // occurrence yields HELP.
            occurrenceCategoryType = (category != null && category.getOccurrenceType() != null) ? category.getOccurrenceType() : (o.getOccurenceScope() == OccurrenceScope.RECKONED) ? OccurrenceCategoryType.HELP : OccurrenceCategoryType.PANIC;
        }

        return occurrenceCategoryType;

    }

    private void startCoordination(Context context, OccurrenceStatus status) {

        // CANCELED, TERMINATED and SOLVED occurrences send no event.
        if (status != OccurrenceStatus.CANCELED && status != OccurrenceStatus.TERMINATED && status != OccurrenceStatus.SOLVED) {

            Logger.verbose("NEWSCHEDULER", "StartCoordination");

            Intent panicIntent = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");

            panicIntent.putExtra("event", "StartCoordination");

            // Ordered broadcast, delivered only to receivers that hold the app permission.
            context.sendOrderedBroadcast(panicIntent, "agentto.application.permission");

        }

    }

    /**
     * Downloads the occurrence and stores it locally together with its initiator and notification.
     */
    private Occurrence readFileBytes(String occurrenceUid) {
        Context context = this.activity;
        Occurrence o = null;
        // The request URL is the progress endpoint followed by the uid.
        String url = context.getString(R.string.agenttoServices_bodyguard_service_incident_Progress) + occurrenceUid;
        try {

            final String result = WebServiceHelper.get(context, url, null);
            // getString and getInt throw JSONException for missing fields; that failure, and any
            // other below, is caught and turns the result into null.
            JSONObject occurrenceJson = new JSONObject(result);

            String accessPassword = occurrenceJson.getString("AccessPassword");
            String initiatingPerson = occurrenceJson.getString("InitiatingPerson");
            // optInt yields 0 when the field is absent, which createInitiator treats as a person
            // initiator.
            int initiatingOrganizationUnit = occurrenceJson.optInt("InitiatingOrganizationUnit");
            String initiatorName = occurrenceJson.getString("InitiatorName");
            int occurrenceCategoryId = occurrenceJson.getInt("OccurrenceCategoryId");
            Position2 position = Position2.fromJson(new JSONObject(occurrenceJson.getString("OccurrencePosition")));
            int scope = occurrenceJson.getInt("Scope");
            int status = occurrenceJson.getInt("Status");
            // Only the string 'true' marks a test occurrence; a missing field counts as false.
            boolean test = "true".equals(occurrenceJson.optString("Test"));
            String webAddress = occurrenceJson.getString("WebAddress");
            String entryDate = occurrenceJson.getString("EntryDate");
            Date date = DateFormatter.parseDate(entryDate);
            o = new Occurrence(context);
            OccurrenceCategory eve = OccurrenceCategory.findByCategoryId(context, occurrenceCategoryId);

            // A category id not found locally falls back to the unknown category's row.
            o.setCategoryRowId((eve == null) ? OccurrenceCategory.getUnknownCategoryRowId(context) : eve.getId());
            // Status and scope are ordinal indexes into the enums; an out-of-range value throws
            // and is caught like any other failure.
            o.setStatus(OccurrenceStatus.values()[status]);
            o.setProgressEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_Progress));
            o.setStructureEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_structure_categoryWebServiceUrl));
            o.setInitiativeEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_Initiative));
            o.setEntryDate(date);

            o.setOccurenceScope(OccurrenceScope.values()[scope]);
            o.setPassword(accessPassword);
            o.setWebAddress(webAddress);
            o.setPosition(position);
            o.setIsTest(test);
            o.setOccurrenceId(occurrenceUid);
            o.setPendingInitiatives(true);
            o.setIsInvalid(false);
            o.setLastInitiativeId("");
            // Saving first gives the row id that the initiator and the notification item need.
            o.save();


            createInitiator(initiatorName, initiatingOrganizationUnit, initiatingPerson, o.getId(), position);

            NotificationItem ni = NotificationItem.getOrCreate(context, occurrenceUid, NotificationCategory.Panic);
            ni.setGroupRowId(o.getId());
            // The notification is active only for OPEN or RUNNING.
            boolean isActiveOccurrence = isActiveStatus(o.getStatus());
            ni.setIsActive(isActiveOccurrence);
            ni.save();
            if (!isActiveOccurrence) {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                // For an occurrence that is over, the notification is cancelled using tag 'Panic'
                // and the item's row id cast to int.
                notificationManager.cancel("Panic", (int) ni.getId());
            }

        } catch (Exception e) {
            Logger.error("Incident Monitoring", "Error downloading incident data", e);
            o = null;
        }

        return o;
    }

    private long createInitiator(String initiatorName, int initiatingOrganizationUnit, String initiatingPerson, long occurrenceRowId, Position2 position) {
        Stakeholder stakeholder = new Stakeholder(activity);
        stakeholder.setOccurrenceRowId(occurrenceRowId);
        stakeholder.setPersonId(initiatingPerson);
        stakeholder.setPersonName(initiatorName);
        // A non-zero organization unit makes the initiator an organization named after the
        // initiator; otherwise it is a person.
        if (initiatingOrganizationUnit != 0) {
            stakeholder.setStakeholderCategory(StakeholderCategory.ORGANIZATION);
            stakeholder.setOrganizationUnitId(initiatingOrganizationUnit);
            stakeholder.setOrganizationName(initiatorName);
        } else {
            stakeholder.setPersonName(initiatorName);
            stakeholder.setStakeholderCategory(StakeholderCategory.PERSON);
        }
        stakeholder.setStakeholderType(StakeholderType.INITIATOR);
        stakeholder.setStatus(InvitationStatus.ACKNOWLEDGED);

        if (position != null) {

            stakeholder.setPosition(position);

        }

        stakeholder.save();

        return stakeholder.getId();

    }

    private boolean isActiveStatus(OccurrenceStatus status) {
        return status == OccurrenceStatus.OPEN || status == OccurrenceStatus.RUNNING;
    }

    @Override
    public long getOrCreateUserStakeholderRowId() {
        // Matches on the inherited currentPersonId and the loaded occurrence's row id.
        Stakeholder stakeholder = Stakeholder.findFirstAsc(activity, Stakeholder.class, "PersonId = '" + currentPersonId + "' AND OccurrenceRowId = " + occurrence.getId(), null);
        long stakeholderRowId;
        if (stakeholder == null) {

            OccurrenceStatus eventStatus = occurrence.getStatus();
            if (eventStatus != OccurrenceStatus.RUNNING && eventStatus != OccurrenceStatus.OPEN) {
                // -1 signals that no stakeholder exists, and none is created for an occurrence
                // that is not OPEN or RUNNING.
                stakeholderRowId = -1;
            } else {
                long dispatcherOrganizationUnitId = NotificationItem.getDispatcherOrganizationUnitIdByGroup(activity, occurrence.getOccurrenceId());
                // A dispatcher organization unit above 0 makes the user a FIELDWORKER, otherwise a
                // FRIEND; both start ACKNOWLEDGED.
                Stakeholder s = createStakeholder(dispatcherOrganizationUnitId > 0
                        ? StakeholderType.FIELDWORKER : StakeholderType.FRIEND, InvitationStatus.ACKNOWLEDGED
                );

                // The unit id is stored even when it is 0 or below, narrowed to int.
                s.setOrganizationUnitId((int) dispatcherOrganizationUnitId);
                s.save();

                stakeholderRowId = s.getId();
            }
        } else {
            stakeholderRowId = stakeholder.getId();
        }
        return stakeholderRowId;
    }

    public boolean shouldAskToLeavePrivateMode(){

        // Starts true, so an occurrence missing from the database still gets the prompt if the
        // mode check below passes.
        boolean askToLeave = true;
        String currentMode = SilentPanicStateMachineReceiver.getCurrentMode(this.activity);

        long occurrenceId = 0;
        Intent intent = this.activity.getIntent();

        occurrenceId = intent.getLongExtra("EXTRA_GROUP_ROW_ID", -1);


        String occurrenceUid = intent.getStringExtra("EXTRA_GROUP_ID");


        Occurrence o = null;

        if (occurrenceId > 0) {
            o = Occurrence.findById(this.activity, Occurrence.class, occurrenceId);

        } else if (occurrenceUid != null) {
            o = Occurrence.findByOccurrenceId(this.activity, occurrenceUid);
        }
        if(o!=null){
            // Only a TERMINATED occurrence suppresses the prompt.
            askToLeave = (o.getStatus() != OccurrenceStatus.TERMINATED);

        }


        // The prompt is never shown unless the state machine's current mode is exactly 'Private
        // Mode'.
        askToLeave = askToLeave && currentMode.equals("Private Mode");


        return askToLeave;

    }

    public void onSlideDown(Bundle savedInstanceState){
        // The event is sent before the initialisation that restoreOrInitialize skipped is resumed.
        this.sendSlideDownEvent();

        super.restoreOrInitialize(savedInstanceState);
    }

    private void sendSlideDownEvent(){

        Intent panicIntent = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");

        panicIntent.putExtra("event", "SlideDown");

        activity.sendOrderedBroadcast(panicIntent, "agentto.application.permission");

    }



}
