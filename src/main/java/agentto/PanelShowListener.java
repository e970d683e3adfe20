/*
 * Runs when a panel's show animation ends and sets the activity's list margin from the panel's
 * height. Its start and repeat callbacks do nothing.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Once a panel has slid in, leaves room for it below the initiatives list.
 */
public class PanelShowListener implements Animation.AnimationListener {
	final OccurrenceActivity activity;
	private final ViewGroup panel;

	public PanelShowListener(OccurrenceActivity activity, ViewGroup panel) {
		this.activity = activity;
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The height is read only once the animation ends, so the margin follows the panel's size
		// at that moment.
		OccurrenceActivity.setListMargin(activity, 0, panel.getHeight());
	}
}
