/*
 * Sends a device status report in the background behind a spinning refresh icon. onPreExecute
 * starts a rotation of 1000 ms per cycle on the refresh panel's first child, the report runs off
 * the main thread, and onPostExecute clears the animation.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.notification.NotificationsActivity;

import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class RefreshTask2 extends AsyncTask<Void, Void, Void> {
	final NotificationsActivity activity;

	RefreshTask2(NotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.rotate_infinte);
		rotation.setDuration(1000);
		activity.refreshPanel.getChildAt(0).startAnimation(rotation);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The task lasts at least one second so the spin stays visible: a report that takes 300 ms
		// is followed by a 700 ms sleep, and an interrupt only ends the wait early.
		final long started = System.currentTimeMillis();

		new StatusReportSender().reportDeviceStatus(activity, false);

		final long diff = System.currentTimeMillis() - started;
		if (diff < 1000) {
			try {
				Thread.sleep(1000 - diff);
			} catch (InterruptedException e) {
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		stopAnimation(result);
	}

	protected void stopAnimation(Void result) {
		activity.refreshPanel.getChildAt(0).clearAnimation();
		super.onPostExecute(result);
	}
}
