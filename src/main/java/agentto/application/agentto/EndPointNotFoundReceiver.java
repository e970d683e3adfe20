/*
 * Reacts to a broadcast by showing a warning dialog that offers logout, storing the receiving
 * context first because every later step reads it. The dialog buttons get listeners built with
 * this receiver, and static helpers give outside classes the stored context, the logout step and
 * the device delete request. Logout joins the first stored profile's id and the saved DeviceId as
 * userId#deviceId and hands that to ProgressDialogTask, while the delete request posts to a URL
 * built from a string resource.
 */
package agentto.application.agentto;

import agentto.AlertDialogBuilder;
import agentto.DismissClickListener4;
import agentto.EndPointNotFoundClickListener;
import agentto.Logger;
import agentto.PersonProfile;
import agentto.Priority;
import agentto.ProgressDialogTask;
import agentto.WarningDialog;
import agentto.WebServiceHelper;
import agentto.application.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class EndPointNotFoundReceiver extends BroadcastReceiver {
	private Context context;

	/**
	 * Returns the context from the latest onReceive, or null if no broadcast has arrived yet.
	 */
	public static Context getContext(EndPointNotFoundReceiver receiver) {
		return receiver.context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other method reads this field, so it is stored before the dialog is shown.
		this.context = context;
		showLogoutDialog();
	}

	private void showLogoutDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		String message = context.getString(R.string.shell_control_explorer_console_agentto_logout_message);
		builder.setContent(message);
		String confirmButton = context.getString(R.string.shell_control_explorer_console_agentto_logout_confirm_button);
		builder.setPositiveButton(confirmButton, new EndPointNotFoundClickListener(this));
		String cancelButton = context.getString(R.string.shell_control_explorer_console_agentto_logout_cancel_button);
		builder.setNegativeButton(cancelButton, new DismissClickListener4(this));

		WarningDialog dialog = builder.create();// create the dialog
		if (dialog != null) {
			dialog.show();// dialog will be shown only when it was created
		}
	}

	public static void logoutReceiver(EndPointNotFoundReceiver receiver) {
		receiver.logout();
	}

	private void logout() {
		String userId = getUserId(context);
		String deviceId = getDeviceId(context);
		// Example: profile id u1 and DeviceId d7 give "u1#d7"; with no saved DeviceId the text
		// ends at the #.
		String userAndDevice = userId + "#" + deviceId;
		new ProgressDialogTask(this).execute(new String[] {userAndDevice});
	}

	private String getUserId(Context context) {
		PersonProfile profile = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);
		return profile.getProfileId();
	}

	private String getDeviceId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("DeviceId", "");
	}

	public static void deleteDeviceForUser(EndPointNotFoundReceiver receiver, String userId, String deviceId) {
		receiver.sendDeleteDeviceRequest(userId, deviceId);
	}

	private void sendDeleteDeviceRequest(String userId, String deviceId) {
		try {
			// The ids are joined without encoding, giving for example the base followed by
			// "person/u1/devices/d7/delete".
			String URL =  context.getString(R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl)+ "person/" + userId + "/devices/" + deviceId + "/delete";
			WebServiceHelper.post(context, URL, Priority.Low, false);
		} catch (Exception e) {
			Logger.error("LOGOUT", e.getMessage(), e);
		}
	}
}
