package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class PanelAnimationListener implements Animation.AnimationListener {
	
	final IndividualInformation activity;
	
	public PanelAnimationListener(IndividualInformation activity) {
		this.activity = activity;
	}

	/**
	 * Controls are disabled while the panel animates, so a tap cannot start another transition.
	 */
	public void onAnimationStart(Animation animation) {
		IndividualInformation.getSettingsButton(activity).setEnabled(false);
		IndividualInformation.getMapButton(activity).setEnabled(false);
		IndividualInformation.getContentLayout(activity).setEnabled(false);
	}

	public void onAnimationEnd(Animation animation) {
		IndividualInformation.getSettingsButton(activity).setEnabled(true);
		IndividualInformation.getMapButton(activity).setEnabled(true);
		IndividualInformation.getContentLayout(activity).setEnabled(true);
	
		//once the animation is finished we change the margin
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) IndividualInformation.getConfigPanel(activity).getLayoutParams();
		// Margins are reset only after the animation, so the panel stays where the animation left
		// it.
		relativeParams.setMargins(0, 0, 0, 0);
		IndividualInformation.getConfigPanel(activity).setLayoutParams(relativeParams);
		// The animating flag is cleared last, after the controls are re-enabled.
		IndividualInformation.setAnimating(activity, false);
	}

	public void onAnimationRepeat(Animation animation){

	}

}
