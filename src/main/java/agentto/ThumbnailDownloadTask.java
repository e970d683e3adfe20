package agentto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Raw AsyncTask: params are ArrayLists of personIds, progress values are (personId, Bitmap) pairs,
 * and the result is a Boolean.
 */
class ThumbnailDownloadTask extends AsyncTask {
	final ChatController adapter;
	
	private final String tag = "DownloadThumbnailsAsync";

	ThumbnailDownloadTask(ChatController controller) {
		super();
		this.adapter = controller;
	}

	protected Boolean downloadThumbnails(ArrayList...personIdLists) {
		// Only the first list is processed.
		ArrayList personIdList = personIdLists[0];

		if (personIdList != null) {
			Iterator iterator = personIdList.iterator();
			while(iterator.hasNext()) {
				String personId = (String)iterator.next();
				try {
					Logger.info(this.tag, "Downloading thumbnail for personId " + personId);
					byte[] thumbnail = ContactImageDownloader2.fetchThumbnailBytes(this.adapter.context, personId);
					// An empty or null thumbnail is skipped and does not count as a failure.
					if (thumbnail != null && thumbnail.length > 0) {
						Logger.info(this.tag, "Thumbnail for personId " + personId + "downloaded! Decoding...");
						// An undecodable image gives a null bitmap; updateThumbnail ignores such
						// pairs.
						Pair pair = new Pair(personId, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));
						this.publishProgress(new Pair[]{pair});
					}
				}
				catch(Exception e) {
					Logger.error(this.tag, "Error getting person thumb!", e);
					// The first exception stops the remaining downloads and reports false.
					return false;
				}
			}

			return true;
		}
		else {
			// A null list counts as success.
			return true;
		}
	}

	@Override
	protected Object doInBackground(@SuppressWarnings("rawtypes") Object... params) {
		// execute must be given an ArrayList[] array. A plain list passed as varargs becomes an
		// Object[] and fails this cast.
		return this.downloadThumbnails(((ArrayList[])params));
	}

	@Override
	protected void onPostExecute(Object result) {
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
		// This runs on the UI thread through onProgressUpdate, which list adapter changes require.
		if(pair != null && pair.first != null && pair.second != null) {
			Logger.info(this.tag, "Setting photo in personId " + (String)pair.first + ".");
			this.adapter.thumbnails.put((String)pair.first, (Bitmap)pair.second);
			Logger.info(this.tag, "Refreshing list view...");
			this.adapter.listAdapter.notifyDataSetChanged();
		}

		super.onProgressUpdate(((Object[])updatedPair));
	}
}
