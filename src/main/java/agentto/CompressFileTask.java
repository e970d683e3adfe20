/*
 * Reads a whole image file on a background thread, compresses it with ImageHelper.compressImage
 * and delivers the bytes to the callback on the main thread. A null or empty path, or an
 * IOException while opening or reading, delivers null.
 */
package agentto;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Compress image asynchronous task.
 */
class CompressFileTask extends AsyncTask<String, Integer, byte[]> {

    private int size;
    private int pictureSize;
    private ImageCallback callback;

    @SuppressLint("NewApi")
    CompressFileTask(int size, int pictureSize, ImageCallback callback) {
        this.size = size;
        this.pictureSize = pictureSize;
        this.callback = callback;
    }

    @Override
    protected byte[] doInBackground(String... imagePaths) {

        byte[] compressedData = null;

        // getting file path
        if (imagePaths != null && imagePaths.length > 0) {
            // Only the first path is used, and an empty one is skipped before the file system is
            // touched.
            if (imagePaths[0] != null && !imagePaths[0].equals("")) {
                try {
                    String filePath = imagePaths[0];
                    File f = new File(filePath);
                    // A missing file throws FileNotFoundException here, which the catch below
                    // turns into a null result.
                    FileInputStream imageInFile = new FileInputStream(f);
                    // converting the whole file to a byte array at once
                    byte byteData[] = new byte[(int) f.length()];
                    try {
                        imageInFile.read(byteData);
                    } finally {
                        // Closing in finally releases the stream even when read throws.
                        imageInFile.close();
                    }


                    byte[] buffer = new byte[size * 1024];
                    compressedData = ImageHelper.compressImage(
                            byteData, pictureSize, size, false);
                } catch (IOException e) {
                    Logger.error("ImageHelper", "ImageHelper-CompressMediaStorePictureAsyncTask - IOException");
                }
            }
        }

        return compressedData;
    }

    /**
     * Called from onPostExecute, so the callback runs on the main thread; a null callback drops
     * the result.
     */
    protected void deliverResult(byte[] result) {
        if (callback != null) {
            callback.onCompressed(result);
        }
    }

    @Override
    protected void onPostExecute(byte[] result) {
        deliverResult(result);
    }
}
