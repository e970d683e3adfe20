/*
 * One click handler shared by the activity's buttons, picking the action by which view was
 * clicked: manage opens people management, chat goes to the chat click handler and slide-chat
 * slides the chat out.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.View;

public class PanelClickListener implements View.OnClickListener{
	
	final IndividualInformation activity;
	
	public PanelClickListener(IndividualInformation activity) {
		this.activity = activity;
	}

	/**
	 * The checks are separate ifs, so a view that matches none of the buttons does nothing.
	 */
	public void onClick(View v) {
		if (v.equals(IndividualInformation.getManageButton(activity))) {
			IndividualInformation.openManagePeople(activity);
		}
		if (v.equals(IndividualInformation.getChatButton(activity))) {
			IndividualInformation.handleChatClick(activity, v);
		}        	
		if (v.equals(IndividualInformation.getSlideChatButton(activity))) {
			IndividualInformation.slideChatOut(activity);            
		}        	
			
	}
}
