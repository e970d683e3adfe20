/*
 * Runs in one of two modes fixed by the constructor. Given a chat controller, it fetches each
 * person id's thumbnail in the background and publishes each decoded bitmap so the controller's
 * thumbnail map and list refresh on the main thread. Given a map point, it fetches one thumbnail,
 * stores the bytes on the stakeholder, then shows the bitmap or schedules a retry a minute later.
 */
package agentto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Raw AsyncTask: params are ArrayLists of personIds, progress values are (personId, Bitmap) pairs,
 * and the result is a Boolean. Built for a person map point, it instead downloads that person's
 * thumbnail by its person id, saves it on the stakeholder, and returns the decoded bitmap, or null on
 * any failure.
 */
class ThumbnailDownloadTask extends AsyncTask {
	final ChatController adapter;

	final PersonStakeholderMapPoint mapPoint;
	
	private final String tag = "DownloadThumbnailsAsync";

	ThumbnailDownloadTask(ChatController controller) {
		super();
		this.adapter = controller;
		this.mapPoint = null;
	}

	ThumbnailDownloadTask(PersonStakeholderMapPoint mapPoint) {
		super();
		this.adapter = null;
		this.mapPoint = mapPoint;
	}

	/**
	 * Only the first list is used; a null list counts as success, and any exception ends the loop
	 * with false while thumbnails already published stay in place.
	 */
	protected Boolean downloadThumbnails(ArrayList...personIdLists) {
		ArrayList personIdList = personIdLists[0];

		if (personIdList != null) {
			Iterator iterator = personIdList.iterator();
			while(iterator.hasNext()) {
				String personId = (String)iterator.next();
				try {
					Logger.info(this.tag, "Downloading thumbnail for personId " + personId);
					// Needs the controller constructor, since adapter is null in map-point mode.
					byte[] thumbnail = ContactImageDownloader2.fetchThumbnailBytes(this.adapter.context, personId);
					if (thumbnail != null && thumbnail.length > 0) {
						Logger.info(this.tag, "Thumbnail for personId " + personId + "downloaded! Decoding...");
						Pair pair = new Pair(personId, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));
						// Each publish carries one pair, which is why updateThumbnail reads only
						// index 0.
						this.publishProgress(new Pair[]{pair});
					}
				}
				catch(Exception e) {
					Logger.error(this.tag, "Error getting person thumb!", e);
					return false;
				}
			}

			return true;
		}
		else {
			return true;
		}
	}

	@Override
	protected Object doInBackground(@SuppressWarnings("rawtypes") Object... params) {
		// A non-null map point selects single-thumbnail mode; the casts need the caller to pass a
		// String array here, or an ArrayList array in list mode.
		if (this.mapPoint != null) {
			return this.downloadThumbnail((String[]) params);
		}
		return this.downloadThumbnails(((ArrayList[])params));
	}

	@Override
	protected void onPostExecute(Object result) {
		if (this.mapPoint != null) {
			this.showThumbnail((Bitmap) result);
			return;
		}
		this.reportResult(((Boolean)result));
	}

	@Override
	protected void onProgressUpdate(@SuppressWarnings("rawtypes") Object... values) {
		this.updateThumbnail(((Pair[])values));
	}

	protected void reportResult(Boolean resultOK) {
		if(!resultOK.booleanValue()) {
			Logger.error(this.tag, "Error while downloading persons thumbnail. I don\'t know what to do...");
		}
	}

	protected void updateThumbnail(Pair... updatedPair) {
		Pair pair = updatedPair[0];
		// A pair whose bitmap failed to decode has a null second and is skipped.
		if(pair != null && pair.first != null && pair.second != null) {
			Logger.info(this.tag, "Setting photo in personId " + (String)pair.first + ".");
			this.adapter.thumbnails.put((String)pair.first, (Bitmap)pair.second);
			Logger.info(this.tag, "Refreshing list view...");
			this.adapter.listAdapter.notifyDataSetChanged();
		}

		super.onProgressUpdate(((Object[])updatedPair));
	}

	protected Bitmap downloadThumbnail(String... params) {
		String url = params[0];
		Bitmap bitmap;
		try {
			// The first parameter goes to the same fetcher used with person ids above.
			byte[] thumbnail = ContactImageDownloader2.fetchThumbnailBytes(mapPoint.context, url);
			if (thumbnail == null) {
				// A null download is turned into an exception so it follows the same null-bitmap
				// path as other failures.
				throw new Exception();
			}
			// The bytes are saved before decoding, so the stakeholder keeps them even if decoding
			// yields null.
			mapPoint.stakeholder.setThumbnailPicture(thumbnail);
			mapPoint.stakeholder.save();
			bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
		} catch (Exception e) {
			Logger.error("PersonStakeholderMapPoint",
					"Error getting person thumb, will try again in 1 min", e);
			bitmap = null;
		}
		return bitmap;
	}

	protected void showThumbnail(Bitmap bitmap) {
		// No retry is scheduled once the map point is stopped.
		if (bitmap != null) {
			mapPoint.pictureView.setImageBitmap(bitmap);
		} else if (!mapPoint.stopped) {
			// Retry the download one minute later
			if (mapPoint.retryHandler == null) {
				// Created lazily here in onPostExecute, so it posts to the main thread's looper.
				mapPoint.retryHandler = new Handler();
			}
			mapPoint.retryHandler.postDelayed(mapPoint.retryRunnable, 60000L);
		}
		// Cleared on every outcome, including when a retry is scheduled.
		mapPoint.thumbnailTask = null;
		super.onPostExecute(bitmap);
	}
}
