package agentto;

import android.graphics.Bitmap;

// This is the interface our handler class uses to notify the object which originally requested
// the image once it has been downloaded.
public interface PhotoReceiver {
	/**
	 * Called on the handler's thread. The bitmap is null when the download failed.
	 */
	public void onPhotoLoaded(Bitmap bitmap, String personId);
}
