/*
 * Plays one queued audio entry per task run and hands the next entry to its listener. The playlist
 * maps numeric string keys to file paths. doInBackground receives a key and a path and plays the
 * local file, downloading it first if needed; it reports each status through the listener and
 * publishes progress only when the listener accepts it and the task is not cancelled. When a run
 * finishes, onPostExecute removes the played key and offers the smallest remaining key through
 * onTrackReady. Cancellation instead reports Stopped, empties the list and drops the listener.
 */
package agentto;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class PlayListController extends AsyncTask<String, PlaybackStatus, Void> {


    private static final String TAG = "PlayListController";
    /**
     * Keys are strings that must parse as integers and values are paths; findSmallestKey throws on
     * any other key.
     */
    public Dictionary playList;
    protected Context context;
    private String currentKey;
    private PlayListListener listener;
    private boolean inRealTime = false;
    /**
     * Set when a background run starts and cleared when it ends or is cancelled; read from other
     * threads.
     */
    private volatile boolean playing = false;

    public PlayListController(Context context, Dictionary playList, boolean inRealTime) {
        this.inRealTime = inRealTime;
        this.playing = false;
        this.playList = playList;
        this.context = context;
    }

    public PlayListController(Context context) {
        this.playList = new Hashtable();
        this.context = context;
    }

    /**
     * Replaces the list rather than emptying it, so a Dictionary obtained earlier from getPlayList
     * keeps its entries.
     */
    public void clearPlayList() {
        Logger.error(TAG, "clearPlayList");
        synchronized (playList) {
            this.playList = new Hashtable();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized boolean getInRealTime() {
        return inRealTime;
    }

    /**
     * Switching to real-time mode cancels this task and clears the list.
     */
    public synchronized void setInRealTime(boolean value) {
        this.inRealTime = value;
        if (value) {
            cancelPlayList();
        }
    }

    /**
     * cancel(true) interrupts the background thread, which ends AudioStreamingController's buffer
     * playback at its next interrupt check.
     */
    public void cancelPlayList() {
        cancel(true);
        clearPlayList();
        playing = false;
    }

    public void handleCancel() {
        Logger.warn("APAGAR", "onCancelled called");
        if (listener != null) {
            listener.onTrackStatus(currentKey, PlaybackStatus.Stopped, true);
            clearPlayList();
            listener.onQueueChanged();
        }
        playing = false;
        currentKey = null;
    }

    /**
     * Removes the played key and, if entries remain, offers the smallest-keyed one through
     * onTrackReady; playing it needs a new task, as an AsyncTask executes only once.
     */
    public void playNextEntry(Void result) {
        Logger.error(TAG, "onPostExecute playListLenght = " + playList.size());
        removeFirstEntry();
        playing = false;
        currentKey = null;
        if (playList.size() > 0) {
            String key = findSmallestKey();
            if (key != null) {
                String value = (String) playList.get(key);
                if (value != null && listener != null)
                    listener.onTrackReady(key, value);
            }
        }
        if (listener != null) {
            listener.onQueueChanged();
        }
    }

    @Override
    public void onPreExecute() {
        Logger.warn("APAGAR", " onPreExecute()");
        // super.onPreExecute is reached only when not in real time, not playing and not cancelled.
        if (!getInRealTime() || isCancelled()) {
            Logger.info("APAGAR", " onPreExecute(): isInRealTime = " + getInRealTime() +
                    " isCancelled = " + isCancelled() + " isPlaying= " + playing);
            if (!playing && !isCancelled()) {
                Logger.warn("APAGAR", " onPreExecute() SUPER");
                super.onPreExecute();
            }
            Logger.warn("APAGAR", " onPreExecute() ENDED");
        }
    }

    /**
     * Runs on the UI thread in place of onPostExecute after a cancelled run; the listener is
     * dropped only after handleCancel has used it.
     */
    @Override
    public void onCancelled() {
        handleCancel();
        super.onCancelled();
        setListener(null);
        Logger.warn("APAGAR", "onCancelled setPlayListTaskAdapter = NULL");
    }

    @Override
    protected Void doInBackground(String... params) {
        playing = true;
        currentKey = params[0];
        String path = params[1];
        Logger.warn("APAGAR", " doInBackground() " + currentKey);
        if (AudioStreamingController.getInstance().fileExists(path)) {
            if (notifyStatus(PlaybackStatus.Playing))
                publishProgress(PlaybackStatus.Playing);
            Logger.error(TAG, "doInBackground() will play key = " + currentKey);
            AudioStreamingController.getInstance().playAudioFile(path);
        } else {
            if (notifyStatus(PlaybackStatus.Downloading))
                publishProgress(PlaybackStatus.Downloading);
            byte[] buffer = loadAudio(this.context, path);
            if (buffer == null) {
                // A failed download is reported to the listener as Error but published as Stopped.
                if (notifyStatus(PlaybackStatus.Error))
                    publishProgress(PlaybackStatus.Stopped);
                return null;
            }
            if (notifyStatus(PlaybackStatus.Playing))
                publishProgress(PlaybackStatus.Playing);
            AudioStreamingController.getInstance().playAudioBuffer(buffer);
        }
        Logger.info(TAG, "Stopped playing file.");
        if (notifyStatus(PlaybackStatus.Stopped))
            publishProgress(PlaybackStatus.Stopped);
        return null;
    }

    /**
     * Stopped and Error are reported with last set to true. The result is true only when a
     * listener exists, returns true and the task is not cancelled.
     */
    private boolean notifyStatus(PlaybackStatus status) {
        return listener != null && (status == PlaybackStatus.Stopped || status == PlaybackStatus.Error ?
                listener.onTrackStatus(currentKey, status, true) && !isCancelled() :
                listener.onTrackStatus(currentKey, status, false) && !isCancelled());
    }

    @Override
    protected void onPostExecute(Void result) {
        Logger.warn(TAG, "onPostExecute().");
        super.onPostExecute(result);
        playNextEntry(result);
    }

    @Override
    protected void onProgressUpdate(PlaybackStatus... values) {
        Logger.error(TAG, " onProgressUpdate() status " + values[0]);
        if (listener != null) {
            listener.onQueueChanged();
        }
    }

    public void publishStatus(PlaybackStatus status) {
        publishProgress(status);
    }

    public Dictionary getPlayList() {
        return playList;
    }

    public void setListener(PlayListListener listener) {
        this.listener = listener;
    }

    /**
     * Downloads by the last path segment and skips a segment equal to "00"; a downloaded buffer is
     * written to path before the completion notice.
     */
    private byte[] loadAudio(Context context, String path) {
        String[] elemens = path.split("/");
        String file = elemens[elemens.length - 1];
        byte[] buffer = null;
        if (!file.equals("00")) {
            buffer = AudioFiles.downloadPeerAudio(context, file);
        }
        if (buffer != null && AudioFiles.appendToFile(path, buffer) != "") {
            AudioFiles.notifyDownloadComplete(context, file);
        }
        return buffer;
    }

    private void removeFirstEntry() {

        if (playList.size() > 0 && currentKey != null) {
            String value = (String) playList.remove(currentKey);
            Logger.error(TAG, "removeFirstPlayListElement: key = " + ((value != null) ? currentKey : "null") + " playListLenght = " + playList.size());
        }
    }

    /**
     * Compares keys as integers: for "12", "3" and "7" it returns "3", where string order would
     * give "12".
     */
    private String findSmallestKey() {

        Enumeration enuKeys = playList.keys();
        ArrayList keyList = Collections.list(enuKeys);
        String key = null;

        for (int i = 0; i < keyList.size(); i++) {
            key = (key != null && Integer.parseInt(key) <= Integer.parseInt((String) keyList.get(i))) ? key : (String) keyList.get(i);
        }
        return key;
    }
}
