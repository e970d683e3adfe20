/*
 * Waits on its own looper for a fresh position, then sends one person's chats that were held back
 * waiting for a position. When the looper starts, it observes the position buffer, asks the
 * application to refresh the location and arms a timeout. The first Position update, or the
 * timeout, sends the pending chats and clears the person's awaiting flag. When the looper ends,
 * run's finally block stops observing, releases the wake lock and signals the service's handler.
 */
package agentto;

import agentto.application.AgenttoApplication;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatReaderPositionService;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class ChatReaderPositionThread extends HandlerThread implements Observer {

	private PowerManager.WakeLock wakeLock;
	private String personId;
	private Context context;

	/**
	 * 120 000 ms, that is two minutes, before falling back to the last stored position.
	 */
	private final int timeoutMillis = 1000 * 120;  // Tempo a mais para retornar a posição

	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that
	 * constructs this object, and the timeout task runs there.
	 */
	private Handler handler = new Handler();
	private Runnable timeoutTask;

	public ChatReaderPositionThread(String name, PowerManager.WakeLock wakeLock, Context context, String personId) {
		super(name);
		this.wakeLock = wakeLock;
		this.context = context;
		this.personId = personId;
	}

	private void startWatching() {
		Logger.warn("Chat", "ChatReaderPositionThread.onPreExecute()");

		PositionBuffer.loadFromFile().addObserver(this);

		AgenttoApplication application = (AgenttoApplication) context.getApplicationContext();
		application.refreshLocation();

		timeoutTask = new TimeoutRunnable(this);

		handler.postDelayed(timeoutTask, timeoutMillis);
	}

	private void stopWatching() {
		Logger.warn("Chat", "ChatReaderPositionThread.onPostExecute()");
		PositionBuffer.loadFromFile().deleteObserver(this);

		// The service is notified only once the lock is no longer held; a reference-counted lock
		// that was acquired more than once can still be held after one release.
		if (wakeLock.isHeld())
			wakeLock.release();

		if (!wakeLock.isHeld()) {
			notifyService();
		}
	}

	protected void notifyService() {
		ChatReaderPositionService.positionHandler.sendEmptyMessage(0);

	};

	@Override
	protected void onLooperPrepared() {

		/*
		 * Observer para esperar atualizações na posição
		 */
		try {
			startWatching();
		} catch (RuntimeException ex) {
			Logger.error("ChatReaderPosition", "Exception onLooperPrepared()", ex);
			// Stops observing and releases the lock before rethrowing, so a failed start does not
			// leave the observer attached.
			stopWatching();
			throw ex;
		}
	};

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			stopWatching();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		Logger.warn("Chat", "ChatReaderPositionThread.update() - Nova posição recebida");

		// Ignores payloads that are not a Position. It cancels the timeout before sending so that
		// the timeout cannot send the same chats a second time.
		if (data instanceof Position) {
			handler.removeCallbacks(timeoutTask);
			sendPendingChats((Position) data);
			this.quit();
		}
	}

	final void onTimeout() {
		Logger.warn("Chat", "ChatReaderPositionThread.onTimeOut()");
		PositionBuffer.loadFromFile().deleteObserver(this);

		sendPendingChats(null);
	}

	private void sendPendingChats(Position position) {

		if (position != null) {
			Logger.info("Chat", "ChatReaderPositionThread.sendPendingChats com nova posição");

		} else {
			position = (Position) PositionBuffer.loadFromFile().loadPosition(context);
			Logger.error("Chat", "ChatReaderPositionThread.sendPendingChats com posição desatualizada!");
		}

		LinkedList<GeolocatedChatEntity> entities = GeolocatedChatEntity.getAwaitingPositionEntities(context, personId);
		for (GeolocatedChatEntity chat : entities) {
			chat.setPositionObject(position != null ? position.toReport() : null);
			chat.setMessageStatus(MessageStatus2.Sending);
			chat.save();

			ChatSender.sendChatMessage(context, chat, "I", ChatType.MESSAGE, position);
		}

		synchronized (Individual.individualLock) {
			Individual individual = Individual.getByIndividualId(context, personId);
			individual.setAwaitingPosition(false);
			individual.save();
			Logger.info("Chat", "Individuo esperando posição? " + individual.getAwaitingPosition());
		}

	}
}
