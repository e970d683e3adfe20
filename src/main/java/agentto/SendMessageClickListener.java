/*
 * Click handler that passes the trimmed chat text for the displayed person to ChatSender as a
 * MESSAGE, then clears the input and refreshes the chat.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.View;

public class SendMessageClickListener implements View.OnClickListener{

	final IndividualInformation panel;

    public SendMessageClickListener(IndividualInformation panel1) {
        panel = panel1;
    }

    public void onClick(View v) {
        String message = IndividualInformation.getMessageInput(panel).getText().toString();
        message = message.trim();

        // After trimming, whitespace-only input is empty, so nothing is sent and the input is not
        // cleared.
        if (message==null || message.equals("")) {
            return;
        }

        ChatSender.sendChatWhenPositioned(panel, message, IndividualInformation.getIndividualData(panel), ChatType.MESSAGE, true);
        IndividualInformation.getMessageInput(panel).setText("");
        IndividualInformation.refreshChat(panel, Boolean.valueOf(true));
    }

}
