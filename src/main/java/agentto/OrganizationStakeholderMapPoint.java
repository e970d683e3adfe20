/*
 * Stakeholder map point for an organization, drawn with the shared framed-picture layout and a
 * fixed organization image. The icon is inflated once and reused. setFrameStyle builds the icon if
 * needed and sets the red frame for FRAME_HIGHLIGHTED and the normal frame for any other style.
 * Tapping the icon toggles the balloon through OrganizationIconClickListener.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class OrganizationStakeholderMapPoint extends StakeholderMapPoint {

	View iconView;

	public OrganizationStakeholderMapPoint(Stakeholder stakeholder, Context context) {
		super(stakeholder, context);
	}

	@Override
	public View getIconView() {
		if (iconView == null) {
			iconView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.shell_base_map_point_frame, null);
			((ImageView) iconView.findViewById(R.id.shell_base_map_point_frame_picture))
					.setImageResource(R.drawable.organization);
			// Taps on the icon go through this listener, since getClickListener returns null.
			iconView.setOnClickListener(new OrganizationIconClickListener(this));
		}
		return iconView;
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
		return null;
	}
}
