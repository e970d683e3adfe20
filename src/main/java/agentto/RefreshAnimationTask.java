/*
 * Spins the update-position button while a device status report is sent in the background, then
 * stops it. The background step is padded so the spin lasts at least one second.
 */
package agentto;

import agentto.application.R;

import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class RefreshAnimationTask extends AsyncTask<Void, Void, Void> {

	// =============================================================================
	// Fields
	// =============================================================================
	final PeopleFragment fragment;

	@Override
	protected Void doInBackground(Void... params) {

		return refreshInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onRefreshDone(result);
	}

	// =============================================================================
	// Constructors
	// =============================================================================
	RefreshAnimationTask(final PeopleFragment fragment) {
		this.fragment = fragment;
	}

	// =============================================================================
	// Overridden Methods
	// =============================================================================
	@Override
	protected void onPreExecute() {

		Animation rotation = AnimationUtils.loadAnimation(fragment.context,
				R.anim.rotate_infinte);
		// Each animation cycle lasts 1000 ms.
		rotation.setDuration(1000);
		fragment.updatePositionButton.startAnimation(rotation);

		super.onPreExecute();
	}

	protected Void refreshInBackground(Void... params) {

		long startTime = System.currentTimeMillis();

		StatusReportSender statusReportSender = new StatusReportSender();
		// A blocking call on the background thread. Its duration is measured so the sleep below
		// can make up the rest of the second.
		statusReportSender.reportDeviceStatus(fragment.getActivity(), false);

		// Keep the animation running for at least one second
		long duration = System.currentTimeMillis() - startTime;
		if (duration < 1000) {
			try {
				// A report that takes 300 ms leads to a 700 ms sleep, while one that takes 1500 ms
				// skips sleeping. An interrupt only ends the wait early.
				Thread.sleep(1000 - duration);
			} catch (InterruptedException e) {

			}
		}

		return null;
	}

	protected void onRefreshDone(Void result) {

		// Runs on the UI thread after the background step and stops the spin started in
		// onPreExecute.
		fragment.updatePositionButton.clearAnimation();

		super.onPostExecute(result);
	}
}
