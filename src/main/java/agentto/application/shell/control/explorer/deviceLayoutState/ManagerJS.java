/*
 * Bridges page script in a WebView to Android: webNotification, exposed through
 * JavascriptInterface, parses a notification string and either shows a toast or calls one of four
 * abstract task callbacks that subclasses implement. showConnectionErrorDialog offers the user a
 * choice between restarting the hosting activity and finishing it; it needs the context to be an
 * Activity.
 */
package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.AlertDialogBuilder;
import agentto.application.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.view.WindowManager;
import android.widget.Toast;

public abstract class ManagerJS {
	/**
	 * Must be an Activity for showConnectionErrorDialog, which casts it; a Toast needs only a
	 * Context.
	 */
	protected Context context;
	
	public ManagerJS(Context context){
		this.context = context;
	}
	
	//===============================//
	// METHODS FOR JAVA SCRIPT
	//===============================//
	
	@JavascriptInterface
	public void webNotification(final String notification){
		// Toast notifications have the form "showToast?msg=Hi&duration=1": the message runs from
		// "?msg=" to "&duration=", and the rest is the duration. Here the message is "Hi" and the
		// duration is 1.
		final String SHOW_TOAST = "showToast?";
		final String MSG = "?msg=";
		final String DURATION = "&duration=";
		final String TASK_COMPLETED = "taskCompleted";
		final String TASK_APPROVED = "taskApproved";
		final String TASK_REJECTED = "taskRejected";
		final String TASK_CANCELLED = "taskCancelled";
		
		//Verify the nofitication action
		if (notification.contains(SHOW_TOAST)) {
			
			//Get the message for the notification
			int posMessage = notification.indexOf(MSG);
			String message = notification.substring(posMessage + MSG.length(), notification.indexOf(DURATION));
	
			//Get the duration for the toast message
			int posDuration = notification.indexOf(DURATION);
			String strDuration = notification.substring(posDuration + DURATION.length()).trim();
			// An unparsable duration leaves 0, which Toast treats as its short length.
			int duration = 0;
			try {
				duration = Integer.parseInt(strDuration);
			} catch (Exception e) {}
	
			//Show the toast message 
			showToast(message, duration);
		}
		else if(notification.equals(TASK_COMPLETED)){
			// The task notifications must match exactly; any other string is ignored.
			onTaskCompleted();
		}
		else if(notification.equals(TASK_APPROVED)){
			onTaskApproved();
		}
		else if(notification.equals(TASK_REJECTED)){
			onTaskRejected();
		}
		else if(notification.equals(TASK_CANCELLED)){
			onTaskCancelled();
		}
	}
	
	public void showConnectionErrorDialog(String errorMessage) {
		try {
			final Activity activity = (Activity) context;
			// The activity's own launching intent is reused, so the positive button restarts the
			// same screen; the negative button only finishes it.
			final Intent intent = activity.getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
			AlertDialogBuilder alertDialog = new AlertDialogBuilder(activity);
			alertDialog.setContent(errorMessage);
			alertDialog.setTitle(activity.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError_title));
			alertDialog.setCancelable(false);
			alertDialog
					.setPositiveButton(
							activity.getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataTryAgain),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									activity.finish();
									activity.startActivity(intent);
								}
							})												
					.setNegativeButton(
					activity.getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataCancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							activity.finish();
						}
					});
			alertDialog.create().show();
		} catch (WindowManager.BadTokenException e) {
			// Just so it doesn't FC if activity is not visible anymore
		}
	}
	
	public void showToast(String message, int duration){
		// The duration goes to Toast unchanged, so it should be Toast.LENGTH_SHORT or LENGTH_LONG.
		Toast.makeText(context, message, duration).show();
	}
	
	//===============================//
	// METHODS TO BE OVERRIDDEN
	//===============================//
	public abstract void onTaskCompleted();
	public abstract void onTaskApproved();
	public abstract void onTaskRejected();
	public abstract void onTaskCancelled();
}
