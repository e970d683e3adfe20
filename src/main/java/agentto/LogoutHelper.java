/*
 * Runs a fixed logout sequence from a single static entry point. It calls the scheduler's
 * startScheduling, asks the notification sound service to consume its sound, clears notifications
 * and calls the login component's data clearing. It then records two logout flags in the default
 * shared preferences and finally removes the app's account. The private helpers are each used
 * once, from logout, and keep no state, and every step receives the same Context.
 */
package agentto;

import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.application.shell.control.explorer.notification.NotificationSoundService;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LogoutHelper {

	public static void logout(Context context){
		SchedulerService.startScheduling(context);
		consumeNotificationSound(context);
		clearNotifications(context);
		stopAgenttoLogin(context);
		// The two flags are written after the clear-data call returns, and commit() stores them
		// synchronously before the account removal starts.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("EXTRA_LOGOUT_FROM_USER", true);
		editor.putBoolean("dataCleared", true);
		editor.commit();
		removeAgentAccount(context);
	}
	
	private static void stopAgenttoLogin(Context context){
		AgenttoLogin.clearApplicationData(context);
	}

	private static void removeAgentAccount(Context context){
	    AccountManager accountManager = AccountManager.get(context);
	    
	    // Looks up accounts of type agentto.application; when several exist only the first, ac[0],
	    // is removed, and nothing happens for an empty array.
	    Account[] ac = accountManager.getAccountsByType("agentto.application");
	    
	    if(ac != null && ac.length > 0){
	    	// Passing null for the callback and the handler starts the removal without waiting for
	    	// or observing its result.
	    	accountManager.removeAccount(ac[0], null, null);
	    }
	}
	
	private static void consumeNotificationSound(Context context) {
		Intent intentSound = new Intent(context,NotificationSoundService.class);
		// Requests the Consume operation through an intent extra, and startService delivers it to
		// the service asynchronously.
		intentSound.putExtra("shell.control.notification.notificationsound.extra_operation", "Consume");
		context.startService(intentSound);
	}

	private static void clearNotifications(Context context) {

		// Presenter dismissal runs first with a null second argument, then cancelAll cancels every
		// notification this app posted through NotificationManager.
		NotificationsPresenter.dismissNotification(context, null);

		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancelAll();

		// The Panic tag and the id 677867 are passed as given to their helpers after cancelAll.
		PendingStatusBarNotification.cancelNotifications(context, "Panic");
		NotificationService.cancelNotification(context, 677867);
	}

}
