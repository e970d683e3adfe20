/*
 * Disables the manage button, the slide-chat button and the chat list while the panel slides, then
 * turns them back on, clears the sliding layout's margins and marks the chat as closed.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class PanelAnimationListener implements Animation.AnimationListener {
	
	final IndividualInformation activity;
	
	public PanelAnimationListener(IndividualInformation activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		IndividualInformation.getManageButton(activity).setEnabled(false);
		IndividualInformation.getSlideChatButton(activity).setEnabled(false);
		IndividualInformation.getChatList(activity).setEnabled(false);
	}

	public void onAnimationEnd(Animation animation) {
		IndividualInformation.getManageButton(activity).setEnabled(true);
		IndividualInformation.getSlideChatButton(activity).setEnabled(true);
		IndividualInformation.getChatList(activity).setEnabled(true);
	
		//once the animation is finished we change the margin
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) IndividualInformation.getSlidingLayout(activity).getLayoutParams();
		// View animations move only the drawing, so the real margins are set here for the end
		// position to hold; all four become zero.
		relativeParams.setMargins(0, 0, 0, 0);
		IndividualInformation.getSlidingLayout(activity).setLayoutParams(relativeParams);
		IndividualInformation.setChatOpen(activity, false);
	}

	public void onAnimationRepeat(Animation animation){

	}

}
