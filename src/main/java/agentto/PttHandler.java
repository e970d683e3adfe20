/*
 * Handler that turns each posted message code back into a PttState and applies it to the
 * controller's button.
 */
package agentto;

import android.os.Handler;
import android.os.Message;

class PttHandler extends Handler {
    final PttButtonController controller;
    PttHandler(PttButtonController controller) {super(); this.controller = controller;}
    @Override
    public void handleMessage(Message msg) {
        controller.pttButton.transitionTo(PttState.fromCode(msg.what));
    }
}
