/*
 * Holds one process-wide partial wake lock and starts a ChatReaderPositionThread, which gets both
 * the lock and the person id, for every start command. onCreate publishes a static Handler built
 * around this service, and the static field keeps it while the service lives.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.chat;

import agentto.Logger;
import agentto.ChatReaderPositionHandler;
import agentto.ChatReaderPositionThread;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Starts a ChatReaderPositionThread for the given person id while holding a wake lock.
 */
public class ChatReaderPositionService extends Service {

	public static final String wakeLockTag = "ChatWakeLock";
	public static final String extraPersonIdKey = "extraPersonId";
	/**
	 * Replaced each time the service is created; it is null until the first onCreate.
	 */
	public static Handler positionHandler;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.warn("Chat", "ChatReaderPositionService.onCreate()");
		positionHandler = new ChatReaderPositionHandler(this);
	}

	/**
	 * Created lazily once per process and shared by all start commands and threads.
	 */
	private static volatile PowerManager.WakeLock wakeLock = null;

	/**
	 * Synchronized so that two first calls at the same moment cannot make two separate locks.
	 */
	private synchronized static PowerManager.WakeLock getWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
			// Reference counted, so each acquire needs its own release before the lock is freed.
			wakeLock.setReferenceCounted(true);
		}
		return(wakeLock);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PowerManager.WakeLock lock = getWakeLock(this.getApplicationContext());
		// The lock is acquired only when not already held, so overlapping start commands share one
		// acquisition.
		if (!lock.isHeld()) {
			lock.acquire();
		}
		
		String personId = intent.getStringExtra(extraPersonIdKey);
		ChatReaderPositionThread chReaderPositionThread = new ChatReaderPositionThread("CHAT_READER_POSITION", lock, this, personId);

		Logger.info("Chat", "Starting ChatReaderPositionThread for personId "+personId);
		chReaderPositionThread.start();
		// START_NOT_STICKY: a killed service is not recreated with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.warn("Chat", "ChatReaderPositionService.onDestroy()");
		super.onDestroy();
	}


}
