/*
 * Chains panel animations: set on a hide animation, it waits for the end and then asks the
 * activity to show the stored panel. Its start and repeat callbacks do nothing.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Once a panel has slid away, shows the next panel, if there is one.
 */
public class PanelHideListener implements Animation.AnimationListener {
	final OccurrenceActivity activity;
	private final ViewGroup show;

	public PanelHideListener(OccurrenceActivity activity, ViewGroup show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A null panel ends the sequence, so nothing is shown.
		if (show != null) {
			activity.showPanel(show);
		}
	}
}
