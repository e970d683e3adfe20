/*
 * Performs the first load of the people panel as an AsyncTask. The loading view is shown on the UI
 * thread, both people lists are read in the background and stored on the presenter, and a result
 * code is then handed to the presenter's handler, which rebuilds the grids. The code is -74 when
 * no activity is attached, 2 when the long-click hint is due, and otherwise 0.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

class LoadInitialDataTask extends AsyncTask<Void, Void, Integer> {

	// =============================================================================
	// Fields
	// =============================================================================
	final PeoplePanelPresenter controller;

	@Override
	protected Integer doInBackground(Void... params) {

		return loadInitialData(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		applyInitialData(result);
	}

	// =============================================================================
	// Constructors
	// =============================================================================
	LoadInitialDataTask(final PeoplePanelPresenter controller) {
		this.controller = controller;
	}

	// =============================================================================
	// Overridden Methods
	// =============================================================================
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the background step. hideLoading is called later by
		// RefreshHandler.
		controller.fragment.showLoading();

		super.onPreExecute();
	}

	protected Integer loadInitialData(Void... params) {

		// -74 signals that no activity was available
		Integer result = -74;

		FragmentActivity a = controller.fragment.getActivity();

		if (a != null) {

			result = 0;

			// Runs on the background thread and replaces the presenter's lists wholesale.
			controller.innerCircle = Individual.getInnerCircle(a);
			controller.trusty = Individual.getTrusty(a);

			// Show hint on top left individual slot if no longClick has been
			// triggered before
			if (controller.innerCircle.size() > 0) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(a);
				boolean state = prefs.getBoolean("showPeoplePanelLongClickHint",
						true);
				// The flag is cleared before 2 is returned, so the hint appears at most once. With
				// an empty inner circle the flag is left untouched and waits for a later load.
				if (state) {
					prefs.edit()
							.putBoolean("showPeoplePanelLongClickHint", false)
							.commit();
					result = 2;
				}
			}

		}

		return result;
	}

	protected void applyInitialData(Integer values) {

		if (values != -74) {
			PeoplePanelActivity a = (PeoplePanelActivity) controller.fragment
					.getActivity();

			if (a != null) {
				// Counts people before any placeholders are added. For example, 3 inner-circle
				// plus 4 trusty gives 7, which lies within 1 to 11, so each list gets one add box.
				int tabIndex = controller.trusty.size()
						+ controller.innerCircle.size();

				a.setTabIndex(tabIndex);

				// Add fake friend boxes
				if (tabIndex > 0 && tabIndex < 12) {
					controller.innerCircle
							.add(controller
									.createAddFriendEntry(RelationshipLevel.InnerCircle));
					controller.trusty
							.add(controller
									.createAddFriendEntry(RelationshipLevel.Trusty));
				}

				// RefreshHandler reloads both lists itself and shows the hint only when the code
				// is 2.
				controller.sendMessage(values);

				super.onPostExecute(values);
			}

		}

	}
}
