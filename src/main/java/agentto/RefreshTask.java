package agentto;

import agentto.application.agenttoServices.biz.service.OrganizationNotificationsListFragment;

import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Queries the organization's Panic notifications again off the main thread and hands the new
 * cursor to the fragment's list adapter.
 */
public class RefreshTask extends AsyncTask<Void, Void, Cursor> {
	final OrganizationNotificationsListFragment fragment;

	// The second argument is not used
	public RefreshTask(OrganizationNotificationsListFragment fragment, Object unused) {
		this.fragment = fragment;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		return OrganizationNotificationsListFragment.queryNotificationsFromFragment(fragment, NotificationCategory.Panic);
	}

	@Override
	protected void onPostExecute(Cursor cursor) {
		OrganizationNotificationsListFragment.getNotificationAdapterFromFragment(fragment).changeCursor(cursor);
	}
}
