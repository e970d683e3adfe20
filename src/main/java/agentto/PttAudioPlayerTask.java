/*
 * Abstract background task that plays one audio entry given as a key and a path. It plays the file
 * when it exists; otherwise it downloads the file by the path's last segment, stores it at path
 * and plays the downloaded bytes. Subclasses receive each status through onStatusChanged, called
 * on the background thread during the run and on the UI thread after cancellation.
 */
package agentto;

import android.content.Context;
import android.os.AsyncTask;

public abstract class PttAudioPlayerTask extends AsyncTask<String, PlaybackStatus, Void> {
    private static final String TAG ="PTTAudioPlayerTask";
    private String key;
    private Context context;
    private PlayListController playList;


    public PttAudioPlayerTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();;
    }

    @Override
    protected Void doInBackground(String... params) {
        key = params[0];
        String path = params[1];
        if (AudioStreamingController.getInstance().fileExists(path)) {
            onStatusChanged(key, PlaybackStatus.Playing, false);
            AudioStreamingController.getInstance().playAudioFile(path);
        } else {
            onStatusChanged(key, PlaybackStatus.Downloading, false);
            byte[] buffer = loadAudio(context, path);
            if (buffer == null) {
                // Stopped is the only progress this task publishes, and it reaches updateStatus.
                onStatusChanged(key, PlaybackStatus.Error, false);
                publishProgress(PlaybackStatus.Stopped);
                return null;
            }
            onStatusChanged(key, PlaybackStatus.Playing, false);
            AudioStreamingController.getInstance().playAudioBuffer(buffer);
        }
        Logger.info(TAG, "Stopped playing file.");
        onStatusChanged(key, PlaybackStatus.Stopped, true);
        return null;
    }

    @Override
    protected void onProgressUpdate(PlaybackStatus... values) {
        updateStatus(values);
    }

    @Override
    protected void onCancelled() {
        Logger.info(TAG, "onCancelled called");
        // key is still null if the task was cancelled before doInBackground set it.
        onStatusChanged(key, PlaybackStatus.Stopped, true);
        super.onCancelled();
    }

    public abstract void onStatusChanged(String key, PlaybackStatus status, Boolean last);

    /**
     * Empty hook for subclasses; receives the values published by the background run.
     */
    protected void updateStatus(PlaybackStatus... progress) {
    }

    private byte[] loadAudio(Context context, String path) {
        String[] elemens = path.split("/");
        String file = elemens[elemens.length-1];
        byte[] buffer = AudioFiles.downloadPeerAudio(context, file);
        if (buffer != null && AudioFiles.appendToFile(path, buffer) != "")
        {
            AudioFiles.notifyDownloadComplete(context, file);
        }
        return buffer;
    }

}
