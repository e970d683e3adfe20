/*
 * Records device and user events as delimited lines in a text file under agentto/learning on
 * external storage, and hands finished files to an upload once a day. The singleton is built on
 * first use. It reads preferences, prepares a wake-up alarm that reaches MediaStatusReceiver with
 * EXTRA_SEND_DATA, and opens the current file when feedback is on and storage is mounted. A file
 * leaves the current slot when it reaches MAX_FILE_SIZE or when the daily send time passes, and
 * its name joins a "|"-joined list in preferences. When a send is due, the object listens for
 * connectivity changes and starts a LearningSendTask on WiFi, with retryCount and uploading
 * limiting the starts.
 */
package agentto.application.shell.central.sensors.host.learning;

import agentto.ArrayJoiner;
import agentto.LearningSendTask;
import agentto.Logger;
import agentto.application.AgenttoApplication;
import agentto.application.R;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;

public class LearningControl extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String TAG = "LearningControl";
	
	public static final String EXTRA_SEND_DATA = "shell_central_sensors_learning_senddata";
	
	private static final String DELIMITER = ";";
	private static final String KEY_NEXT_SEND = "shell_central_sensors_learning_nextsend";
	private static final String KEY_CURRENT_FILENAME = "shell_central_sensors_learning_currentfilename";
	private static final String KEY_PENDING_FILES = "shell_central_sensors_learning_pendingfiles";
	
	/**
	 * 524288 bytes is 512 KiB. recordEvent compares the file length against it after each write.
	 */
	private static final int MAX_FILE_SIZE = 524288;
	private static final int PENDING_FILE_LIMIT = 3;
	
	private static LearningControl instance = null;
	private static final String[] DIRECTORY_PATH_SEGMENTS = { "agentto", "learning" };
	private PrintWriter writer;
	private FileOutputStream outputStream;
	private SharedPreferences preferences;
	/**
	 * Wall-clock milliseconds of the next due send, mirrored in KEY_NEXT_SEND so it survives
	 * restarts.
	 */
	private long nextSendTime;
	private boolean feedbackEnabled;
	/**
	 * Static and filled in loadPreferences. onSharedPreferenceChanged compares keys against it to
	 * find the feedback switch.
	 */
	private static String feedbackKey;
	private PendingIntent alarmIntent;
	private WifiManager.WifiLock wifiLock;
	private long lastEventTime;
	
	/**
	 * Tries left in the current send round. At 0, onConnectivityChanged starts nothing.
	 */
	private int retryCount = 0;
	/**
	 * True from startUpload until setUploading is called with false, so a connectivity change
	 * during an upload does not start a second one.
	 */
	private boolean uploading = false;
	/**
	 * Keeps registerConnectivityReceiver from registering this receiver twice.
	 */
	private boolean connectivityRegistered = false;
	/**
	 * Tries of one upload round (LearningSendTask takes one off per failed round).
	 */
	private static final int RETRY_COUNT = 3;
	
	private LearningControl() {
		
		final Context context = AgenttoApplication.getAppContext();
		Logger.verbose(TAG, "Learning control instantiated.");
		
		// Must come first, because sendData below reads preferences and nextSendTime.
		loadPreferences(context);

		// Built before sendData, because scheduleAlarm hands the resulting PendingIntent to
		// AlarmManager.
		final Intent alarmIntent = new Intent(context, MediaStatusReceiver.class);
		alarmIntent.putExtra(EXTRA_SEND_DATA, true);
		this.alarmIntent = PendingIntent.getBroadcast(context, 0, 
				alarmIntent, 0);
		
		Object wifiManager = AgenttoApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
		wifiLock = 	((WifiManager)wifiManager).createWifiLock(WifiManager.WIFI_MODE_FULL, "Agentto Learning");
		// Not reference counted, so a single release frees the lock however many times it was
		// acquired.
		wifiLock.setReferenceCounted(false);	
		
		// Either only schedules the alarm or, if the stored send time has passed, also rotates the
		// file and tries an upload.
		sendData();
		
		preferences.registerOnSharedPreferenceChangeListener(this);

		// Opens the file if sendData did not already. The writer check inside makes a second call
		// return at once.
		onMediaMounted();
	}

	/**
	 * Static wrappers like this one take the instance and expose private state and methods to
	 * other classes.
	 */
	public static void setRetryCount(LearningControl control, int retryCount) {
		control.retryCount = retryCount;
	}

	public static int getRetryCount(LearningControl control) {
		return control.retryCount;
	}

	public static void setUploading(LearningControl control, boolean uploading) {
		control.uploading = uploading;
	}

	private void loadPreferences(Context context) {
		
		feedbackKey = context.getString(
				R.string.shell_central_instrumentation_settings_enableFeedback_key);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		feedbackEnabled = preferences.getBoolean(feedbackKey, false);
		nextSendTime = preferences.getLong(KEY_NEXT_SEND, 0);
		// 0 means nothing is stored, so the first run schedules its first send a day ahead instead
		// of sending at once.
		if (nextSendTime == 0) {
			resetNextSendTime();
		}
	}

	private void resetNextSendTime() {

		//Store the next datetime to send data
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Adds 24 hours: a call at 09:30 sets the next send to 09:30 on the following day.
		calendar.add(Calendar.HOUR, 24);
		nextSendTime = calendar.getTimeInMillis();
		SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_NEXT_SEND, calendar.getTimeInMillis());
        // commit writes synchronously, so the time is stored before any alarm is set from it.
        editor.commit();
	}
	
	private void scheduleAlarm() {

		Context context = AgenttoApplication.getAppContext();
		Object alarm = context.getSystemService(Context.ALARM_SERVICE);
		AlarmManager alarmManager = (AlarmManager)alarm;
		// RTC_WAKEUP wakes the device at this wall-clock time. Setting it again with the same
		// PendingIntent replaces the earlier alarm, and a time already past fires at once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextSendTime, alarmIntent);
	}
	
	public static synchronized LearningControl getInstance() {
		// Synchronized, so two first callers cannot each build an instance with its own listeners
		// and alarm.
		if (instance == null) {
			instance = new LearningControl();
		}
		return instance;
	}
	
	/**
	 * Appends one line to the current learning file while feedback is on and storage is mounted:
	 * the time in milliseconds, the action and each datum, separated by DELIMITER (an array
	 * datum is joined with "|"). A file that reaches MAX_FILE_SIZE is moved to the pending files.
	 */
	public synchronized void recordEvent(final String action, Object... data) {
		// writer is null while feedback is off, storage is unmounted or the file failed to open.
		// Events are then dropped, not buffered.
		if (!feedbackEnabled || writer == null) {
			return;
		}
		lastEventTime = System.currentTimeMillis();
		StringBuilder line = new StringBuilder();
		// For example, recordEvent("PC", "85.0", "AC") writes "<millis>;PC;85.0;AC".
		line.append(lastEventTime).append(DELIMITER).append(action);
		if (data != null) {
			for (Object datum : data) {
				line.append(DELIMITER);
				// A null datum is written as "null", and a String[] {"a","b"} is written as "a|b".
				line.append(datum instanceof Object[] ? ArrayJoiner.join((Object[]) datum, "|") : String.valueOf(datum));
			}
		}
		writer.println(line);
		// Flushed so that File.length below already counts this line.
		writer.flush();
		String path = buildLearningPath();
		String currentFileName = preferences.getString(KEY_CURRENT_FILENAME, null);
		// A file at or above 524288 bytes is rotated now, so the next event goes to a fresh file.
		if (path != null && currentFileName != null && new File(path, currentFileName).length() >= MAX_FILE_SIZE) {
			rotateFile();
		}
	}

	/**
	 * Once the send time has come, the current file joins the pending files, the next send time is
	 * set 24 hours ahead and the upload waits for WiFi (with RETRY_COUNT tries). The alarm is
	 * always set for the next send time.
	 */
	public synchronized void sendData() {
		// A call before the due time, such as an early alarm or the constructor's call, only
		// reschedules.
		if (System.currentTimeMillis() >= nextSendTime) {
			rotateFile();
			resetNextSendTime();
			// Each daily round starts with RETRY_COUNT tries.
			retryCount = RETRY_COUNT;
			if (!connectivityRegistered) {
				registerConnectivityReceiver();
			}
			// Tries immediately in case WiFi is already connected, instead of waiting for the next
			// connectivity broadcast.
			onConnectivityChanged();
		}
		// After a send this points the alarm 24 hours ahead; otherwise it re-arms the unchanged
		// time.
		scheduleAlarm();
	}

	/**
	 * Starts the upload when tries are left, none is running and WiFi is connected.
	 */
	private synchronized void onConnectivityChanged() {
		if (retryCount > 0 && !uploading && isWifiConnected()) {
			startUpload();
		}
	}

	/**
	 * Follows the feedback setting: the learning file is opened when it is switched on and closed
	 * when it is switched off.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Changes to any other preference key are ignored.
		if (feedbackKey != null && feedbackKey.equals(key)) {
			feedbackEnabled = preferences.getBoolean(feedbackKey, false);
			if (feedbackEnabled) {
				onMediaMounted();
			} else {
				onMediaEjected();
			}
		}
	}

	/**
	 * Closes the current file and adds it to the pending files; the next event opens a new one.
	 */
	private synchronized void rotateFile() {
		closeWriter();
		// Popping clears the stored name, so the onMediaMounted call below creates a new
		// timestamped file.
		String fileName = popCurrentFileName();
		if (fileName != null) {
			// New names go in front: a pending "a.txt" plus "b.txt" gives "b.txt|a.txt".
			addPendingFiles(new String[] { fileName });
		}
		// Reopens at once when feedback is on and storage is mounted. Otherwise the writer stays
		// null.
		onMediaMounted();
	}

	private synchronized void closeWriter() {
		if (writer != null) {
			// Closing the PrintWriter also closes the stream it wraps. The second close below then
			// has nothing to do, and its errors are ignored.
			writer.close();
			writer = null;
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
			}
			// Nulling both fields is what lets onMediaMounted open a file again.
			outputStream = null;
		}
	}

	public static boolean checkStorageMounted(LearningControl control) {
		return control.checkStorageMounted();
	}
	
	private boolean checkStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Opens the current learning file for appending, when feedback is on and storage is mounted.
	 */
	public synchronized void onMediaMounted() {
		// An open writer makes repeated mount events do nothing.
		if (!feedbackEnabled || writer != null || !checkStorageMounted()) {
			return;
		}
		String path = ensureLearningDirectory();
		if (path == null) {
			return;
		}
		try {
			// Opened in append mode, so after a restart or remount new lines continue the file
			// named in preferences.
			outputStream = new FileOutputStream(new File(path, getOrCreateCurrentFileName()), true);
			writer = new PrintWriter(outputStream);
		} catch (Exception e) {
			Logger.verbose(TAG, "Unable to open the learning file.", e);
			// Drops a half-opened stream, so the writer stays null and recordEvent skips.
			closeWriter();
		}
	}
	
	public synchronized void onMediaEjected() {
		closeWriter();
	}

	public static void disableFeedback(LearningControl control) {
		control.disableFeedback();
	}
	
	private synchronized void disableFeedback() {
		SharedPreferences.Editor editor = preferences.edit();
		// Writing to preferences lets the registered listener see the change and close the file
		// when the stored value actually changes.
		editor.putBoolean(feedbackKey, false);
		editor.commit();
	}
	
	private String ensureLearningDirectory() {
		String path = null;
		File root = Environment.getExternalStorageDirectory();
		if (root != null) {
			path = root.getAbsolutePath();
			// Creating one segment at a time makes the parent before the child. The false result
			// for an existing directory is ignored.
			for (String segment : DIRECTORY_PATH_SEGMENTS) {
				path += (File.separator + segment);
				File current = new File(path);
				current.mkdir();
			}
		}
		// Null when there is no storage root, in which case onMediaMounted opens nothing.
		return path;
	}
	
	public static String getLearningPath(LearningControl control) {
		return control.buildLearningPath();
	}
	
	/*
	 * Get current log directory path
	 */
	private String buildLearningPath() {

		String path = null;
		File root = Environment.getExternalStorageDirectory();
		if (root != null) {
			// Gives the same path as ensureLearningDirectory but creates nothing.
			path = root.getAbsolutePath() + File.separator + 
						ArrayJoiner.join(DIRECTORY_PATH_SEGMENTS, 
								File.separator);
		}
		return path;
	}
	
	/*
	 * The current log file name, created from the current time if none is stored
	 */
	private synchronized String getOrCreateCurrentFileName() {

		String currentFileName = preferences.getString(
				KEY_CURRENT_FILENAME, null);
		if (currentFileName == null) {

			// kk is the hour from 1 to 24 in Android's DateFormat. The name is 14 digits plus
			// ".txt".
			currentFileName = (String)DateFormat.format("yyyyMMddkkmmss", new Date()) + ".txt";
			SharedPreferences.Editor editor = preferences.edit();
			// Stored so that the same file is reopened across remounts and restarts until rotation
			// pops it.
			editor.putString(KEY_CURRENT_FILENAME, currentFileName);
			editor.commit();
		}

		return currentFileName;
	}
	
	/*
	 * Pop the current file and reset the file path in preference
	 */
	private synchronized String popCurrentFileName() {
		
		String currentFileName = preferences.getString(KEY_CURRENT_FILENAME, null);
		if (currentFileName != null) {
			SharedPreferences.Editor editor = preferences.edit();
			// Putting null removes the key, so the next getOrCreateCurrentFileName makes a new
			// name.
			editor.putString(KEY_CURRENT_FILENAME, null);
			editor.commit();
		}
		return currentFileName;
	}
	
	public synchronized void startUpload() {
		// Set before the task starts, so onConnectivityChanged cannot start another in the
		// meantime.
		uploading = true;
		new LearningSendTask(this).execute();
	}
	
    public static String[] takePendingFiles(LearningControl control) {
    	
    	return control.takePendingFiles();
    }
    
    /*
     * Take the pending file names and remove them from the preferences
     */
	private synchronized String[] takePendingFiles() {

		String pending = preferences.getString(KEY_PENDING_FILES, null);
		if (pending != null) {
			SharedPreferences.Editor editor = preferences.edit();
			// Read and clear happen together under the lock, so each name is handed out once.
			editor.putString(KEY_PENDING_FILES, null);
			editor.commit();
		}

		// split takes a regex, so the bar is escaped. With nothing stored, an empty array is
		// returned.
		return (pending != null) ? pending.split("\\|") : new String[] {};
	}
	
    public static void addPendingFiles(LearningControl control, String[] files) {
    	control.addPendingFiles(files);
    }
    
    private synchronized void addPendingFiles(String[] files) {
		
		// An empty array leaves the stored list unchanged.
		if (files.length > 0) {
			String pending = preferences.getString(KEY_PENDING_FILES, null);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(KEY_PENDING_FILES, (pending != null) ?
					ArrayJoiner.join(files, "|") + "|" + pending
					: ArrayJoiner.join(files, "|"));
			editor.commit();
		}
	}
    
    public static boolean clearPendingFiles(LearningControl control) {
    	return control.clearPendingFiles();
    }
    
    private synchronized boolean clearPendingFiles() {
    	boolean result = false;
        // While storage is unmounted, the list stays stored for a later call.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    	
	    	String path = this.buildLearningPath();
	        // The names leave preferences before the deletes, so a file whose delete fails is no
	        // longer listed.
	        String [] pendingFiles = takePendingFiles();
	        
	        for (String file : pendingFiles) {
	        	try {
	        		new File(path, file).delete();        		
	        	} catch (Exception e) {
	        	}
	        }

	        Logger.verbose(TAG, "Pending files cleared.");
            // True once the list is processed, whether or not every delete succeeded.
            result = true;
	        
        } else {
        	Logger.verbose(TAG, "Unable to clear pending files: media unmounted.");
        }
        
        return result;
    }
    
    private void registerConnectivityReceiver() {

    	connectivityRegistered = true;
    	final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Registered on the application context. onReceive acts only on CONNECTIVITY_ACTION.
		AgenttoApplication.getAppContext().registerReceiver(this, intentFilter);
    }
    
    public static void unregisterConnectivityReceiver(LearningControl control) {
    	control.unregisterConnectivityReceiver();
    }

    private void unregisterConnectivityReceiver() {
    	connectivityRegistered = false;
    	AgenttoApplication.getAppContext().unregisterReceiver(this);
    }
    
    private boolean isWifiConnected() {
    	
    	boolean result = false;
    	Object connectivityManager = AgenttoApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = ((ConnectivityManager)connectivityManager).getActiveNetworkInfo();
    	
    	// Only an active, connected network whose type name is "WIFI" counts, so other network
    	// types never start an upload.
    	if (networkInfo != null && networkInfo.isConnected() && networkInfo.getTypeName().equals("WIFI")) {
    		result = true;
    	}
    	
    	return result;
    }
    
    public static void acquireWifiLock(LearningControl control) {
    	control.acquireWifiLock();
    }
    
    private void acquireWifiLock() {
    	wifiLock.acquire();
    }
    
    public static void releaseWifiLock(LearningControl control) {
    	control.releaseWifiLock();
    }
    
    private void releaseWifiLock() {
    	
    	try {
    		// The isHeld check avoids releasing a lock that is not held. Any other error is
    		// logged.
    		if (wifiLock.isHeld())
    		wifiLock.release();
    	} catch (Exception e) {
    		Logger.verbose(TAG, "Unable to release WiFi lock.", e);
    	}
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			onConnectivityChanged();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Removes the preference listener, the connectivity registration, the alarm and the open
		// file that the object set up.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		unregisterConnectivityReceiver();
		((AlarmManager)AgenttoApplication.getAppContext().getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
		onMediaEjected();
		super.finalize();
	}
}
