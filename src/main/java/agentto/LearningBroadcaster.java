package agentto;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a learning event to LearningReceiver: the event name is the extra's key, its data the
 * extra's value, as strings.
 */
public class LearningBroadcaster {

	public static void broadcastLearning(Context context, String event, Object... data) {
		String[] values = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			values[i] = String.valueOf(data[i]);
		}
		Intent intent = new Intent("agentto.intent.action.LEARNING_ADD");
		intent.putExtra(event, values);
		context.sendBroadcast(intent, "agentto.application.permission");
	}
}
