package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.view.animation.Animation;

/**
 * Keeps the chat controls disabled while the chat slides in, and pins the panels when it is in.
 */
public class SlideInAnimationListener implements Animation.AnimationListener {
	final OrganizationDetailsActivity activity;

	public SlideInAnimationListener(OrganizationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		OrganizationDetailsActivity.disableChatControlsFromAnimation(activity);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		OrganizationDetailsActivity.enableChatAfterSlideInFromActivity(activity);
	}
}
