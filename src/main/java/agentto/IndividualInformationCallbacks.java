/*
 * Answers the push-to-talk control's callbacks for the individual information screen, working
 * through that activity's static accessors, chatController and messageHandler. Starting toggles
 * the message bar and keyboard; stopping moves the button to a position from ChatSender, hides the
 * bar and stops the notifier. Resetting sends a meeting invite and opens the coordination screen
 * for its group. State changes go to the handler as message codes, and readiness means no message
 * to the current person is still sending.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IndividualInformationCallbacks implements PttActions {
	
	final IndividualInformation activity;
	
	public IndividualInformationCallbacks(IndividualInformation activity) {
		this.activity = activity;
	}

	@Override
	public void start() {
		// Works as a toggle: a hidden bar is shown and the keyboard is requested for its input,
		// while a visible bar is hidden.
		if (IndividualInformation.getMessageLayout(activity).getVisibility() != View.VISIBLE) {
			activity.showMessageBar();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(IndividualInformation.getMessageInput(activity), InputMethodManager.SHOW_IMPLICIT);
		} else {
			IndividualInformation.hideMessageBar(activity);
		}
	}

	@Override
	public void stop() {
		IndividualInformation.getPttButton(activity).setCurrentPosition(ChatSender.getPositionFix(activity));
		IndividualInformation.hideMessageBar(activity);
		IndividualInformation.stopNotifier(activity);
	}

	@Override
	public void reset() {
		IndividualInformation.hideMessageBar(activity);
		// The row id returned by the invite is passed as EXTRA_GROUP_ROW_ID, and the screen is
		// then flagged as needing a refresh.
		long groupId = activity.chatController.sendMeetingInvite();
		Intent intent = new Intent(activity, CoordinationManagement.class);
		intent.putExtra("EXTRA_GROUP_ROW_ID", groupId);
		activity.startActivity(intent);
		IndividualInformation.setNeedsRefresh(activity, true);
	}

	@Override
	public void setState(PttState state) {
		activity.messageHandler.sendEmptyMessage(state.getCode()); // Forward the new state to the activity's handler
		
	}

	@Override
	public boolean isRecording() {
		return IndividualInformation.isRecording(activity);
	}

	@Override
	public boolean isReady() {
		// Ready only when the count of messages still sending to the current person is zero.
		return GeolocatedChatEntity.countSendingMessages(activity.getApplicationContext(),IndividualInformation.getIndividualData(activity).getPersonId())==0; 
	}
	
	

}
