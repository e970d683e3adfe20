package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.animation.Animation;

public class ExitAnimationListener implements Animation.AnimationListener {
	
	final IndividualInformation activity;
	
	public ExitAnimationListener(IndividualInformation activity) {
		this.activity = activity;
	}

	/**
	 * Controls are disabled for the exit animation and are not re-enabled in this listener.
	 */
	public void onAnimationStart(Animation animation) {
		IndividualInformation.getSettingsButton(activity).setEnabled(false);
		IndividualInformation.getMapButton(activity).setEnabled(false);
		IndividualInformation.getContentLayout(activity).setEnabled(false);
	}

	public void onAnimationEnd(Animation animation) {		
		//once the animation is finished we exit the individual configuration panel
		IndividualInformation.closeConfigPanel(activity);

	}

	public void onAnimationRepeat(Animation animation) {

	}

}
