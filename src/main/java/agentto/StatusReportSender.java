package agentto;

import agentto.execution.cloudConnector.notificationPush.NotificationReceiver;
import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;
import agentto.execution.cloudConnector.statusReport.statusEncode.messages.DeviceState;
import agentto.execution.cloudConnector.statusReport.statusEncode.messages.DeviceStatus;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends status messages to the server over ADNP. The payload is a JSON array with one object per
 * message, keyed by the message's simple class name, e.g. [{"DeviceState":{...}},{"DeviceStatus":{...}}].
 * Reports go through the request queue, except a cloud-message device status: that one is sent at
 * once on its own thread, and its reply, a JSON array of the pending push messages ("" or [] when
 * none), is handed message by message to the NotificationReceiver subscriber.
 */
public class StatusReportSender {

	private static final String LOG_TAG = "StatusReportSender";
	private static final String LAST_STATUS_REPORT_DATE = "lastStatusReportDate";

	public void reportDeviceStatus(final Context context, boolean cloudMessage) {
		final String payload = encode(new StatusMessage[]{new DeviceStatus(context)});
		recordReportDate(context);
		if (!cloudMessage) {
			WebServiceHelper.sendAdnpFlagged(context, payload, Priority.Medium, "", "", false, true);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					String reply = WebServiceHelper.sendAdnpFlagged(context, payload, Priority.Medium, "", "", true, false);
					if (reply == null || reply.trim().length() == 0)
						return;
					JSONArray messages = new JSONArray(reply);
					for (int i = 0; i < messages.length(); i++)
						NotificationReceiver.getInstance().handle(context, messages.get(i).toString());
				} catch (Exception e) {
					Logger.error(LOG_TAG, "Status report failed", e);
				}
			}
		}).start();
	}

	/**
	 * A DeviceState goes with the extra "<State>_<OccurrenceRowId>", from which the queue tells a
	 * panic report and its occurrence row.
	 */
	public void reportDeviceState(Context context, StatusMessage state, StatusMessage[] extra) {
		StatusMessage[] messages = new StatusMessage[1 + (extra == null ? 0 : extra.length)];
		messages[0] = state;
		for (int i = 1; i < messages.length; i++)
			messages[i] = extra[i - 1];

		String requestExtra = "";
		if (state instanceof DeviceState)
			requestExtra = ((DeviceState) state).State + "_" + ((DeviceState) state).OccurrenceRowId;

		recordReportDate(context);
		WebServiceHelper.sendAdnp(context, encode(messages), priorityOf(state), "", requestExtra);
	}

	public void sendChatMessage(Context context, StatusMessage[] messages, String type, String extra) {
		WebServiceHelper.sendAdnp(context, encode(messages), priorityOf(messages[0]), type, extra);
	}

	/**
	 * Null messages are left out.
	 */
	private String encode(StatusMessage[] messages) {
		JSONArray array = new JSONArray();
		try {
			for (StatusMessage message : messages) {
				if (message == null)
					continue;
				JSONObject item = new JSONObject();
				item.put(message.getClass().getSimpleName(), new JSONObject(message.toString()));
				array.put(item);
			}
		} catch (Exception e) {
			Logger.error(LOG_TAG, "Could not encode status message", e);
		}
		return array.toString();
	}

	private Priority priorityOf(StatusMessage message) {
		return message.Priority != null ? message.Priority : Priority.Medium;
	}

	private void recordReportDate(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(LAST_STATUS_REPORT_DATE, System.currentTimeMillis()).commit();
	}
}
