/*
 * Presents a suspicion as an occurrence task. It supplies the title and an intent for picking a
 * finalization motive, labelled for suspicions. It finds or creates the user's stakeholder as a
 * WITNESS and places notifications under Information.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.FinalizationMotivePicker;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.content.Intent;
import android.database.DatabaseUtils;

public class SuspicionClosingHandler extends OccurrenceTaskPresenter {
    public SuspicionClosingHandler(final OccurrenceActivity activity)
    {
    	super(activity);
    }
    
    @Override
	protected String getTitle()
    {
    	return activity.getString(R.string.suspicion_closing);
    }
    
    /**
     * The extras carry the labels the motive picker shows: the title, subtitle, solve option and
     * cancel option.
     */
    @Override
    protected Intent createShutDownIntent()
    {
    	final Intent intent = new Intent(activity, FinalizationMotivePicker.class);
    	intent.putExtra("extra_activity_title", activity.getString(R.string.suspicion));
    	intent.putExtra("extra_activity_sub_title", activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_finish_motive));
    	intent.putExtra("extra_solve", activity.getString(R.string.suspicion_finalize_motive));
    	intent.putExtra("extra_cancel", activity.getString(R.string.suspicion_cancel));
    	
    	return intent;
    }
    
    /**
     * Looks up the current person's stakeholder in this occurrence. If none exists and the
     * occurrence is OPEN or RUNNING, it creates an ACKNOWLEDGED WITNESS. Otherwise it returns -1.
     */
    @Override
    public long getOrCreateUserStakeholderRowId() {
		
		long id = -1;

		final long occurrenceRowId = this.occurrence.getId();
		// The logged clause quotes the id directly, while the query below escapes it.
		Logger.verbose("MIGRATION COMPLAINT", "PersonId = '"+this.currentPersonId+"' AND OccurrenceRowId ="+occurrenceRowId);
        final Stakeholder findById = Stakeholder.findFirstAsc(activity, Stakeholder.class, "PersonId = "+DatabaseUtils.sqlEscapeString(String.valueOf(this.currentPersonId))+" AND OccurrenceRowId ="+occurrenceRowId, null);
        
		if (findById == null)
		{
			//Check if occurrence was active...
			//If true, creator can manage it....
			final OccurrenceStatus status= this.occurrence.getStatus();
			if (status == OccurrenceStatus.RUNNING || status == OccurrenceStatus.OPEN)
			{
				//Occurrence was not found on stakeholder
				final Stakeholder createStakeholder = createStakeholder(StakeholderType.WITNESS, InvitationStatus.ACKNOWLEDGED);
				id = createStakeholder.getId();
			}
		}
		else
		{
			id = findById.getId();
		}

		return id;
    }
    
    @Override
    public NotificationCategory getNotificationCategory()
    {
    	return NotificationCategory.Information;
    }
    
	@Override
	public String initiativeEndpoint() {
		// These three return "", so the queue falls back to the default occurrence endpoints.
		return "";
	}
	
	@Override
	public String structureEndpoint() {
		return "";
	}
	
	@Override
	public String progressEndpoint() {
		return "";
	}
}
