package agentto;

import agentto.application.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Loads contact photos on background threads. Bitmaps are held through soft references, so memory
 * pressure can clear them.
 */
public class ContactImageDownloader2 {
	
	 private Context context;
	 Map softCache;
	 
	 public static final String LAST_SYNC_DATE = "last_sync_date";         
	 
	 public ContactImageDownloader2(Context context){
	  this.context = context;
	  // Worker threads store photos while the UI thread reads them.
	  softCache = Collections.synchronizedMap(new HashMap());
	 }
	 
	 //loadPhoto(...) does more or less what you expect. It first checks the cache
	 //and if it doesn't find the photo it spawns a new thread to download the image and notifies
	 //the PhotoReceiver once the image has been retrieved. In this case I use the SoftReference
	 //class to aid in my cache implementation.
	 public Bitmap loadPhoto(String personId, final PhotoReceiver listener){
	

	  // Returns a cached bitmap immediately. Otherwise it returns null and later delivers the
	  // result through the listener on the handler's thread.
	  Bitmap photo = null;
	  if (softCache.containsKey(personId))
	   {
	    SoftReference softRef = (SoftReference) softCache.get(personId);
	    photo =  (Bitmap) softRef.get();
	    // A key can hold a cleared reference or a null bitmap from a failed download; either case
	    // starts a new download.
	    if (photo != null)
	     return photo;
	   }
	  final Handler handler = new ContactImageHandler(this,listener, personId);
	  new ContactImageThread(this,personId, handler).start();
	  return null; 
	  
	 }
	 
	 
	 //downloadPhoto() downloads the image from the web, stores it on the matching contact
	 //and records the sync date.
	 public Bitmap downloadPhoto(String personId)
	 {
	  // Runs on the worker thread. The bytes are saved on the contact so the next bind reads them
	  // from the Photo blob. Any exception yields null.
	  try {
	   byte[] photoBytes = fetchThumbnailBytes(context, personId);
	   
	   Bitmap bmp = null;
	   if(photoBytes != null && photoBytes.length > 0){
	    bmp = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
	    ContactEntity currentContact = ContactEntity.findByPersonId(context, personId);
	    if(currentContact!=null){
	     currentContact.setPhoto(photoBytes);
	     currentContact.save();
	    }
	   }
	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	   SharedPreferences.Editor editor = prefs.edit();

   	   // The sync time is stored in milliseconds since the epoch on every attempt that gets here,
   	   // whether or not a photo came back.
   	   editor.putLong(LAST_SYNC_DATE, new Date().getTime());

   	   editor.commit();
   	   
	   
	   return bmp;

	  } catch (Exception e){
	   e.printStackTrace();
	  }
	  return null;
	 }
	 
	 /**
	  * Returns null for an empty or "null" response and on any error.
	  */
	 public static byte[] fetchThumbnailBytes(Context context, String personId){
	  LinkedList<NameValuePair> params = new LinkedList<>();
	  params.add(new BasicNameValuePair("personId", personId));
	  try{
	   String urlPersonPosition = context.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl);
	   // The method name is appended directly, so the base address must already end with a
	   // separator.
	   urlPersonPosition+="GetProfilePictureThumbnailById";
	   String result= WebServiceHelper.get(context, urlPersonPosition, params);
	   if (result != null && !result.equals("") && !result.equals("null")) {
	    // Strips backslashes and double quotes from the quoted string response before Base64
	    // decoding.
	    result = result.replaceAll("[\\\\\"]", "");
	    return Base64Helper.decodeBase64String(result);
	   }
	  } catch (Exception e) {
	   Logger.error("ContactImageDownloader", "Error getting person thumb data", e);  
	  } 

	  return null;
	 }

}
