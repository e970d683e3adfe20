/*
 * Animation callback that acts only when the fade ends.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the console's explanation text once it has faded out.
 */
public class HintFadeOutListener implements Animation.AnimationListener {
	final Agentto console;

	public HintFadeOutListener(Agentto console) {
		this.console = console;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the text's space in the layout, so nothing shifts when the hint
		// disappears.
		Agentto.getExplanationText(console).setVisibility(View.INVISIBLE);
	}
}
