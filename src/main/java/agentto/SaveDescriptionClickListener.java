/*
 * Save button of the meeting details screen. It trims the typed description and acts only when the
 * result is non-empty and differs from the description the screen was opened with. In that case it
 * sends the description for the occurrence and stores it on the local Occurrence row. The screen
 * is finished in every case.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingDetailsActivity;

import android.view.View;

public class SaveDescriptionClickListener implements View.OnClickListener {

	final MeetingDetailsActivity activity;
	
	public SaveDescriptionClickListener(MeetingDetailsActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		String description = MeetingDetailsActivity.getDescriptionField(activity).getText().toString().trim();
		// An empty or blank entry never clears the stored description, and a null original always
		// counts as different.
		if (!description.equals("") &&
				(MeetingDetailsActivity.getMeetingDescription(activity) == null ||
				!MeetingDetailsActivity.getMeetingDescription(activity).equals(description))) {
			// Sent first and then saved locally, so the local row gets the same trimmed text that
			// was sent.
			MeetingDetailsActivity.getDataHelper(activity).sendOccurrenceDescription(description, MeetingDetailsActivity.getOccurrenceRowId(activity));
			Occurrence occurrence = Occurrence.findById(activity, Occurrence.class, MeetingDetailsActivity.getOccurrenceRowId(activity));
			occurrence.setDescription(description);
			occurrence.save();
		}
		activity.finish();
	}
	
}
