/*
 * When the message-bar animation ends, raises the chat list's bottom margin above the bar and
 * gives focus to the message input.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class LayoutAnimationListener implements Animation.AnimationListener {
	
	final IndividualInformation activity;

	public LayoutAnimationListener(IndividualInformation activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		
	}

	public void onAnimationEnd(Animation animation) {

		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) IndividualInformation.getChatList(activity).getLayoutParams();
		// The margin is 70 dp in pixels plus the bar's measured height; e.g. at density 2.0 with a
		// 100 px bar it is 140 + 100 = 240 px.
		float scale = activity.getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (70*scale);
		int bottomMargin=dpAsPixels + IndividualInformation.getMessageLayout(activity).getMeasuredHeight();
		relativeParams.setMargins(0, 0, 0, bottomMargin);
		IndividualInformation.getChatList(activity).setLayoutParams(relativeParams);
		
		IndividualInformation.getMessageInput(activity).requestFocus();
		
	}

	public void onAnimationRepeat(Animation animation) {

	}

}
