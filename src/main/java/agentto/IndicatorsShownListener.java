package agentto;

import agentto.application.shell.control.explorer.console.AgenttoSlider;

import android.view.animation.Animation;

/**
 * After the indicators have faded in on a release, starts their fade-out.
 */
public class IndicatorsShownListener implements Animation.AnimationListener {
	final AgenttoSlider slider;

	public IndicatorsShownListener(AgenttoSlider slider) {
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
		AgenttoSlider.fadeOutIndicatorsOf(slider);
	}
}
