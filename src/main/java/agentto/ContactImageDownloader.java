/*
 * Fetches a person's profile picture in the background and shows it on the BaseManagingPeople
 * screen. downloadThumbnail requests GetPersonProfilePictureById for people.personId. It strips
 * backslashes and quotes from the reply, Base64-decodes the text into people.pictureBytes and
 * builds a Bitmap from the bytes. showThumbnail then sets that Bitmap on people.personPicture only
 * when it is not null.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.BaseManagingPeople;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactImageDownloader extends AsyncTask {

    final BaseManagingPeople people;

    private ContactImageDownloader(BaseManagingPeople people) {
        this.people = people;
    }

    /**
     * The second argument is ignored; this constructor just delegates to the private one.
     */
    public ContactImageDownloader(BaseManagingPeople people, ContactImageDownloader ignored) {
        this(people);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The copy throws ArrayStoreException if any argument is not a String, and
        // downloadThumbnail never reads the strings.
        return downloadThumbnail(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        showThumbnail((Bitmap)result);
    }

    protected Bitmap downloadThumbnail(String... params) {
        Bitmap thumb = null;

        List<NameValuePair> pairs = new LinkedList<NameValuePair>();
        pairs.add(new BasicNameValuePair("personId", people.personId));

        try {
            String url = people.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl);
            String contents = WebServiceHelper.get(people, url + "GetPersonProfilePictureById", pairs);
            // An empty reply or the literal text null means there is no picture, so thumb stays
            // null.
            if (contents != null && !contents.equals("") && !contents.equals("null")) {
                // Every backslash and double quote is removed. For example, "abc\/def" becomes
                // abc/def.
                contents = contents.replaceAll("[\\\\\"]", "");
                
                people.pictureBytes = Base64Helper.decodeBase64String(contents);

                // A null decode result is turned into an exception so it is logged on the same
                // path as other failures.
                if(people.pictureBytes == null)
                    throw new Exception();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodeByteArray returns null for bytes that are not an image, and showThumbnail
                // ignores a null.
                thumb = BitmapFactory.decodeByteArray(people.pictureBytes, 0, people.pictureBytes.length, options);
            }
        } catch (Exception exc) {
            Logger.error("ContactImageDownloader", "Error getting person thumb data", exc);
        }

        return thumb;
    }

    protected void showThumbnail(Bitmap result) {
        if (result != null) 
            people.personPicture.setImageBitmap(result);

        super.onPostExecute(result);
    }
}
