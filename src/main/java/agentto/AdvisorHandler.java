/*
 * Reloads the advisor suggestion list on the thread whose looper this handler was created on.
 */
package agentto;

import agentto.application.agenttoServices.advisor.service.advertiser.AdvisorActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 (posted when the notifications change) reloads the suggestion list.
 */
public class AdvisorHandler extends Handler {
	final AdvisorActivity activity;

	public AdvisorHandler(AdvisorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other codes, or a missing adapter or cursor, do nothing. requery refreshes the cursor in
		// place, and the notify redraws the rows.
		if (msg.what == 0 && activity.adapter != null && activity.adapter.getCursor() != null) {
			activity.adapter.getCursor().requery();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
