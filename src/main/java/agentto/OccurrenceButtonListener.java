/*
 * A single click listener shared by the occurrence screen's send and media buttons, which branches
 * on the view that was tapped. The text paths trim the input, skip blank messages, send through
 * controller2, clear the field and requery the initiatives cursor so the new message appears. The
 * media paths first hide the buttons panel when in PTT mode, then open the matching photo, audio
 * or video picker.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.view.View;

public class OccurrenceButtonListener implements View.OnClickListener {
	final OccurrenceActivity activity;
	
	public OccurrenceButtonListener (OccurrenceActivity activity) {
		this.activity = activity;
	}

	public void onClick (View view) {
		// The branches are tested in order, so the first matching view wins.
		if (view.equals(activity.sendMessageButton)) {						
			String content = activity.messageEditText.getText().toString().trim();
			
			// Input made only of whitespace trims to empty and is dropped without sending.
			if (content == null || content.equals("")) { return; }
			
			activity.controller2.sendTextMessage(content);
			
			activity.messageEditText.setText("");
			// Requerying reloads the cursor so the message just sent shows up in the list.
			activity.initiativesAdapter.getCursor().requery();
			activity.initiativesAdapter.notifyDataSetChanged();
		} else if (view.equals(OccurrenceActivity.getSendImageButton(activity))) {
			// This branch reads from the message input panel rather than from messageEditText.
			String content = OccurrenceActivity.getMessageInput(activity).getText().toString().trim();
			
			if (content == null || content.equals("")) { return; }
			
			activity.controller2.sendTextMessage(content);
			
			OccurrenceActivity.getMessageInput(activity).setText("");
			activity.initiativesAdapter.getCursor().requery();
			activity.initiativesAdapter.notifyDataSetChanged();
			
			// This path also refreshes the list explicitly after the requery.
			OccurrenceActivity.refreshListFor(activity, true);
		} else if (view.equals(activity.sendImageButton)) {
			if (activity.isPttMode()) {
				// Passing null hides the buttons layout without showing another panel.
				OccurrenceActivity.swapPanels(activity,
						OccurrenceActivity.getButtonsLayout(activity), 
						null);
			}						
			activity.controller2.openPhotoPicker();
		} else if (view.equals(activity.sendAudioButton)) {
			if (activity.isPttMode()) {
				OccurrenceActivity.swapPanels(activity, 
						OccurrenceActivity.getButtonsLayout(activity), 
						null);
			}
			activity.controller2.openAudioPicker();
		} else if (view.equals(activity.sendVideoButton)) {
			if (activity.isPttMode()) {
				OccurrenceActivity.swapPanels(activity, 
						OccurrenceActivity.getButtonsLayout(activity), 
						null);
			}
			activity.controller2.openVideoPicker();
		}
	}	
}
