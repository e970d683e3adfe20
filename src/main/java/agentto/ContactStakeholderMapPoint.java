/*
 * Stakeholder map point for a person with an Individual contact; AddressCard builds its icon once
 * and the icon is then reused. Tapping the icon toggles the balloon through
 * ContactIconClickListener. Moving the overlay restarts the balloon's address lookup for the
 * stakeholder's position. setFrameStyle switches the icon frame between the normal drawable and
 * the red highlight drawable.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stakeholder point whose icon AddressCard builds from the person's Individual.
 */
public class ContactStakeholderMapPoint extends StakeholderMapPoint {

	private View iconView;
	final Individual contact;

	public ContactStakeholderMapPoint(Stakeholder stakeholder, Context context,
			Individual contact) {
		super(stakeholder, context);
		this.contact = contact;
	}

	@Override
	public View getIconView() {
		// Built lazily on first use; setFrameStyle also goes through here when no icon exists yet.
		if (iconView == null) {
			iconView = AddressCard.createMapPoint(context, null, contact);
			iconView.setOnClickListener(new ContactIconClickListener(this));
		}
		return iconView;
	}

	@Override
	public void updateOverlayPosition() {
		super.updateOverlayPosition();
		balloon.startLookup(context, stakeholder.getPosition());
	}

	@Override
	public void setFrameStyle(int style) {
		int frameResource = R.drawable.bg_photo_map;
		if (iconView == null) {
			iconView = getIconView();
		}
		ImageView frame = (ImageView) iconView
				.findViewById(R.id.shell_base_map_point_frame_frame);
		switch (style) {
			case FRAME_HIGHLIGHTED:
				frameResource = R.drawable.bg_photo_map_red;
				break;
			default:
				break;
		}
		frame.setImageResource(frameResource);
	}

	@Override
	protected View.OnClickListener getClickListener() {
		// No item-level listener is supplied; taps are handled by the listener set on the icon in
		// getIconView.
		return null;
	}
}
