/*
 * Animation callback for a chat view's fade-out; only the end callback acts.
 */
package agentto;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a chat view once it has faded out.
 */
public class FadeOutAnimationListener implements Animation.AnimationListener {
	final ChatMessageAdapter adapter;
	private final View view;

	public FadeOutAnimationListener(ChatMessageAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the view stops taking layout space once faded.
		view.setVisibility(View.GONE);
	}
}
