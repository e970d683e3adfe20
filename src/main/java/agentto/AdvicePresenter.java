package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Advice.AdviceMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.FinalizationMotivePicker;

import android.content.Intent;

/**
 * Controller of the advice monitoring screen. The advice is an occurrence on which the current
 * user is a stakeholder; acknowledging it sets that stakeholder's status.
 */
public class AdvicePresenter extends OccurrenceTaskPresenter {

	public AdvicePresenter(AdviceMonitoring activity) {
		super(activity);
	}

	/**
	 * Sends what is queued for the advice and fetches its new initiatives.
	 */
	public void updateInitiatives_onClick() {
		activity.startService(new Intent(activity, InitiativeQueueService.class));
		if (occurrence != null) {
			loadStakeholders();
		}
	}

	/**
	 * The current user's stakeholder on the advice, or null while no advice is loaded.
	 */
	public Stakeholder getAdviceStakeholder() {
		if (occurrence == null) {
			return null;
		}
		return Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId());
	}

	@Override
	protected Intent createShutDownIntent() {
		Intent intent = new Intent(activity, FinalizationMotivePicker.class);
		intent.putExtra("extra_activity_title", activity.getString(R.string.advice));
		return intent;
	}

	@Override
	protected String getTitle() {
		return activity.getString(R.string.advice);
	}

	/**
	 * The current user's stakeholder row id, or -1 when there is none.
	 */
	@Override
	public long getOrCreateUserStakeholderRowId() {
		Stakeholder stakeholder = getAdviceStakeholder();
		return stakeholder != null ? stakeholder.getId() : -1;
	}

	@Override
	public NotificationCategory getNotificationCategory() {
		return NotificationCategory.Alert;
	}

	@Override
	public String initiativeEndpoint() {
		return activity.getString(R.string.agenttoServices_bodyguard_service_advice_Initiative);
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
