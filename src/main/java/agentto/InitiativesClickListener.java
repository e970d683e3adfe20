package agentto;

import agentto.application.agenttoServices.bodyguard.service.Advice.AdviceMonitoring;

import android.view.View;

/**
 * The advice screen's update button: sends and fetches the advice's initiatives.
 */
public class InitiativesClickListener implements View.OnClickListener {
	final AdviceMonitoring monitoring;

	public InitiativesClickListener(AdviceMonitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onClick(View v) {
		((AdvicePresenter) AdviceMonitoring.getController(monitoring)).updateInitiatives_onClick();
	}
}
