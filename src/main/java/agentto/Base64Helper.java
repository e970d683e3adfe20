package agentto;

import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper class for converting data to Base64
 */
public class Base64Helper {

    /**
     * Encode the raw data as Base64 and return as a string.
     * @param rawBytes
     * @return the data in Base 64 as a String
     */
    public static String encodeBase64(byte[] rawBytes) {
        // Base64.DEFAULT pads with '=' and breaks lines every 76 characters. Decoders must accept
        // line breaks.
        return Base64.encodeToString(rawBytes, Base64.DEFAULT);
    }

    /**
     * Encode the raw data as Base64
     * @param rawBytes
     * @return the data in Base 64 as byte array
     */
    public static byte[] encodeBase64Raw(byte[] rawBytes) {
        return Base64.encode(rawBytes, Base64.DEFAULT);
    }

    /**
     * Decode Base64 data
     * @param base64Bytes Base64 data
     * @return a byte array containing the decoded data
     */
    public static byte[] decodeBase64(byte[] base64Bytes) {
        // Malformed input makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        return Base64.decode(base64Bytes, Base64.DEFAULT);
    }

    /**
     * Decode Base64 data
     * @param base64String Base64 data as a String
     * @return a byte array containing the decoded data
     */
    public static byte[] decodeBase64String(String base64String) {
        return Base64.decode(base64String, Base64.DEFAULT);
    }

    /**
     * Append raw data to an existing file. Encode the data using Base64 when
     * writing to the file.
     * @param rawBytes raw data to write to the file.
     * @param fileName name of the output file
     * @throws IOException 
     */
    public static void appendEncodedToFile(byte[] rawBytes, String fileName) {
        // Null input fails with NullPointerException before the file is opened.
        if (rawBytes != null) {
            OutputStream bos = null;
            try {
                // The true flag opens in append mode, and a missing file is created.
                bos = new BufferedOutputStream(new FileOutputStream(fileName, true));
                // Each call appends a separately encoded block with its own padding.
                bos.write(Base64.encode(rawBytes, Base64.DEFAULT));
                if (bos != null) {
                    bos.close();
                    bos = null;
                }
            } catch (IOException e) {
                // The IOException is rethrown unchanged but unchecked, so callers see it although
                // no throws clause is declared.
                throw sneakyThrow(e);
            } finally {
                if (bos != null) {
                    try { bos.close(); } catch (IOException ignored) { }
                }
            }
        } else {
            throw new NullPointerException("Data to encode was null.");
        }
    }

    /**
     * Append encoded data to an existing file. 
     * @param base64Data Base64 encoded string to be written to file.
     * @param fileName name of the output file
     * @throws IOException 
     */
    public static void appendDecodedToFile(String base64Data, String fileName) {
        OutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileName, true));
            // The text is decoded before writing, so the file receives raw bytes.
            bos.write(Base64.decode(base64Data, Base64.DEFAULT));
            if (bos != null) {
                bos.close();
                bos = null;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            if (bos != null) {
                try { bos.close(); } catch (IOException ignored) { }
            }
        }
    }

    /**
     * Read a file and convert its contents to Base64 string.
     * @param filePath the path to the file to be encoded
     * @return the contents of the encoded file as a Base64 string.
     * @throws IOException 
     */
    public static String encodeFileBase64(String filePath) throws IOException {
        String encodedFile = "";
        byte[] data = null;
        try {
            data = MediaFileUtils.readFileBytes(filePath);
            encodedFile =  Base64.encodeToString(data, Base64.DEFAULT);
            return encodedFile;
        } catch (Exception e) {
            // Every exception, including runtime ones, is rewrapped as IOException with only the
            // original's text, so its stack trace is lost.
            throw new IOException(e.toString());
        }
    }

    /**
     * Read a file and convert its contents from Base64 string.
     * @param filePath the path to the file to be decoded
     * @return the contents of the decoded file as a byte array.
     * @throws IOException 
     */
    public static byte[] decodeFileBase64(String filePath) throws IOException {
        byte[] decodedBytes = null;
        byte[] fileContent = null;
        try {
            fileContent = MediaFileUtils.readFileBytes(filePath);
            decodedBytes = Base64.decode(fileContent, Base64.DEFAULT);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
        return decodedBytes;
    }

    /**
     * Rethrow a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased and never checked, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", although this
        // method never returns normally.
        throw (T) thrown;
    }
}
