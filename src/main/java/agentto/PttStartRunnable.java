/*
 * Worker body for startPtt. If the client is not started, it first initializes SIP through the
 * controller. It then starts PTT with the user id, mode key and position, but only if the client
 * reports started afterwards.
 */
package agentto;

class PttStartRunnable implements Runnable{
    final PttButtonController controller;
    private final String userId;
    private final Position2 callback;
    private final char key;

    PttStartRunnable(PttButtonController controller, String userId, char key, Position2 callback){
        this.controller = controller;
        this.userId = userId;
        this.callback = callback;
        this.key = key;
    }
    @Override
    public void run() {
        if (!SipClient.getInstance().isStarted()) {
            controller.initializeSip(this.userId);
            Logger.error("D.A.V.O", ">>PTTButtonControllerPTTStart: initializeSIPClient!!!!");
        }

        // Checked again because initializeSip returns normally even when its SIP calls threw; a
        // client that is still not started gets no PTT start.
        if (SipClient.getInstance().isStarted()) {
            SipClient.getInstance().startPtt(controller.pttButton.getContext(),userId, key, callback);
        }
    }
}
