/*
 * Click handler that closes an IndividualInformation dialog, and deletes the chat history only
 * when the clicked view is tagged "OK".
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    final IndividualInformation panel;

    public DismissClickListener(IndividualInformation panel1) {
        panel = panel1;
    }

    public void onClick(View v) {
        if(v.getTag() == "OK")
            IndividualInformation.deleteChatHistory(panel);

        // The notifier may be absent; when it is present, real-time retrieval is switched off and
        // its loader cancelled before the dialog closes.
        if (IndividualInformation.getNotifier(panel) != null) {
            IndividualInformation.getNotifier(panel).setRetrieving(false);
            IndividualInformation.getNotifier(panel).cancelLoader();
        }

        panel.dialog.dismiss();
    }

}
