/*
 * Brackets the chat slide-away animation: the activity's chat controls are disabled when it starts
 * and enabled again when it ends. A repeat changes nothing.
 */
package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.view.animation.Animation;

/**
 * Keeps the chat controls disabled while the chat slides away.
 */
public class SlideAwayAnimationListener implements Animation.AnimationListener {
	final OrganizationDetailsActivity activity;

	public SlideAwayAnimationListener(OrganizationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Disabling at the start keeps input from reaching the chat while it moves.
		OrganizationDetailsActivity.disableChatControlsFromActivity(activity);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		OrganizationDetailsActivity.enableChatControlsFromActivity(activity);
	}
}
