package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationsPanel;

import android.os.AsyncTask;

import java.util.LinkedList;

/**
 * Reloads the organizations panel's items off the UI thread and hands them to its grid adapter.
 */
public class NotificationsRefreshTask extends AsyncTask<Void, Void, LinkedList<OrganizationNotificationItem>> {

	final OrganizationsPanel panel;

	private NotificationsRefreshTask(OrganizationsPanel panel) { this.panel = panel; }
	/**
	 * The second argument is ignored.
	 */
	public NotificationsRefreshTask(OrganizationsPanel panel, NotificationsRefreshTask other) { this(panel); }

	@Override
	protected LinkedList<OrganizationNotificationItem> doInBackground(Void... params) {
		return OrganizationsPanel.loadOrganizations(panel);
	}

	@Override
	protected void onPostExecute(LinkedList<OrganizationNotificationItem> organizations) {
		OrganizationsAdapter adapter = OrganizationsPanel.getAdapter(panel);
		if (adapter != null) {
			adapter.setItems(organizations);
		}
	}
}
