package agentto;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Task updating the location of specific individuals
 */
class UpdatePersonTask extends
		AsyncTask<LinkedList, Individual, Void> {

	// =============================================================================
	// Fields
	// =============================================================================
	final PeoplePanelPresenter controller;

	@Override
	protected Void doInBackground(LinkedList... params) {

		return loadPeople(params);

	}

	@Override
	protected void onProgressUpdate(Individual... values) {
		applyProgress(values);
	}

	// =============================================================================
	// Constructors
	// =============================================================================
	public UpdatePersonTask(final PeoplePanelPresenter controller,
			final Individual individual) {
		// The given individual is written into the list synchronously, on the caller's thread,
		// before execute starts the background work.
		this.controller = controller;

		// Update person in GUI
		if (individual != null) {
			this.updatePersonInList(individual);
		}
	}

	// =============================================================================
	// Protected Methods
	// =============================================================================
	private void updatePersonInList(final Individual... params) {
		LinkedList people = null;
		Individual individual = null;

		// Only the share adapter is searched, so only inner-circle rows are updated. Without a
		// match the list is unchanged, but updateShareItem still runs.
		PersonListAdapter adapter = controller.fragment
				.getShareAdapter();

		if (params != null && params.length > 0) {

			individual = params[0];

			if (individual != null) {
				people = adapter.getPeople();

				// Find and update the individual in the list of people by
				// updating the corresponding list item with new individual
				// object
				for (int i = 0; i < people.size(); i++) {
					Individual listIndividual = (Individual) people.get(i);

					// Matched by buildColumnDefinitions; the first match is replaced. Entries with
					// a null id never match.
					if (listIndividual.buildColumnDefinitions() != null
							&& listIndividual.buildColumnDefinitions().equals(
									individual.buildColumnDefinitions())) {
						people.set(i, individual);
						break;
					}
				}
			}
		}

		if (adapter != null && people != null) {
			controller.fragment.updateShareItem(individual, true);
			// false skips notifyDataSetChanged, since updateShareItem already refreshed the row.
			adapter.setPeople(people, false);
		}
	}

	protected Void loadPeople(LinkedList... params) {

		// Use parameters if available
		LinkedList innerCircle = null;
		// execute() with no list loads every inner-circle person from the activity. Each person
		// whose promotePositionWithoutAddress returns true is published to the UI thread.
		if (params != null && params.length > 0) {
			innerCircle = params[0];

		}

		// Run through all people depending on list available or not
		Iterable individuals;
		individuals = innerCircle == null ? Individual
				.getInnerCircle(controller.fragment.getActivity()) : innerCircle;

		for (Iterator j = individuals.iterator(); j.hasNext();) {
			Individual individual = (Individual) j.next();
			if (individual != null) {

				if (individual.promotePositionWithoutAddress()) {
					// Call UI thread to use new position
					this.publishProgress(individual);
				}
			}
		}

		return null;
	}

	protected void applyProgress(final Individual... values) {
		updatePersonInList(values);
	}

}
