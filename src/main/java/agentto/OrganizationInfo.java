/*
 * Backs the organization details screen: it loads one Organization2 row by _id when constructed,
 * exposes its id, name and logo, and runs two AsyncTasks against the employee organizations
 * service to read and write the user's working flag. loadWorkingState and updateWorking each
 * cancel their previous task before starting a new one, so only the newest of each reports back.
 * Results reach the screen on the UI thread through static OrganizationDetailsActivity methods.
 * release clears the activity reference, and both tasks check it before touching the screen.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The organization shown by OrganizationDetailsActivity (an Organization2 row) and the user's
 * "working now" state in it, which is read from and written to the employee organizations
 * service. Results go back to the activity on the UI thread.
 */
public class OrganizationInfo {

	private static final String TAG = "OrganizationInfo";

	/**
	 * Set to null by release; the tasks test this field, not their own copy of it, to know that
	 * the screen is gone.
	 */
	private OrganizationDetailsActivity activity;
	private Organization2 organization;
	private LoadWorkingTask loadTask;
	private UpdateWorkingTask updateTask;

	/**
	 * @param organizationRowId the Organization2 _id
	 */
	public OrganizationInfo(OrganizationDetailsActivity activity, long organizationRowId) {
		this.activity = activity;
		// Stays null when no row has this _id; each getter then falls back to -1, an empty name or
		// no logo.
		this.organization = Organization2.findById(activity, Organization2.class, organizationRowId);
	}

	/**
	 * The server organization id (the DispatcherOrganizationId of its notifications and chats),
	 * -1 when the organization is not stored.
	 */
	public long getOrganizationId() {
		return organization != null ? organization.getOrganizationId() : -1;
	}

	public String getName() {
		return organization != null ? organization.getOrganizationName() : "";
	}

	public Bitmap getLogo() {
		byte[] logo = organization != null ? organization.getOrganizationLogo() : null;
		// A missing or empty logo gives null without decoding; decodeByteArray also returns null
		// for bytes it cannot decode, so callers must handle null.
		return (logo != null && logo.length > 0) ? BitmapFactory.decodeByteArray(logo, 0, logo.length) : null;
	}

	public void loadWorkingState() {
		// A cancelled AsyncTask does not run onPostExecute, so a slower earlier load cannot
		// overwrite a newer result.
		cancelTask(loadTask);
		// AWAITING and the spinner are shown before the request; onPostExecute hides the spinner
		// whether the load worked or not.
		activity.setWorkingState(WorkingState.AWAITING);
		activity.showWorkingSpinner();
		loadTask = new LoadWorkingTask(this);
		loadTask.execute();
	}

	public void updateWorking(boolean working) {
		// Only the latest requested state reports back; an earlier update still in flight is
		// cancelled.
		cancelTask(updateTask);
		updateTask = new UpdateWorkingTask(this, working);
		updateTask.execute();
	}

	/**
	 * Opens a notification of the organization list (its NotificationItem _id) and marks it read.
	 */
	public void update(long notificationRowId, NotificationCategory category) {
		NotificationItem item = NotificationItem.findByIdAndCategory(activity, notificationRowId, category);
		if (item != null) {
			// Setting the count to 0 and saving marks the item read before the presenter is told
			// that its group was consumed.
			item.setNewCount(0);
			item.save();
			NotificationsPresenter.handleConsumedNotification(activity, item.getGroupId());
		}
	}

	public void cancelTasks() {
		cancelTask(loadTask);
		cancelTask(updateTask);
	}

	public void release() {
		activity = null;
	}

	private static void cancelTask(AsyncTask task) {
		if (task != null) task.cancel(true);
	}

	private String serviceUrl() {
		// The organization id is appended to the service address taken from resources; with no
		// stored organization it is -1.
		return activity.getString(R.string.agenttoServices_biz_service_relationship_employee_organizations) + getOrganizationId();
	}

	private static String profileId(OrganizationDetailsActivity activity) {
		// The first stored profile is used; with none, the person id sent is the empty string.
		PersonProfile profile = PersonProfile.findFirstAsc(activity, PersonProfile.class, null, null);
		return profile != null ? profile.getProfileId() : "";
	}

	/**
	 * Reads the state; null when the service could not be reached.
	 */
	private static class LoadWorkingTask extends AsyncTask<Void, Void, Boolean> {
		final OrganizationInfo info;
		final OrganizationDetailsActivity activity;

		LoadWorkingTask(OrganizationInfo info) {
			this.info = info;
			// Copied at creation, so the background work still has a Context if release runs
			// meanwhile.
			this.activity = info.activity;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				LinkedList<BasicNameValuePair> query = new LinkedList<BasicNameValuePair>();
				query.add(new BasicNameValuePair("personId", profileId(activity)));
				String response = WebServiceHelper.get(activity, info.serviceUrl(), query);
				// Throws when the reply has no boolean Working key; like a network error, this
				// lands in the catch and yields null.
				return new JSONObject(response).getBoolean("Working");
			} catch (Exception e) {
				Logger.error(TAG, "Error while loading the working state", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Boolean working) {
			if (info.activity == null) return;
			activity.hideWorkingSpinner();
			if (working == null) {
				// On failure, false is applied with the UNKNOWN state and an error dialog opens.
				OrganizationDetailsActivity.applyWorkingStateFromActivity(activity, false, false, WorkingState.UNKNOWN);
				activity.showErrorDialog();
			} else {
				OrganizationDetailsActivity.applyWorkingStateFromActivity(activity, working, true,
						working ? WorkingState.WORKING : WorkingState.NO_WORKING);
			}
		}
	}

	/**
	 * Writes the state; on failure the switch goes back to the previous state.
	 */
	private static class UpdateWorkingTask extends AsyncTask<Void, Void, Boolean> {
		final OrganizationInfo info;
		final OrganizationDetailsActivity activity;
		final boolean working;

		UpdateWorkingTask(OrganizationInfo info, boolean working) {
			this.info = info;
			this.activity = info.activity;
			this.working = working;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("PersonId", profileId(activity));
				json.put("OrganizationId", info.getOrganizationId());
				json.put("Working", working);
				// Success only means that postJsonObject returned non-null; the reply body is not
				// inspected.
				return WebServiceHelper.postJsonObject(activity, info.serviceUrl(), json, Priority.High, false) != null;
			} catch (Exception e) {
				Logger.error(TAG, "Error while updating the working state", e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (info.activity == null) return;
			if (success) {
				OrganizationDetailsActivity.applyWorkingStateFromActivity(activity, working, true,
						working ? WorkingState.WORKING : WorkingState.NO_WORKING);
			} else {
				// The previous state is restored as the inverse of the requested one, e.g. a
				// failed request to start working reapplies NO_WORKING.
				OrganizationDetailsActivity.applyWorkingStateFromActivity(activity, !working, true,
						working ? WorkingState.NO_WORKING : WorkingState.WORKING);
				OrganizationDetailsActivity.showUpdateErrorDialogFromActivity(activity);
			}
		}
	}
}
