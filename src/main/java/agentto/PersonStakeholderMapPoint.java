/*
 * Stakeholder map point for a person, drawn with the framed-picture layout and the stakeholder's
 * stored thumbnail. When no thumbnail is stored, a placeholder is shown and a
 * ThumbnailDownloadTask is started with the person id. ThumbnailRetryRunnable calls loadThumbnail
 * again when it is posted on retryHandler. stopThumbnailRetry removes pending posts and sets
 * stopped. The icon is inflated once, and pictureView keeps its picture view.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class PersonStakeholderMapPoint extends StakeholderMapPoint {

	private View iconView;
	ImageView pictureView;
	ThumbnailDownloadTask thumbnailTask;
	boolean stopped;
	Handler retryHandler;
	final Runnable retryRunnable = new ThumbnailRetryRunnable(this);

	public PersonStakeholderMapPoint(Stakeholder stakeholder, Context context) {
		super(stakeholder, context);
	}

	@Override
	public View getIconView() {
		if (iconView == null) {
			iconView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.shell_base_map_point_frame, null);
			ImageView picture = (ImageView) iconView
					.findViewById(R.id.shell_base_map_point_frame_picture);
			pictureView = picture;
			byte[] thumbnail = stakeholder.getThumbnailPicture();
			// A null or zero-length thumbnail counts as missing.
			if (thumbnail != null && thumbnail.length != 0) {
				picture.setImageBitmap(BitmapFactory.decodeByteArray(thumbnail, 0,
						thumbnail.length));
			} else {
				// Show a placeholder until the thumbnail has been downloaded
				picture.setImageResource(R.drawable.avatar_anonymous_small);
				loadThumbnail();
			}
			iconView.setOnClickListener(new PersonIconClickListener(this));
		}
		return iconView;
	}

	final void loadThumbnail() {
		// A new download starts only while thumbnailTask is null, so repeated calls do not start
		// parallel tasks.
		if (thumbnailTask == null) {
			thumbnailTask = new ThumbnailDownloadTask(this);
			thumbnailTask.execute(new String[] { stakeholder.getPersonId() });
		}
	}

	public void stopThumbnailRetry() {
		if (retryHandler != null) {
			retryHandler.removeCallbacks(retryRunnable);
		}
		// stopped is set even when no retry handler exists yet.
		stopped = true;
	}

	@Override
	public void updateOverlayPosition() {
		super.updateOverlayPosition();
		// After the overlay moves, the balloon's address is looked up again for the current
		// position.
		balloon.startLookup(context, stakeholder.getPosition());
	}

	@Override
	public void setFrameStyle(int style) {
		int frameResource = R.drawable.bg_photo_map;
		if (iconView == null) {
			iconView = getIconView();
		}
		// The icon built above is the one whose frame is changed, so the style applies to the view
		// shown on the map.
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
