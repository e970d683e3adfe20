/*
 * Drives an assist occurrence held by its stored row id. It picks the category picker for the
 * occurrence type, and when a category is chosen it sends a category message and starts the
 * initiative queue. It also fills missing web access details from the server. Its static helpers
 * are also called by the emergency confirm button: they mute and restore the ringer, record the
 * personal Panic notification and retitle the creation initiative. The muted flag and saved ringer
 * mode are static, so a mute in one place is undone by a restore anywhere in the process.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.HelpCategoryPicker;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentCategoryPicker;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import java.util.Date;

import org.json.JSONObject;

public class IncidentAssistController extends IncidentOccurrenceController {

    private long occurrenceRowId;
    private String occurrenceType;
    public static final String INITIATOR_STK_ID_EXTRA = "initiator_stk_id_extra";
    /**
     * Written only by the first muteRinger of a mute and restore pair, and read back by
     * restoreRinger.
     */
    private static int savedRingerMode = 0;
    /**
     * Makes the two ringer helpers alternate: a repeated mute or a repeated restore returns early
     * without touching the AudioManager.
     */
    private static Boolean muted = false;

    @Override
    public void restoreOrInitialize(final Bundle bundle) {
        super.restoreOrInitialize(bundle);
    }

    /**
     * The row id is used to load the occurrence lazily. The type string chooses the picker and
     * must be the name of an OccurrenceCategoryType constant.
     */
    public IncidentAssistController(final OccurrenceActivity activity, long occurrenceRowId, String occurrenceType) {
        super(activity);
        this.occurrenceRowId = occurrenceRowId;
        this.occurrenceType = occurrenceType;
    }

    @Override
    public Intent createCategoryIntent() {

        // valueOf throws IllegalArgumentException for a name that is not a constant. A constant
        // other than PANIC or HELP falls through to null. Both pickers receive the current
        // categoryKey so they can show the selected entry.
        if (OccurrenceCategoryType.valueOf(occurrenceType) == OccurrenceCategoryType.PANIC) {
            return new Intent(activity, IncidentCategoryPicker.class)
                    .putExtra("bodyguard_occurrence_extra_selected_key", categoryKey)
                    .putExtra("bodyguard_occurrence_extra_occurrence_type", occurrenceType);
        }
        else if (OccurrenceCategoryType.valueOf(occurrenceType) == OccurrenceCategoryType.HELP) {
            // Only the help picker receives the warning extra, and here it is set to false.
            return new Intent(activity, HelpCategoryPicker.class)
                    .putExtra("bodyguard_occurrence_extra_selected_key", categoryKey)
                    .putExtra("bodyguard_occurrence_extra_occurrence_type", occurrenceType)
                    .putExtra(HelpCategoryPicker.showWarningExtra, false);

        }
        return null;
    }

    @Override
    protected void onCategoryChanged(long categoryId) {
        // The category is looked up by id. An unknown id does nothing, so no message is created
        // and the queue service is not started.
        OccurrenceCategory category = OccurrenceCategory.findById(activity, OccurrenceCategory.class, categoryId);

        if (category != null) {
            createCategoryMessage(activity, category.getCategoryId(),
                    activity.getString(R.string.agenttoServices_bodyguard_service_incident_sending_problem));

            // Start the initiative queue service
            Intent svcIntent = new Intent(activity, InitiativeQueueService.class);
            activity.startService(svcIntent);
        }
    }

    public Occurrence getOccurrence() {
        // Loaded from the store on the first call and cached in the inherited occurrence field;
        // later calls reuse that object.
        if (occurrence == null) {
            occurrence = Occurrence.findById(activity, Occurrence.class, occurrenceRowId);
        }

        // complete when both web address and password are known
        boolean isComplete = occurrence.getWebAddress() != null && !occurrence.getWebAddress().equals("") &&
                             occurrence.getPassword() != null && !occurrence.getPassword().equals("");

        // downloadWebAccess fills this same object on success, so the returned occurrence already
        // carries the fetched values. On failure it is returned unchanged.
        if (!isComplete) {
            // Downloads data
            downloadWebAccess();
        }

        // Returns actual data
        return occurrence;
    }

    @Override
    public void shutDown_onClick(View v) {
        // Shutting down does not close the occurrence here; it opens the finalizing panic screen
        // through requestDndAccess.
        requestDndAccess(activity);
    }

    public static void requestDndAccess(Activity activity) {
        // REORDER_TO_FRONT brings an existing instance of the target activity to the front instead
        // of stacking a new one. The result comes back to this activity's onActivityResult with
        // request code 15.
        Intent intent = AgenttoPresenter.buildFinalizingPanicIntent(activity, null)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EXTRA_REASON_DEFAULT", true);
        activity.startActivityForResult(intent, 15);
    }

    public static void muteRinger(Context context) {
        // Example: with the ringer in normal mode, the first call saves normal and silences. A
        // second call returns early, so silent is not saved over normal, and the next restore sets
        // normal again.
        if (!muted) {
        	muted = true;
        } else
        	return;
        
        AudioManager amanager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        savedRingerMode = amanager.getRingerMode();

        // The system stream is muted and the ringer set to silent; restoreRinger undoes these two
        // steps in reverse order.
        amanager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        amanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void restoreRinger(Context context) {
    	if (muted) {
    		muted = false;
    	} else
    		return;
    	
        AudioManager amanager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        amanager.setRingerMode(savedRingerMode);
        amanager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
    }

    /**
     * Synchronized on the class, so concurrent calls cannot both find no item and each create one
     * for the same occurrence row.
     */
    public static synchronized void saveAssistEvent(Context ctx,
            long occurrenceRowId,
            Date notificationDate,
            String senderId,
            boolean isResolved,
            OccurrenceCategoryType occurrenceType) {
        // There is at most one Panic notification per occurrence, found by its group row id and
        // category.
        NotificationItem item = NotificationItem.findByGroupRowId(ctx, occurrenceRowId, NotificationCategory.Panic);

        // Does not exists, creates new
        if (item == null) {
            item = new NotificationItem(ctx);
            item.setGroupRowId(occurrenceRowId);
            item.setCategory(NotificationCategory.Panic);
            item.setTitle(ctx.getResources().getString(R.string.shell_you));

            // personal
            if (occurrenceType == OccurrenceCategoryType.PANIC) {
                item.setSubtitle(ctx.getResources().getString(R.string.agenttoServices_bodyguard_service_incident_asked_for_help_first_person));
            }
            else if (occurrenceType == OccurrenceCategoryType.HELP) {
                item.setSubtitle(ctx.getResources().getString(R.string.agenttoServices_bodyguard_service_incident_asked_for_assist));
            }

            // Sets notification date
            if (notificationDate != null) {
            	item.setDate(notificationDate);
            }
            // !isResolved - when isResolved false, set Active otherwise unset active
            item.setIsActive(!isResolved);
            item.setNewCount(0);
            item.setSenderId(senderId);
            item.setSenderName(ctx.getResources().getString(R.string.shell_you));
            item.setNotificationScope(NotificationScope.PERSONAL);

            item.save();
        }
        // Notify isActive status
        else if (item.getIsActive() == isResolved) {
            item.setIsActive(!isResolved);
            item.save();
        }
    }

    @Override
    public long getOrCreateUserStakeholderRowId() {
        //get current user's stakeholder
        Stakeholder stakeholder = Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId());

        // With no stakeholder yet for the current user, one is created as an acknowledged
        // initiator only while the status is RUNNING or OPEN; otherwise -1 is returned.
        if (stakeholder == null) {
            if (occurrence.getStatus() == OccurrenceStatus.RUNNING || occurrence.getStatus() == OccurrenceStatus.OPEN) {
                stakeholder = createStakeholder(StakeholderType.INITIATOR, InvitationStatus.ACKNOWLEDGED);
                return stakeholder.getId();
            } else {
                return -1;
            }
        }

        return stakeholder.getId();
    }

    public static void updateTitle(Context context, long occurrenceRowID) {
        Occurrence occurrence = Occurrence.findById(context, Occurrence.class, occurrenceRowID);
        Logger.debug("ASSIST", "updateTitle - OccurrenceScope: " + occurrence.getOccurenceScope());
        String restrict = "InitiativeType = 'OCCURRENCE_CREATION' AND OccurrenceRowId = " + occurrenceRowID;
        // Takes the first OCCURRENCE_CREATION initiative of this row in ascending order; without
        // one, nothing is retitled.
        Initiative initiative = Initiative.findFirstAsc(context, Initiative.class, restrict, null);
        if (initiative != null) {
            Logger.debug("ASSIST", "InitiaveStatus: " + initiative.getStatus());
            // One title string is used for SENT and another for every other status.
            initiative.setTitle(initiative.getStatus() == MessageStatus.SENT ?
            		context.getResources().getString(R.string.agenttoServices_bodyguard_service_incident_asked_for_assist_someone_first_person) :
            		context.getResources().getString(R.string.agenttoServices_bodyguard_service_incident_asking_for_assist_someone));
            initiative.save();
        }
    }

    /**
     * The occurrence id is appended to the progress endpoint directly, with no separator added.
     */
    private void downloadWebAccess() {
    	String endpoint = occurrence.getProgressEndpoint() + occurrence.getOccurrenceId();
    	String responseJson = null;

    	// Any exception from the request, from getString on a missing key, or from the activity
    	// cast is caught and logged. A failure before the setters leaves the occurrence unchanged.
    	try {
    	responseJson = WebServiceHelper.get(activity, endpoint, null);

	    		// Reads Password and WebAddress
				JSONObject obj = new JSONObject(responseJson);

				String password = obj.getString("AccessPassword");
				String webAddress = obj.getString("WebAddress");

				// The cached object is updated and saved before the activity is told, so
				// getOccurrence returns the new values. The cast needs the controller's activity
				// to be an IncidentActivity.
				occurrence.setPassword(password);
				occurrence.setWebAddress(webAddress);

	    		// Syncs to device
				occurrence.save();

	    		((IncidentActivity) activity).onSelected(
	    				webAddress,
	    				password,
	    				false);

    	} catch (Exception e) {
    		Logger.error("Incident Management", "Error downloading incident data", e);
    	}
    }
}
