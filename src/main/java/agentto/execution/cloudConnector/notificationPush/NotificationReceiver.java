package agentto.execution.cloudConnector.notificationPush;

import agentto.Logger;
import agentto.Subscriber;
import agentto.PushDecoder;
import agentto.MessageType2;
import agentto.StatusReportSender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A receiver that receives the c2dm message
 * 
 */
public class NotificationReceiver  extends BroadcastReceiver implements Subscriber {

	/**
	 * Stored in the default shared preferences; a push forces a data sync only once this is true.
	 */
	public static final String WIZARD_COMPLETED_KEY = "agentto.shell.control.explorer.wizard.completed";

	private static NotificationReceiver _instance = null;
	private static StatusReportSender _dataSyncer = null;
	private static final String LOG_TAG = "NotificationReceiver";
	private static final String NOTIFICATION_SERVICE_CLASS = "agentto.application.shell.control.explorer.notification.NotificationService";

	public synchronized StatusReportSender getDataSyncer()
	{
		if (_dataSyncer == null) 
		{
			_dataSyncer = new StatusReportSender();
		}
		return _dataSyncer;
	}

	/**
	 * Returns one shared instance that is created on the first call.
	 */
	public static synchronized NotificationReceiver getInstance(){		 
		if (_instance == null)
		{ 
			_instance = new NotificationReceiver(); 
		}			
		return _instance;			
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only C2DM RECEIVE intents trigger work; the push payload is not read here, it only
		// forces a device status report.
		if ((intent.getAction()).equals("com.google.android.c2dm.intent.RECEIVE")) {
			Logger.error(LOG_TAG, "Received push from C2DM, forcing data sync...");

			// Defaults to false when the key is absent, so nothing syncs before the wizard has
			// run.
			if (isWizardCompleted(context))
				getDataSyncer().reportDeviceStatus(context, true);

		} 

	} 


	@Override
	public String handle(Context context, String message) {
		// Null and empty messages are dropped. This method always returns null.
		if ((message != null) && (!message.equals(""))) {
			Logger.error(LOG_TAG, "PushMessage: " + message);

			MessageType2 messageType = PushDecoder.decodeMessageType(message);

			// Messages decoded as UNKNOW are not rebroadcast.
			if (!(MessageType2.UNKNOW == messageType)) {
				Logger.error(LOG_TAG, "MessageType: "
						+ messageType);

				sendNotificationBroadcast(context,
						messageType.toString(), message);

				// Notifications and data changes are also stored by NotificationService.
				if (messageType == MessageType2.Information || messageType == MessageType2.DataChange) {
					Intent serviceIntent = new Intent();
					serviceIntent.setClassName(context, NOTIFICATION_SERVICE_CLASS);
					serviceIntent.putExtra("PushMessage", message);
					context.startService(serviceIntent);
				}
			}
		}

		return null;
	}

	private boolean isWizardCompleted(Context context)
	{

		// Check if wizard is done, then allow syncing
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getBoolean(WIZARD_COMPLETED_KEY, false);
	}

	private void sendNotificationBroadcast(Context context,
			String messageType, String message)
	{
		Intent broadcastIntent = new Intent();
		// Each message type gets its own action, so receivers can filter by type.
		broadcastIntent.setAction("agentto.intent.action.notificationReceived."
				+ messageType);

		broadcastIntent.putExtra("notificationJson", message);
		// Ordered delivery reaches receivers one at a time, and only those holding
		// "agentto.application.permission".
		context.sendOrderedBroadcast(broadcastIntent, "agentto.application.permission");
	}
}
