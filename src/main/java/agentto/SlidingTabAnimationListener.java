/*
 * Starts a follow-up animation on both sliders of a sliding tab when the watched animation ends.
 * In the animated case the sliders are held at the start offsets for one second and the tab's
 * animating flag is cleared. Otherwise the tab's views are reset and the sliders fade from half to
 * full opacity over 250 ms. Either follow-up reports to the tab's animation-done listener.
 */
package agentto;

import agentto.application.shell.control.explorer.lockScreen.SlidingTab;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** 
 * Listener for animations for the sliding tab
 */
public class SlidingTabAnimationListener implements Animation.AnimationListener {
	final SlidingTab tab;

	private final boolean animated;
	private final int startX;
	private final int startY;

	public SlidingTabAnimationListener(SlidingTab tab, boolean animated, int startX, int startY) {
		super();
		this.tab = tab;
		this.animated = animated;
		this.startX = startX;
		this.startY = startY;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Animation newAnim;

    if (this.animated) {
    	// The from and to values are equal, so the sliders stay in place.
    	newAnim = new TranslateAnimation(startX, startX, startY, startY);
    	newAnim.setDuration(1000);
    	SlidingTab.setAnimating(this.tab, false);
    } else {
    	newAnim = new AlphaAnimation(0.5f, 1.0f);
  		newAnim.setDuration(250);
  		SlidingTab.resetViews(this.tab);
    }
    newAnim.setAnimationListener(SlidingTab.getAnimationDoneListener(this.tab));
    SlidingTab.getFirstSlider(this.tab).startAnimations(newAnim, newAnim);
    SlidingTab.getSecondSlider(this.tab).startAnimations(newAnim, newAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
