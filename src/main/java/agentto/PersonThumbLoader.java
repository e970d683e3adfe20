/*
 * Runs as a background task. It fetches thumbnail bytes for the first stakeholder's person, stores
 * them on that stakeholder, and decodes them into a bitmap. Back on the UI thread, it shows the
 * bitmap in the given ImageView. The task is a raw AsyncTask, so results are cast by hand.
 */
package agentto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

class PersonThumbLoader extends AsyncTask {

    final CoordinationMeetingHandler owner;

	private ImageView thumbView;

    public PersonThumbLoader(final CoordinationMeetingHandler owner, ImageView thumbView)
    {
        this.owner = owner;
		this.thumbView = thumbView;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        // The caller must pass a Stakeholder array as the parameter, or this cast fails.
        return this.loadThumb((Stakeholder[])params);
    }
    
    @Override
    protected void onPostExecute(final Object result) {
        this.showThumb((Bitmap)result);
    }
    
    protected Bitmap loadThumb(final Stakeholder... stakeholders) {
                
        final Stakeholder stakeholder = stakeholders[0];
        final String personId = stakeholder.getPersonId();

        Bitmap photoBitmap = null;
        
        try
        {
            byte[] photoBytes = ContactImageDownloader2.fetchThumbnailBytes(owner.activity, personId);

            if(photoBytes == null)
            {
                // A missing image takes the same logging path as a failed fetch and yields a null
                // bitmap.
                throw new Exception();
            }
            else {
                stakeholder.setThumbnailPicture(photoBytes);
                stakeholder.save();
                photoBitmap = BitmapFactory.decodeByteArray(photoBytes,0,photoBytes.length);
            }
        } catch (final Exception ex) {
            Logger.error("Coordination_carousel", "Error getting person thumb", ex);
        }
        
        return photoBitmap;
    }
    
    /**
     * A null bitmap leaves the view's current image in place.
     */
    protected void showThumb(final Bitmap bitmap) {
        if(bitmap != null)
        {
            this.thumbView.setImageBitmap(bitmap);
        }
         
        super.onPostExecute(bitmap);
    }

}
