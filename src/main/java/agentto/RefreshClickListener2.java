/*
 * On click, starts a fresh RefreshTask2, which spins the refresh icon while reporting device
 * status, and asks the application to refresh the location.
 */
package agentto;

import agentto.application.AgenttoApplication;
import agentto.application.shell.control.explorer.notification.NotificationsActivity;

import android.view.View;

public class RefreshClickListener2 implements View.OnClickListener {
	final NotificationsActivity activity;

	public RefreshClickListener2(NotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		new RefreshTask2(activity).execute();
        ((AgenttoApplication)activity.getApplication()).refreshLocation();
	}
}
