/*
 * Static helpers for push-to-talk audio: concatenating byte arrays, building per-session message
 * directories, appending recorded bytes to files, fetching peer audio from the streaming server
 * and asking it to delete that audio, playing bundled raw sounds, and stopping or releasing an
 * AudioRecord. buildFilePath and moveFile both go through getMessageDir, which tries to create the
 * session directory each time it is called.
 */
package agentto;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AudioFiles {

	private static final String TAG = "AudioHelper";	

	public static final String KEEP_PREFIX = "NODELETE_";

	/**
	 * When either array is null the other is returned unchanged, and both null gives null;
	 * otherwise a new array holds a then b, so lengths 3 and 2 give length 5 with b starting at
	 * index 3.
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		if (a == null || b == null) {
			if (a != null) {
				return a;
			}
			return b;
		}

		int aLen = a.length;
		int bLen = b.length;
		byte[] c = new byte[aLen + bLen];
		System.arraycopy(a, 0, c, 0, aLen);
		System.arraycopy(b, 0, c, aLen, bLen);
		return c;
	}

	/**
	 * Deletes only the entries directly inside the directory whose names lack KEEP_PREFIX, without
	 * recursing; a path that is not a directory is left alone.
	 */
	public static void deleteUnprotected(File file) {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				if (!f.getName().startsWith(KEEP_PREFIX)) {
					f.delete();
				}
			}
		}
	}

	public static byte[] downloadPeerAudio(Context context, String threadFile) {
		try {
			String server = context.getString(StringIds3.voip_streaming_media_serverAddress);		
			String result = WebServiceHelper.get(context, new StringBuilder(server).append("audio/").append(threadFile).toString(), null);
			
			
			// An empty reply or the literal text null both mean there is no audio.
			if (result != null && !result.equals("") && !result.equals("null")) {
				// Strips every backslash and double quote, such as JSON string quoting, so that
				// only the Base64 text is decoded.
				result = result.replaceAll("[\\\\\"]", "");
				
				long start=System.currentTimeMillis();
				byte[] ret=Base64Helper.decodeBase64String(result);				
				Logger.info("D.A.V.O","downloadPeerAudioData: TIME DECODING = "+(System.currentTimeMillis()-start));
				return ret;
			}
		} catch (Exception e) {
			Logger.error("ContactImageDownloader", "Error getting person thumb data", e);
		}
		// Any failure or empty reply gives null.
		return null;
	}	

	public static String buildFilePath(Context context, String fileName, String sessionID) {
		StringBuffer path = getMessageDir(context, sessionID);
		path.append("/").append(fileName);
		return path.toString();
	}

	/**
	 * Uses external storage when MediaFileUtils reports it usable, else the app files directory,
	 * and returns the mutable buffer so that buildFilePath can append a file name.
	 */
	public static StringBuffer getMessageDir(Context context, String sessionID) {
		StringBuffer path = new StringBuffer();
		if (MediaFileUtils.isExternalStorageUsable(true)) {
			path.append(MediaFileUtils.getExternalStoragePath());
		} else {
			path.append(MediaFileUtils.getFilesDirPath(context));
		}
		path.append("/agentto/message");
		path.append("/").append(sessionID);

		File file = new File(path.toString());
		file.mkdirs();
		return path;
	}

	public static void notifyDownloadComplete(Context context, String threadId) {
		try {
			String server = context.getString(StringIds3.voip_streaming_media_serverAddress);
			WebServiceHelper.post(context, new StringBuilder(server).append("audio/").append(threadId).append("/delete").toString(), Priority.Low, true);
		} catch (Exception e) {
			Logger.error(TAG, "Error while notifying successful download to cloud..", e);
		}
	}

	public static void playSound(Context context, String uri) {
		// The name is appended to a raw-resource URI; PlaybackCompletionListener releases the
		// player when playback ends, and a failure to start is swallowed.
		MediaPlayer mp = MediaPlayer.create(context, Uri.parse("android.resource://agentto.application/raw/" + uri));
		try {
			mp.setOnCompletionListener(new PlaybackCompletionListener());
			mp.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Stops the recorder only while it is recording, then releases it; a null recorder is ignored
	 * and exceptions are swallowed.
	 */
	public static void releaseRecorder(AudioRecord recorder) {
		try {
			if (recorder != null) {
				if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					recorder.stop();
				}
				recorder.release();
			}
		} catch (Exception e) {
		}

	}

	public static boolean moveFile(Context context, String sessionID, String oldName, String newName) {
		String oldFilePath = AudioFiles.buildFilePath(context, oldName, sessionID);
		String newFilePath = AudioFiles.buildFilePath(context, newName, sessionID);

		File oldFile = new File(oldFilePath);
		File newFile = new File(newFilePath);

		// Returns false when the rename fails, for example when oldName does not exist.
		return oldFile.renameTo(newFile);
	}

	/**
	 * Opens in append mode, so repeated calls grow one file chunk by chunk; returns filePath on
	 * success and an empty string on any failure.
	 */
	public static String appendToFile(String filePath, byte[] bufferData) {
		String result = "";

		try {
			File file = new File(filePath);
			// mkdir creates only the last missing level of the parent path.
			new File(file.getParent()).mkdir();

			OutputStream output = new BufferedOutputStream(new FileOutputStream(filePath, true));
			try {
				output.write(bufferData);
			} finally {
				output.close();
			}

			result = filePath;
		} catch (Exception e) {
			Logger.error(TAG, "saveAudio: error writing bufferData", e);
		}

		return result;
	}

	/**
	 * Unlike releaseRecorder, this leaves the recorder unreleased.
	 */
	public static void stopRecorder(AudioRecord recorder) {
		try {
			if (recorder != null) {
				if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					recorder.stop();
					Logger.error(TAG, "stopRecording: recorder stoped");
				}
			}
		} catch (Exception e) {
		}
	}
}
