package agentto;

import agentto.application.AgenttoApplication;
import agentto.application.R;
import agentto.application.shell.central.sensors.host.learning.LearningControl;
import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONStringer;

/**
 * Learning send task.
 */
public class LearningSendTask extends AsyncTask<Void[], Boolean, String[]> {
    /**
     * Passed to every static LearningControl helper this task calls.
     */
    final LearningControl control;


    /**
     * Initializes a new instance of the LearningSendTask class.
     */
    public LearningSendTask(LearningControl control) {
        super();
        this.control = control;
    }
    
    
    /**
     * The web service url.
     */
    private String webServiceUrl;
    
    
    /**
     * Whether the learning status request failed.
     */
    private boolean statusCheckFailed;
    
    
    /**
     * Method called before the execution of the task.
     */
    @Override
    protected void onPreExecute() {
        // Call the parent.
        super.onPreExecute();
        
        // Acquire the wifi lock.
        LearningControl.acquireWifiLock(control);
    }
    
    
    /**
     * Sends the learning files.
     * @return The names of the files that could not be sent.
     */
    protected String[] sendLearningFiles(Void[] [] params) {
        // Gets the app context.
        Context context = AgenttoApplication.getAppContext();
        
        // Gets the web service url.
        this.webServiceUrl = context.getString(R.string.shell_central_sensors_learningWebServiceUrl);
        
        // Prepares the list of files to be sent again.
        List<String> files = new ArrayList<String>();
        
        // If the server allows file submission.
        if (isSendingAllowed(context)) {
            // Take the list of the files to send.
            String[] filesToSend = LearningControl.takePendingFiles(this.control);
            
            // Initializes the learning path.
            String learningPath = LearningControl.getLearningPath(this.control);
            
            // For each entry on the list.
            for (String fileName : filesToSend) {
                // The names were taken off the pending list, so only names added to files are
                // retried. Sent or empty files are deleted. Failed sends, unmounted storage and
                // non-security errors are queued again. A missing file on mounted storage, or a
                // SecurityException, drops the name for good.
                try {
                    // Create the file.
                    File file = new File(learningPath, fileName);
                    
                    // If the storage is mounted and the file exists.
                    if (LearningControl.checkStorageMounted(this.control) && file.exists()) {
                        // Log.
                        Logger.verbose("LearningControl", "Sending file " + fileName + ".");
                        
                        // Try to read the file.
                        String contents = readFileContent(file);
                        
                        // If there are no contents to send.
                        if (contents.length() == 0) {
                            // Delete the empty file.
                            file.delete();
                        }
                        // If the data was send.
                        else if (sendInBlocks(context, contents)) {
                            // Log.
                            Logger.verbose("LearningControl", "File sent successfully.");
                            
                            // Delete the file.
                            file.delete();
                        }
                        // If it wasn't sent.
                        else {
                            // Add the file to be sent next time.
                            files.add(fileName);
                        }
                        
                    }
                    // If storage is not mounted.
                    else if (!LearningControl.checkStorageMounted(this.control)) {
                        // Add the file to be sent next time.
                        files.add(fileName);
                    }
                } catch (SecurityException ex) {
                    // Ignores file.
                } catch (Exception ex) {
                    Logger.error("LearningControl", "Error on sending file " + fileName + ". The sending of this file will be performed again.", ex);
                    // The file stays on disk, so the retry reads and sends it from the start.
                    files.add(fileName);
                }
            }
        }
        
        // Return the list.
        return files.toArray(new String[0]);
    }
    

