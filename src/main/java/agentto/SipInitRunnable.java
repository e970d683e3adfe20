/*
 * Thread body that runs the controller's SIP initialization with the given user id, off the
 * caller's thread.
 */
package agentto;

class SipInitRunnable implements Runnable {
    final PttButtonController controller;
    private final String userId;

    SipInitRunnable(PttButtonController controller, String userId) {
        this.controller = controller;
        this.userId = userId;
    }

    @Override
    public void run() {
        controller.initializeSip(this.userId);
    }
}
