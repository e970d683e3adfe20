package agentto.execution.cloudConnector.notificationPush.registration;

import agentto.Logger;
import agentto.StringIds3;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Provides Registration functionality with the C2DM Cloud Connector
 *
 */
public class C2DMRegistration extends BroadcastReceiver {

	/**
	 * Action used to rebroadcast registration results, carrying either an "error" or a
	 * "RegistrationId" extra.
	 */
	public static final String REGISTRATION_ACTION = "agentto.execution.cloudConnector.notificationPush.registration.C2DMRegistration";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Error is checked first, so an intent carrying both extras counts as a failure; one
		// carrying neither is ignored.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			if (intent.getStringExtra("error") != null) {
				this.handleRegistrationError(context, intent);
			} else if (intent.getStringExtra("registration_id") != null) {
				this.handleRegistrationId(context, intent);
			}// if registration_id
		}
	}// onReceive

	/**
	 * The PendingIntent identifies this app to the C2DM service. The result arrives later as a
	 * REGISTRATION broadcast handled by onReceive.
	 */
	public void requestRegistration(Context context) {
		String senderId = context.getString(StringIds3.cloudConnector_push_sender_id);
		Intent i = new Intent("com.google.android.c2dm.intent.REGISTER");
		i.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(),
				0));
		i.putExtra("sender", senderId);
		// A service intent must name its package (Android 5 and later); the push service's is gsf.
		i.setPackage("com.google.android.gsf");
		context.startService(i);
	}

	private void handleRegistrationError(Context context, Intent intent) {
		// The error code is upper-cased before it is rebroadcast.
		this.broadcastResult(context, "error", intent.getStringExtra("error")
				.toUpperCase());
	}

	private void handleRegistrationId(Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		Logger.error("RegistrationId", registrationId);
		try {
			this.broadcastResult(context, "RegistrationId", registrationId);
		} catch (Exception ex) {
			// A failed broadcast is reported as an error broadcast with the exception message.
			this.broadcastResult(context, "error", ex.getMessage());
		}
	}

	private void broadcastResult(Context context, String key, String value) {
		Intent local = new Intent();
		local.setAction(REGISTRATION_ACTION);
		local.putExtra(key, value);
		context.sendBroadcast(local, "agentto.application.permission");
	}

}
