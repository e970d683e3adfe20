/*
 * Animation callback that hides the slider's left, right and bottom indicators when the fade ends;
 * the start and repeat callbacks do nothing.
 */
package agentto;

import agentto.application.shell.control.explorer.console.AgenttoSlider;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the slider's three edge indicators once they have faded out.
 */
public class FadeOutListener implements Animation.AnimationListener {
	final AgenttoSlider slider;

	public FadeOutListener(AgenttoSlider slider) {
		this.slider = slider;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps each indicator's layout space, so the slider does not reflow as they
		// hide.
		AgenttoSlider.getLeftIndicator(slider).setVisibility(View.INVISIBLE);
		AgenttoSlider.getRightIndicator(slider).setVisibility(View.INVISIBLE);
		AgenttoSlider.getBottomIndicator(slider).setVisibility(View.INVISIBLE);
	}
}
