/*
 * Compresses one image byte array off the main thread with ImageHelper.compressImage, then hands
 * the result, possibly null, to the callback on the main thread.
 */
package agentto;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

/**
 * Compress image asynchronous task.
 */
@SuppressLint("NewApi")
class CompressBytesTask extends AsyncTask<byte[], Integer, byte[]> {

    private int size;
    private int pictureSize;
    private ImageCallback callback;

    CompressBytesTask(int size, int pictureSize, ImageCallback callback) {
        this.size = size;
        this.pictureSize = pictureSize;
        this.callback = callback;
    }

    @Override
    protected byte[] doInBackground(byte[]... rawBytes) {

        byte[] compressedData = null;

        // Only the first argument is used; no argument or a null one yields null without calling
        // the compressor.
        if (rawBytes!= null && rawBytes.length > 0) {
            if (rawBytes[0] != null) {
                byte[] byteData = rawBytes[0]; 
                byte[] buffer = new byte[size * 1024];

                // pictureSize bounds the longest decoded side before the JPEG re-encoding.
                compressedData = ImageHelper.compressImage(
                        byteData, pictureSize, size, false);
            }
        }

        return compressedData;
    }

    /**
     * A null callback drops the result without notice.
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
