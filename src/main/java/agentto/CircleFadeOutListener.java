package agentto;

import agentto.execution.voip.PTTBar.PTTButton;

import android.view.animation.Animation;

/**
 * Once the push-to-talk circle has faded out, sets the circle for the next state and shows it
 * again.
 */
public class CircleFadeOutListener implements Animation.AnimationListener {
	final PTTButton button;
	private final PttState nextState;

	public CircleFadeOutListener(PTTButton button, PttState nextState) {
		this.button = button;
		this.nextState = nextState;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		PTTButton.updateCircleState(button, nextState);
		PTTButton.showView(button, PTTButton.getCircleContainer(button));
	}
}
