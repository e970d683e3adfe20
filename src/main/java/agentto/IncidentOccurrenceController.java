/*
 * Shared base for incident controllers that adds the incident screen actions to
 * OccurrenceController2. These show the stored web access, notify protectors, publish the
 * occurrence through a queued initiative and save the button states. onReset sets the protectors
 * and publish buttons from the confirmation, closure, test flag and scope, styles the initiator's
 * map marker, then runs the parent reset. Several methods cast the activity to IncidentActivity,
 * so subclasses must run inside one.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import java.util.LinkedList;

public abstract class IncidentOccurrenceController extends OccurrenceController2 {

    public IncidentOccurrenceController(OccurrenceActivity activity) {
        super(activity);
    }

    public static final String MONITORING_OCCURRENCE_ROW_ID_EXTRA = "MonitoringOccurrenceRowId";
    public static final String MONITORING_OCCURRENCE_ID_EXTRA = "MonitoringOccurrenceId";
    public static final String INCIDENT_ID_EXTRA = "agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId";

	public void webAddress_onCLick() {
		// The occurrence is read again from the store rather than from the cached object, so
		// values saved after it was loaded are shown.
		Occurrence stored = Occurrence.findById(activity, Occurrence.class, occurrence.getId());

		((IncidentActivity)activity).showWebAddressDialog(stored.getWebAddress(),
				stored.getPassword());
	}
	
	public void notifyProtectors() {
		super.sendNotifyingMessage();
	}

    @Override
    public LinkedList getStakeholderPairs() {
        // Each stakeholder of this occurrence is paired with its Individual, in the order findAll
        // returns. The raw LinkedList holds Pair elements.
        String restrict = "OccurrenceRowId = " + occurrence.getId();
        LinkedList<Stakeholder> stakeholders = Stakeholder.findAll(activity, Stakeholder.class, restrict, null);
        LinkedList<Pair<Stakeholder, Individual>> pairs = new LinkedList<Pair<Stakeholder, Individual>>();

        for (Stakeholder stakeholder : stakeholders) {
            pairs.add(new Pair<Stakeholder, Individual>(stakeholder, stakeholder.getIndividual()));
        }

        return pairs;
    }

    public void publishOccurrence() {
        //start service only if the occurrence scope is not RECKONED
        if (occurrence != null  && (occurrence.getOccurenceScope() != OccurrenceScope.RECKONED)) {
            long stakeholderId = Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId()).getId();
            Initiative initiative = newMessage(activity, occurrence.getId(), stakeholderId);
            initiative.setInitiativeKind(MessageType.OCCURRENCE_PUBLISH);

            String title = activity.getString(R.string.agenttoServices_bodyguard_service_incident_publishing_incident);
            initiative.setTitle(title);
            initiative.save();

            // start the initiative queue service
            Intent svcIntent = new Intent(activity, InitiativeQueueService.class);
            activity.startService(svcIntent);
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        // Stores whether the protectors and publish buttons are enabled, under the parent's keys,
        // next to the parent's own state.
        bundle.putBoolean(KEY_NOTIFY_ENABLED, ((IncidentActivity) activity).protectorsImage.isEnabled());
        bundle.putBoolean(KEY_PUBLISH_ENABLED, ((IncidentActivity) activity).publishImage.isEnabled());
    }

    @Override
    public String getTypeName() {
        return activity.getString(R.string.agenttoServices_bodyguard_service_incident_problem_not_informed);
    }

    /**
     * True only when the current user's stakeholder already has a CONFIRMATION initiative on this
     * occurrence. A null occurrence or a missing stakeholder gives false.
     */
    public boolean hasConfirmationSent(Occurrence occurrence) {
        if (occurrence != null) {
            Stakeholder stakeholder = Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId());
            if (stakeholder != null) {
                String restrict = "OccurrenceRowId = " + occurrence.getId() + " AND InitiativeType = 'CONFIRMATION' AND StakeholderRowId = " + stakeholder.getId();
                Initiative initiative = Initiative.findFirstAsc(activity, Initiative.class, restrict, null);
                if (initiative != null) {
                    Logger.info("CONFIRMATION", "User already sent confirmation...");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onReset() {
        if (occurrence != null) {
            // Example: a test occurrence with no confirmation sent still disables the protectors
            // button; all three conditions must be false to enable it.
            if (hasConfirmationSent(occurrence) || isClosed() || occurrence.getIsTest()) {
               ((IncidentActivity) activity).setProtectorsEnabled(false);
            }
            else {
               ((IncidentActivity) activity).setProtectorsEnabled(true);
            }

            // The publish button is disabled only in the RECKONED and RECKONING scopes.
            if (occurrence.getOccurenceScope() == OccurrenceScope.RECKONED || occurrence.getOccurenceScope() == OccurrenceScope.RECKONING) {
                ((IncidentActivity) activity).disablePublishButton();
            }
        }

        //make additional custom marker updates//
        Stakeholder stakeholder = Stakeholder.findInitiatorByOccurrence(activity, occurrence.getId());
        if (stakeholder != null) {
           String itemId = String.valueOf(stakeholder.getId());
           // The marker map is keyed by the stakeholder row id as a string.
           StakeholderMapPoint marker = (StakeholderMapPoint) activity.getItemMap().get(itemId);
           marker.setFrameStyle(1);
        }

        // The parent reset runs last, after the buttons and marker are updated.
        super.onReset();
    }
}
