/*
 * Hands a bitmap sent by the download thread to the PhotoReceiver together with the stored
 * personId, because the message carries only the bitmap; the no-argument Handler constructor ties
 * it to the creating thread's looper.
 */
package agentto;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

//Delivers the downloaded photo to the listener on the handler's thread.
class ContactImageHandler extends Handler {
	private final String personId;
	private final PhotoReceiver listener;
	final ContactImageDownloader2 downloader;
	
	ContactImageHandler(ContactImageDownloader2 downloader, PhotoReceiver listener, String personId) {
		super();
		this.downloader = downloader;
		this.listener = listener;
		this.personId = personId;
	}

	public void handleMessage(Message msg) {
		listener.onPhotoLoaded((Bitmap) msg.obj, personId);
	}
}
