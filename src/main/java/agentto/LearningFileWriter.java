package agentto;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This class is responsible for writing learning files.
 */
public class LearningFileWriter {
    
    
    /** The log tag. */
    private static final String logTag = "SlapLearningControl";
    

    /**
     * The singleton reference.
     */
    private static LearningFileWriter instance;
    
    
    /** Folders that must be created to store the file. */
    private static final String[] folderNames = new String[] { "agentto", "slaplearning" };
    
    
    /**
     * The file stream.
     */
    private FileOutputStream fileStream;
    
    
    /**
     * The writer.
     */
    private PrintWriter writer;
    
    
    
    /**
     * Initializes a new instance of the LearningFileWriter class.
     */
    private LearningFileWriter() {
    }
    
    
    /**
     * Gets the single instance of the LearningFileWriter class.
     * @return The LearningFileWriter.
     */
    public static synchronized LearningFileWriter getInstance() {
        // Created on first call; the method lock makes concurrent first calls share one instance.
        if (instance == null) {
            instance = new LearningFileWriter();
        }
        
        // Return.
        return instance;
    }
    
    
    
    
    /**
     * Private method used to open the learning file.
     */
    private void openFile() {
        // If the storage is mounted and no file is open, continue.
        if (isStorageMounted() && writer == null) {
            // An open writer makes this a no-op, so repeated open() calls keep writing to the same
            // file. Any failure below is logged and leaves writer null, so write() does nothing
            // until a later open succeeds.
            try {
                // Try to get the directory.
                String directory = getStorageDirectory();
                
                // Create the file.
                File file = new File(directory, createFileName());
                
                // If the file isn't null and doesn't exists.
                if (file != null && !file.exists()) {
                    // Creates it.
                    file.createNewFile();
                }
                
                // Open the file stream for append.
                this.fileStream = new FileOutputStream(file, true);
                
                // Create the writer.
                this.writer = new PrintWriter(this.fileStream);
                
                // Log.
                Logger.verbose(logTag, "File " + file + " opened.");
            }
            catch (Exception ex) {
                // Log the error.
                Logger.error(logTag, "Unable to create learning file.", ex);
            }
        }
    }
    
    
    /**
     * Opens the file to be written.
     */
    public void open() {
        // Open the file.
        openFile();
    }
    
    
    /**
     * Closes the file.
     */
    public void close() {
        // Close it.
        closeFile();
    }
    
    
    /**
     * Closes the file streams.
     */
    private void closeFile() {
        // PrintWriter.close also closes the wrapped stream, so closing fileStream afterwards has
        // no further effect.
        try {
            // If there is a writer.
            if (this.writer != null) {
                // Close it.
                this.writer.close();
            }
            
            // If there is a stream.
            if (this.fileStream != null) {
                // Close it.
                this.fileStream.close();
            }
            
            // Log.
            Logger.verbose(logTag, "File closed.");
        }
        catch (Exception ex) {
            // Nothing to do here.
        }
        finally {
            // Force the objects to null.
            this.fileStream = null;
            // Nulling both here, even after a failed close, is what lets the next open() create a
            // new file.
            this.writer = null;
        }
    }
    
    
    /**
     * Create the file name based on the date/time.
     * @return The file name.
     */
    private synchronized String createFileName() {
        // Create a "Date/time" named file.
        StringBuilder sb = new StringBuilder();
        // kk is the 1-24 hour field. Names resolve only to the second, so two opens within the
        // same second append to one file.
        sb.append((String) DateFormat.format("yyyy-MM-dd-kkmmss", new Date()));
        sb.append(".txt");
        
        // Return the file name.
        return sb.toString();
    }
    
    
    /**
     * Method used to know if the external storage is mounted.
     * @return A boolean value indicating the "is mounted" state.
     */
    private boolean isStorageMounted() {
        // Only a read-write mount passes; MEDIA_MOUNTED_READ_ONLY fails this check.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    

    /**
     * Gets the storage directory.
     * @return The storage directory.
     */
    private String getStorageDirectory() {
        // Try to get the directory.
        File rootDir = Environment.getExternalStorageDirectory();
        // Stays null when there is no storage root; new File(null, name) then resolves the bare
        // file name.
        String directory = null;
        
        // If there is a root.
        if (rootDir != null) {
            // Prepare the directory.
            directory = rootDir.getAbsolutePath();
            
            // For each directory.
            for (String folderName : folderNames) {
                // Prepare the name.
                directory += File.separator + folderName;
                
                // Create a new directory.
                File newDir = new File(directory);
                
                // Create the directory if necessary.
                newDir.mkdir();
            }
        }
        
        // Each level is created in turn because mkdir makes only the last path element. Its result
        // is ignored, so an existing folder is fine, and a failure shows up only when the file is
        // created.
        return directory;
    }
    
    
    /**
     * Writes the data to the learning file.
     * @param detector The detector whose buffers are written.
     */
    public void write(EnvelopeDetector detector) {
        // If there is no writer to write, return.
        if (this.writer == null) {
            // Calls made while closed are dropped without reading the detector.
            return;
        }
        
        // Writes the values.
        writeValues(detector.getPrimaryBuffer());
        // The secondary buffer follows the primary in the same file. The blank line ending each
        // window is the only separator between them.
        writeValues(detector.getSecondaryBuffer());
    }
    

    
    /**
     * Saves the specified values to file.
     * @param window The window whose samples are written.
     */
    private void writeValues(AudioWindow window) {
        // Builds the buffer with the values to print.
        StringBuilder sb = new StringBuilder();
        // Prepares the samples to be printed.
        for (int i = 0; i < window.getSamples().length; i++) {
            // Builds the samples string.
            sb.append((int) window.getSamples()[i].floatValue());
            // The int cast above truncates toward zero: 2.9 becomes 2 and -3.7 becomes -3. An
            // empty window writes only a blank line.
            sb.append("\n");
        }
        
        // Writes the values on the file.
        this.writer.println(sb);
        // Flushing per window puts the data on disk even if close() is never called.
        this.writer.flush();
    }
}
