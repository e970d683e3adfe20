/*
 * Carries out the PTT actions for the occurrence screen by swapping its buttons and message
 * panels. start toggles the message panel in and opens the soft keyboard. stop records the current
 * position fix on the PTT button and hides both panels, and reset brings the buttons panel back.
 * setState forwards a state code to the activity's pttStateHandler, which handles it on its own
 * thread.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class OccurrenceDrawerController implements PttActions {
	final OccurrenceActivity activity;
	
	public OccurrenceDrawerController (OccurrenceActivity activity) {
		this.activity = activity;
	}

	public void start() {
		// If the message panel is already visible, a second start hides it instead, so start works
		// as a toggle.
		if (OccurrenceActivity.getMessageLayout(activity).getVisibility() != 
				View.VISIBLE) {
			OccurrenceActivity.swapPanels(activity, 
					OccurrenceActivity.getButtonsLayout(activity), 
					OccurrenceActivity.getMessageLayout(activity));
			InputMethodManager mgr = 
				(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT asks for the keyboard on the message input without forcing it open.
			mgr.showSoftInput(OccurrenceActivity.getMessageInput(activity), InputMethodManager.SHOW_IMPLICIT);
		} else {
			OccurrenceActivity.swapPanels(activity, 
					OccurrenceActivity.getMessageLayout(activity), null);
		}
	}

	public void stop() {
		// The position fix is captured before the panels are hidden.
		OccurrenceActivity.getPttButton(activity).setCurrentPosition(ChatSender.getPositionFix(activity));
		OccurrenceActivity.swapPanels(activity, 
				OccurrenceActivity.getMessageLayout(activity), null);
		OccurrenceActivity.swapPanels(activity, 
				OccurrenceActivity.getButtonsLayout(activity), null);
	}

	public void reset() {		
		if (OccurrenceActivity.getButtonsLayout(activity).getVisibility() !=
				View.VISIBLE) {
			OccurrenceActivity.swapPanels(activity, 
					OccurrenceActivity.getMessageLayout(activity), 
					OccurrenceActivity.getButtonsLayout(activity));
		} else {
			OccurrenceActivity.swapPanels(activity, 
					OccurrenceActivity.getButtonsLayout(activity), null);
		}		
	}

	public void setState(PttState state) {
		// The state travels as its integer code, and PttStateHandler maps it back with
		// PttState.fromCode.
		activity.pttStateHandler.sendEmptyMessage(state.getCode());
	}

	public boolean isRecording() {
		// Recording is reported from whether PTT is attached to the activity.
		return OccurrenceActivity.isPttAttached(activity);
	}

	public boolean isReady() {
		// This controller always reports itself as not ready.
		return false;
	}
}
