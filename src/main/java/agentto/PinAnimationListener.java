/*
 * Chains the pin animations: when the fade-in of the new-message pin ends, it shows the normal map
 * pin and asks the adapter to fade the new-message pin out.
 */
package agentto;

import android.view.animation.Animation;
import android.widget.ImageView;

class PinAnimationListener
		implements android.view.animation.Animation.AnimationListener
{

	final ChatMessageAdapter adapter;
	ImageView pinMapView;
	ImageView newMessageView;

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (newMessageView != null && pinMapView != null)
		{
			pinMapView.setVisibility(ImageView.VISIBLE);

			adapter.fadeOut(newMessageView);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	/**
	 * The argument order is the new-message view first and then the map pin view, matching the
	 * call in setupReceivedMessage.
	 */
	public PinAnimationListener(ChatMessageAdapter chatmessageadapter,
								ImageView newMessageImage, ImageView pinimageview)
	{
		this.adapter = chatmessageadapter;
		pinMapView = pinimageview;
		newMessageView = newMessageImage;
	}
}
