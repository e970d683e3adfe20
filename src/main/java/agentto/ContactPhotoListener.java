/*
 * Takes a downloaded photo and, only if an ImageView tagged with that personId is still in the
 * list, sets it there and stores it in the adapter's photoCache so later binds skip the download.
 */
package agentto;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ContactPhotoListener implements PhotoReceiver{
	private final String personName;
	final ContactCursorAdapter adapter;
	
	ContactPhotoListener(ContactCursorAdapter adapter, String personName) {
		this.adapter = adapter;
		this.personName = personName;
	}

	@Override
	public void onPhotoLoaded(Bitmap bitmap, String id) {
		ImageView viewTagged = (ImageView) adapter.fragment.contactsList.findViewWithTag(id);
		if(viewTagged != null){
			viewTagged.setImageBitmap(bitmap);
			Logger.info("ContactFragment", "Photo downloaded: " + personName);
			adapter.photoCache.put(id, bitmap);
		}
	}
}