    /**
     * Called after all the files are sent.
     * @param result The list of files not sent.
     */
    @Override
    protected void onPostExecute(String[] result) {
        // Release the wifi lock.
        LearningControl.releaseWifiLock(this.control);
        
        // If not all files were sent, or the status check failed.
        if (result.length > 0 || this.statusCheckFailed) {
            // Decrement the remaining retries.
            LearningControl.setRetryCount(this.control, LearningControl.getRetryCount(this.control) - 1);
            
            // Add the files to the pending list.
            LearningControl.addPendingFiles(this.control, result);
        }
        else {
            // There should be no retries in this case
            LearningControl.setRetryCount(this.control, 0);
        }
        
        // If there are no retries left.
        if (LearningControl.getRetryCount(this.control) <= 0) {
            // Un register the connectivity receiver.
            LearningControl.unregisterConnectivityReceiver(this.control);
        }
        
        // We are no longer uploading the data.
        LearningControl.setUploading(this.control, false);
    }
    
    
    /**
     * Verifies if the learning task is allowed.
     * @param context The application context.
     * @return A boolean value indicating if the learning task is allowed.
     */
    private boolean isSendingAllowed(Context context) {
        // Create a stopwatch.
        Stopwatch sw = Stopwatch.create();
        
        // Starts false, so any status other than "1" blocks sending, including a thrown error or a
        // null status.
        boolean okToSend = false;
        
        // Try to get the learning status from the server.
        try {
            // Create the web service parameters.
            List<NameValuePair> parameters = new LinkedList<NameValuePair>();
            parameters.add(new BasicNameValuePair("platform", "Android"));
            
            // Get the learning status.
            String status = WebServiceHelper.get(context, this.webServiceUrl + "CheckLearningStatus", parameters);
            
            // If the server responded that learning is disabled.
            if (status.equals("-1")) {
                // Disable the feedback.
                LearningControl.disableFeedback(this.control);
            }
            // If the server responded that it wasn't learning.
            else if (status.equals("0")) {
                // Clear the pending files.
                LearningControl.clearPendingFiles(this.control);
            }
            // In the case that the server responded that it was learning.
            else if (status.equals("1")) {
                // When this stays false after a reply, the caller returns an empty array and
                // onPostExecute treats the run as complete, setting the retry count to zero.
                okToSend = true;
            }
        }
        // Any errors here are logged and ignored.
        catch (Exception ex) {
            // A failure here leaves the pending list untouched.
            Logger.error("LearningControl", "Unable to get learning status.", ex);
            this.statusCheckFailed = true;
        }
        
        // Stop the stopwatch.
        sw.logElapsed("LearningControl", "isToSendData");
        
        // Returns if the data should be sent.
        return okToSend;
    }
    
    
    /**
     * Reads the file content.
     * @param file The file to be read.
     * @return The file content.
     */
    private String readFileContent(File file) throws Exception {
        // Create a stopwatch.
        Stopwatch sw = Stopwatch.create();
        
        // Prepares the string.
        StringBuilder sb = new StringBuilder();
        
        // Try to read the file.
        FileReader fr = null;
        // Declared outside the try so the finally block can close whatever was opened.
        BufferedReader br = null;
        try {
            // Open the file.
            fr = new FileReader(file);
            // Blank lines are dropped, so a file holding only blank lines counts as empty and is
            // deleted unsent. The whole file is read; sendInBlocks splits it into blocks of at
            // most 524288 characters (512 * 1024).
            br = new BufferedReader(fr);
            
            // Prepares the current line.
            String line;
            
            // While there are still lines to read.
            while ((line = br.readLine()) != null) {
                // If the line is not empty.
                if (line.trim().length() > 0) {
                    // Convert the record to string.
                    sb.append(line).append("\n");
                }
            }
        }
        catch (Exception ex) {
            // Log the error.
            Logger.error("LearningControl", "Unable to read the file " + file.getName() + ".", ex);
            
            // Stop processing the file.
            throw new Exception(ex);
        }
        finally {
            // Dispose variables.
            if (br != null) {
                // Closing the BufferedReader also closes the FileReader beneath it. Close errors
                // are swallowed so they don't replace the result or the rethrown error.
                try { br.close(); } catch (Exception ex) {}
            }
            if (fr != null) {
                try { fr.close(); } catch (Exception ex) {}
            }
        }
        
        // Stop the stopwatch.
        sw.logElapsed("LearningControl", "readFileContent");
        
        // Return the string.
        return sb.toString();
    }


    /**
     * Sends the data to the server.
     * @return A boolean value describing the success of the operation.
     */
    private boolean sendData(Context context, String data) throws Exception {
        // Starts the stopwatch.
        Stopwatch sw = Stopwatch.create();
        
        // Prepares the json stringer.
        JSONStringer json = new JSONStringer();
        
        // Serializes the data.
        try {
            // Prepares the json text.
            json = json.object()
               .key("deviceId").value(StatusMessage.getDeviceId(context))
               .key("data").value(data)
            .endObject();

            // Send the file to the server.
            boolean sent = Boolean.parseBoolean(WebServiceHelper.postJson(context, webServiceUrl + "SendSensingData", json, Priority.Low, false));
            
            // Stops the stopwatch.
            sw.logElapsed("LearningControl", "send");
            
            // parseBoolean is true only for "true" in any letter case. Any other response,
            // including null, counts as a failed send, and the file is queued again.
            return sent;
        }
        catch (Exception ex) {
            // Rethrow the error to the caller.
            throw new Exception(ex);
        }
    }

    /**
     * Sends the data in blocks of at most 524288 characters, split at line ends where possible.
     * @return A boolean value indicating if every block was sent.
     */
    private boolean sendInBlocks(Context context, String data) throws Exception {
        int start = 0;
        while (start < data.length()) {
            int end = Math.min(data.length(), start + 524288);
            int lineEnd = data.lastIndexOf('\n', end - 1);
            if (end < data.length() && lineEnd >= start) {
                end = lineEnd + 1;
            }
            if (!sendData(context, data.substring(start, end))) {
                return false;
            }
            start = end;
        }
        return true;
    }

    /**
     * Method called to send the learning files.
     * @param params Unused.
     * @return The names of the files that could not be sent.
     */
    @Override
    protected String[] doInBackground(Void[][] params) {
        // params is ignored. This runs on a worker thread after onPreExecute takes the wifi lock;
        // onPostExecute releases it.
        return sendLearningFiles(params);
    }
}
