/*
 * Text watcher that asks MeetingDetailsActivity to recount the description's characters whenever
 * the text changes. Only onTextChanged acts; the other two callbacks are empty.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingDetailsActivity;

import android.text.Editable;
import android.text.TextWatcher;

public class DescriptionWatcher implements TextWatcher {

	final MeetingDetailsActivity activity;
	
	public DescriptionWatcher(MeetingDetailsActivity activity) {
		this.activity = activity;
	}
	
	public void afterTextChanged(Editable s) {}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		MeetingDetailsActivity.refreshCharCount(activity);
	}
	
}
