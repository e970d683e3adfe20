package agentto;

import agentto.application.shell.control.explorer.console.AgenttoSlider;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the indicators have faded in on a press, keeps them shown while the finger is down.
 */
public class IndicatorsHiddenListener implements Animation.AnimationListener {
	final AgenttoSlider slider;

	public IndicatorsHiddenListener(AgenttoSlider slider) {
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
		AgenttoSlider.getLeftIndicator(slider).setVisibility(View.VISIBLE);
		AgenttoSlider.getRightIndicator(slider).setVisibility(View.VISIBLE);
		AgenttoSlider.getBottomIndicator(slider).setVisibility(View.VISIBLE);
	}
}
