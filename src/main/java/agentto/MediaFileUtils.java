package agentto;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File utils
 */
public class MediaFileUtils {

    /**
     * Get the MIME type from a file
     * @param filePath the path or name of the file
     * @return the MIME type derived from the file extension
     */
    public static String getMimeTypeFromPath(String filePath) {
        String mimeType = null;
        String extension = null;

        // The extension is whatever follows the last dot. "a/b.c/file" gives "c/file", and a name
        // without a dot gives the whole path. split drops trailing empty strings, so "a." gives
        // "a".
        String[] dotSeparatorSplit = filePath.split("\\.");
        extension = dotSeparatorSplit[dotSeparatorSplit.length -1];

        if (extension != null) {
            // g711 is mapped here before the platform lookup, which returns null for unknown
            // extensions.
            if (extension.equals("g711")) {
                mimeType = "audio/g711";
            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        
        return mimeType;
    }

    /**
     * Get the file path from a URI
     * @param contentUri  the URI to the file
     * @param activity the activity used to query the media store
     * @return the file path, or null if it cannot be found
     */
    public static String getFilePathFromUri(Uri contentUri, Activity activity) {
        String path = null;

        // Use the path of a file URI directly
        if ("file".equals(contentUri.getScheme())) {
            path = contentUri.getPath();
        } else {
            // Try to extract the path from the MediaStore
            String[] projection = { MediaStore.MediaColumns.DATA }; 
            // managedQuery ties the cursor to the activity's lifecycle, which is why it is not
            // closed here.
            Cursor cursor = activity.managedQuery(contentUri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst()) {
                    // Only the first row is read.
                    path = cursor.getString(column_index);
                }
            }
        }

        return path;
    }

    /**
     * Check if the arguments are valid for sending media files to the server.
     * @param mimeType the mime type of the file
     * @return true if it is a valid mime type
     */
    public static boolean isSupportedMimeType(String mimeType) {
        boolean isValid = false;

        if (mimeType != null) {
            // Matches are exact and case-sensitive. A null type is never supported.
            if (      (mimeType.equals("audio/3gpp")) 
                    || (mimeType.equals("video/3gpp"))
                    || (mimeType.equals("audio/mp4"))
                    || (mimeType.equals("video/mp4"))
                    || (mimeType.equals("video/quicktime")) 
                    || (mimeType.equals("video/x-quicktime"))
                    || (mimeType.equals("audio/mp3"))
                    || (mimeType.equals("audio/mpeg"))
                    || (mimeType.equals("audio/wave"))
                    || (mimeType.equals("audio/wav"))
                    || (mimeType.equals("image/jpeg"))
                    || (mimeType.equals("image/png"))
                    || (mimeType.equals("audio/vnd.wave"))
                    || (mimeType.equals("audio/x-wav"))) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Check whether the external storage is usable
     * @param requireWriteAccess true if you need to write to the external storage
     * @return true if the external storage is usable
     */
    public static boolean isExternalStorageUsable(boolean requireWriteAccess) {
        boolean result;

        String state = Environment.getExternalStorageState(); 
        // Storage mounted read-write is enough for reading. Write access also requires a
        // successful probe of the DCIM folder.
        if (Environment.MEDIA_MOUNTED.equals(state)) { 
            if (requireWriteAccess) { 
                result = canWriteToDcim(); 
            } else { 
                result =true; 
            } 
        } else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { 
            result = true; 
        } else {
            result = false; 
        } 
        return result;
    }

    /**
     * Get the file path of the external storage media folder
     * @return String with the file path of the external storage media folder
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Return the application's internal files directory
     * @param context the current context
     * @return String with the file path of the files directory
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Read the file
     * @param filePath the path to the file
     * @return the file contents, or null if the file does not exist
     */
    public static byte[] readFileBytes(String filePath) throws IOException {
        byte[] byteData = null;
        try {
            File file = new File(filePath);

            // A missing file returns null rather than throwing.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    for (int readNum; (readNum = fis.read(buf)) != -1;) {
                        bos.write(buf, 0, readNum);
                    }
                    byteData = bos.toByteArray();
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            Logger.error("getLocalMediaFileData", "Error getting file data", e);
            // This rethrow compiles with only IOException declared, because Java narrows e to the
            // exceptions the try block can actually throw.
            throw e;
        }
        return byteData;
    }

    private static boolean canWriteToDcim() { 
        // DCIM under the external storage root is created if it does not exist yet.
        String storageDir = Environment.getExternalStorageDirectory().toString() + "/DCIM";
        boolean result = false;

        if (new File(storageDir).isDirectory() || new File(storageDir).mkdirs()) {
            // A leftover probe is deleted first, because createNewFile returns false for an
            // existing file and would report the folder as unwritable.
            File testFile = new File(storageDir, ".probe"); 
            try { 
                //delete previous test file if any
                if (testFile.exists()) {
                    testFile.delete();
                }
                //create the new test file
                if (testFile.createNewFile()) {
                    //now we know we can write to the folder
                    testFile.delete(); 
                    result = true; 
                } 
            } catch (IOException e) {}
        }
        return result; 
    } 

}
