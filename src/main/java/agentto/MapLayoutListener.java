/*
 * One-shot layout listener: after a global layout pass it centres the map on the chat point and
 * then unregisters itself from the chat list's observer, so later layouts do not recentre.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.view.ViewTreeObserver;

public class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final IndividualInformation panel;

    public MapLayoutListener(IndividualInformation panel1) {
        panel = panel1;
    }

    public void onGlobalLayout() {
        panel.centerOnChatPoint();
        IndividualInformation.getChatList(panel).getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
