/*
 * AsyncTask bound to an OrganizationPicker. Its background step returns null, and its pre-execute
 * and post-execute steps only call the base class. The constructor is private, so only this class
 * can create instances.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OrganizationPicker;

import android.os.AsyncTask;

public class OrganizationPickerTask extends AsyncTask<String, Void, Void> {

	final OrganizationPicker picker;

	private OrganizationPickerTask(OrganizationPicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
