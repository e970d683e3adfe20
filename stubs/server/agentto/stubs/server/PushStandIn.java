package agentto.stubs.server;

import java.util.Map;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push messaging service (C2DM), which can't be reached here: the run (a test,
 * or the start) calls it to deliver to the app the broadcasts the push service would send.
 * Broadcasts go to the app's own package; under Robolectric, idle the main looper afterwards.
 */
public final class PushStandIn {

    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private PushStandIn() {
    }

    /** Answers the app's REGISTER with a fresh registration id, and returns it. */
    public static String deliverRegistration(Context context) {
        String registrationId = "push-" + UUID.randomUUID();
        deliverRegistration(context, registrationId);
        return registrationId;
    }

    public static void deliverRegistration(Context context, String registrationId) {
        Intent intent = new Intent(REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("registration_id", registrationId);
        context.sendBroadcast(intent);
    }

    /** A failed registration, e.g. "SERVICE_NOT_AVAILABLE" or "ACCOUNT_MISSING". */
    public static void deliverRegistrationError(Context context, String error) {
        Intent intent = new Intent(REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("error", error);
        context.sendBroadcast(intent);
    }

    /** A push message carrying the given payload as string extras. */
    public static void deliverMessage(Context context, Map<String, String> payload) {
        Intent intent = new Intent(RECEIVE);
        intent.setPackage(context.getPackageName());
        if (payload != null) {
            for (Map.Entry<String, String> e : payload.entrySet())
                intent.putExtra(e.getKey(), e.getValue());
        }
        context.sendBroadcast(intent);
    }
}
