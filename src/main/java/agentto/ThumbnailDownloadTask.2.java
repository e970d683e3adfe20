package agentto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Downloads a person thumbnail, saves it on the stakeholder, and returns the decoded bitmap, or
 * null on any failure.
 */
class ThumbnailDownloadTask extends AsyncTask<String, Void, Bitmap> {

	final PersonStakeholderMapPoint mapPoint;

	ThumbnailDownloadTask(PersonStakeholderMapPoint mapPoint) {
		super();
		this.mapPoint = mapPoint;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		Bitmap bitmap;
		try {
			byte[] thumbnail = ImageDownloader.download(mapPoint.context, url);
			// A null download is treated like an error, so it takes the retry path.
			if (thumbnail == null) {
				throw new Exception();
			}
			mapPoint.stakeholder.setThumbnail(thumbnail);
			mapPoint.stakeholder.save();
			bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
		} catch (Exception e) {
			Logger.error("PersonStakeholderMapPoint",
					"Error getting person thumb, will try again in 1 min", e);
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			mapPoint.pictureView.setImageBitmap(bitmap);
		} else if (!mapPoint.stopped) {
			// Retry the download one minute later
			if (mapPoint.retryHandler == null) {
				mapPoint.retryHandler = new Handler();
			}
			// 60000 ms is one minute.
			mapPoint.retryHandler.postDelayed(mapPoint.retryRunnable, 60000L);
		}
		// Cleared last, so a retry's loadThumbnail can start a fresh task.
		mapPoint.thumbnailTask = null;
		super.onPostExecute(bitmap);
	}
}
