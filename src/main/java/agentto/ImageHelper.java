package agentto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Image helper
 */
public class ImageHelper {

    private static final String TAG = "ImageHelper";
    /**
     * Only three-letter extensions are listed, so "jpeg" fails the length check in isImageFile.
     */
    private static String[] SUPPORTED_EXTENSIONS = {
        "jpg", "png", "bmp"
    };

    /**
     * Check if the file is an image file
     * @param filePath the path to the file
     * @return true if the file is an image file
     */
    public static boolean isImageFile(String filePath) {
        boolean result = false;

        // lastIndexOf makes "a.b.JPG" yield "JPG", and the comparison ignores case.
        int extensionPosition = filePath.lastIndexOf(".");
        if (extensionPosition != -1) {
            String extension = filePath.substring(extensionPosition + 1);
            if (extension.length() == 3) {
                for (String currentExtension : SUPPORTED_EXTENSIONS) {
                    if (extension.equalsIgnoreCase(currentExtension)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Compress an image.
     * @param byteData raw image data
     * @param pictureSize maximum width or height in pixels of the decoded image
     * @param size not used by the compression itself
     * @param forcePortrait not used by the compression itself
     * @return byte array containing the compressed image
     */
    public static byte[] compressImage(byte[] byteData, int pictureSize, int size, boolean forcePortrait) {
        byte[] compressedData = null;
        if (byteData != null) {
            Bitmap bitmap = decodeSampledBitmap(byteData, pictureSize);
            if (bitmap == null) {
                return null;
            }

            Logger.debug(TAG, "decoded image resolution:" + bitmap.getWidth() + "x" + bitmap.getHeight());

            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            // Output is always JPEG at quality 90, even for PNG or BMP input, so any transparency
            // is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, compressed);
            compressedData = compressed.toByteArray();
            // The bitmap's pixel memory is freed once encoded, so it must not be used after this
            // line.
            bitmap.recycle();

            // The header is read from the original bytes and written onto the new JPEG, because
            // Bitmap.compress writes no metadata. A failure here is only logged, and the plain
            // compressed data is returned.
            try {
		Logger.debug("Agentto", "getting the image header");
                JpegImageMetadata imageMetadata = (JpegImageMetadata) Sanselan.getMetadata(byteData);
                TiffOutputSet header = null;
                if (imageMetadata != null) {
                    TiffImageMetadata section = imageMetadata.getExif();
                    if (section != null) {
                        header = section.getOutputSet();
                    }
                }

                if (header != null) {
                    Logger.debug("Agentto", "Writing header to compressed byte array");
                    compressed.flush();
                    compressed.close();
                    compressed = null;
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    new ExifRewriter().updateExifMetadataLossless(compressedData, os, header);
                    compressedData = os.toByteArray();
                }
            } catch (Exception e) {
		Logger.error("Agentto", "ImageHelper-compress exception2:" + e.getMessage());
            }
        }

        return compressedData;
    }

    /**
     * Compress an image using an AsyncTask
     * @param byteArrayData the byte array containing the image raw data
     * @param pictureSize maximum width or height in pixels of the decoded image
     * @param size size value handed to the compression task
     * @param callback the callback to return the compressed data
     */
    public static void compressImageAsync(byte[] byteArrayData, int pictureSize, int size, ImageCallback callback) {
        // execute the image compression task
        CompressBytesTask task = new CompressBytesTask(size, pictureSize, callback);
        // The task constructor takes size before pictureSize, the reverse of this method's
        // parameter order. execute must be called on the UI thread, and the callback runs there.
        task.execute(byteArrayData);
    }

    /**
     * Compress an image file using an AsyncTask
     * @param filePath path to the image file to be compressed
     * @param pictureSize maximum width or height in pixels of the decoded image
     * @param size size value handed to the compression task
     * @param callback the callback to return the compressed data
     */
    public static void compressImageFileAsync(String filePath, int pictureSize, int size, ImageCallback callback) {
        // Same argument order as in compressImageAsync: size comes before pictureSize.
        CompressFileTask task = new CompressFileTask(size, pictureSize, callback);
        // execute the image compression task
        task.execute(filePath);
    }

    /**
     * Decode the file using a sample size to avoid memory allocations.
     * This function return a bitmap object instead of the byte array.
     * @param byteData image binary data
     * @param picSize maximum width or height in pixels
     * @return the decoded bitmap
     */
    private static Bitmap decodeSampledBitmap(byte[] byteData, int picSize) { 
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true; 
        BitmapFactory.decodeByteArray(byteData, 0, byteData.length, options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        // The exponent is log2(longest / picSize), rounded. With 4000x3000 and picSize 1024 it is
        // 1.97, giving sample 4 and 1000x750. Rounding can also land above picSize: a 2500 px side
        // gives 1.29, sample 2 and 1250 px.
        if (options.outHeight > picSize || options.outWidth > picSize) {

            // Use the power of two nearest to the ratio between the longest side
            // and the requested size
            int longestSize = Math.max(options.outHeight, options.outWidth);
            double val = Math.log((double)picSize / longestSize) / Math.log(0.5);
            inSampleSize = (int) Math.pow(2, Math.round(val));
        }

        // Decode bitmap with inSampleSize set
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        Bitmap bmp2 = BitmapFactory.decodeByteArray(byteData, 0, byteData.length, options2);
        return bmp2;
    }

    /**
     * Rotate a bitmap according to the specified orientation
     * @param bitmap the bitmap to be rotated
     * @param orientation the EXIF orientation value
     * @return the rotated bitmap, or the original one if no rotation is needed
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();
        float degrees = 0;
        // Only pure rotations are handled. Flipped or transposed orientations fall to default and
        // return the bitmap unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;

            default:
                break;
        }

        Logger.debug("ImageHelper", "Degrees to rotate image: " + degrees);

        if (degrees != 0) {
            matrix.postRotate(degrees);
            // A new bitmap is returned. The input is neither changed nor recycled, so the caller
            // owns both.
            Bitmap rotatedScaledMapBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            return rotatedScaledMapBitmap;
        } else {
            return bitmap;
        }
    }
}
