package agentto;

import android.content.Context;

/**
 * Receives a push message; returns a reply text, or null for none.
 */
public interface Subscriber {
	String handle(Context context, String message);
}
