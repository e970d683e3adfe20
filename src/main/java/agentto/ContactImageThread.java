package agentto;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

//ContactImageThread is a simple subclass of Thread which downloads the bitmap
//from the web and opts to add it to the cache if it doesn't already exist.
//Once the image has been downloaded and added to the cache, we send a message
//carrying the bitmap to our handler to let it know the job is done.
class ContactImageThread extends Thread {
	private final String personId;
	private final Handler handler;
	final ContactImageDownloader2 downloader;

	ContactImageThread(ContactImageDownloader2 downloader, String personId, Handler handler) {
		super();
		this.downloader = downloader;
		this.personId = personId;
		this.handler = handler;
	}

	public void run() {
		Bitmap photoBitmap = downloader.downloadPhoto(personId);
		// Only the first result for an id is stored. A null bitmap is still wrapped, and its get()
		// returns null, so loadPhoto downloads again.
		if (!downloader.softCache.containsKey(personId)) {
			Logger.info("ContactFragment", "Adding photo of: " + personId);
			downloader.softCache.put(personId, new SoftReference(photoBitmap));
		}
		// The message is sent even on failure, so the listener always hears back.
		Message msg = handler.obtainMessage(0, photoBitmap);
		handler.sendMessage(msg);
	}
}
