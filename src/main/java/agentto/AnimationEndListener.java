/*
 * Completes an image swap when an animation ends: the visible image gets its new drawable and the
 * other view is hidden, so the change shows only once the animation has finished.
 */
package agentto;

import agentto.application.shell.control.explorer.console.AgenttoSlider;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AnimationEndListener implements Animation.AnimationListener {

	final AgenttoSlider slider;
	private final ImageView image;
	private final int resourceId;
	private final ImageView hiddenView;
	
	public AnimationEndListener(AgenttoSlider slider, ImageView image, int resourceId, ImageView hiddenView){
		this.slider = slider;
		this.image = image;
		this.resourceId = resourceId;
		this.hiddenView = hiddenView;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		image.setImageResource(resourceId);
		hiddenView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The repeat and start callbacks do nothing, so only the end of the animation performs the
	 * swap.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
