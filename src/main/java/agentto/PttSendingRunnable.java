package agentto;

/**
 * Ends a send that the proxy only became ready for after the button was released (or while an
 * incoming talk is active): the recorded media is finished and the channel stopped, off the
 * calling thread since this writes to the network.
 */
class PttSendingRunnable implements Runnable {
    final PttButtonController controller;

    PttSendingRunnable(PttButtonController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        SipClient.getInstance().endPttMedia(controller.pttButton.getContext());
    }
}
