/*
 * Animation listener that disables the manage button, the slide-chat button and the chat list as
 * the animation starts, then shows the chat panel at once when it ends.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.animation.Animation;

public class ExitAnimationListener implements Animation.AnimationListener {
	
	final IndividualInformation activity;
	
	public ExitAnimationListener(IndividualInformation activity) {
		this.activity = activity;
	}

	/**
	 * The controls are turned off so they take no input while the animation plays.
	 */
	public void onAnimationStart(Animation animation) {
		IndividualInformation.getManageButton(activity).setEnabled(false);
		IndividualInformation.getSlideChatButton(activity).setEnabled(false);
		IndividualInformation.getChatList(activity).setEnabled(false);
	}

	public void onAnimationEnd(Animation animation) {		
		//once the animation is finished we exit the individual configuration panel
		IndividualInformation.showChatPanelInstant(activity);

	}

	public void onAnimationRepeat(Animation animation) {

	}

}
