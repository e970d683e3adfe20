/*
 * Bridges a PTTButton and the SipClient singleton for push-to-talk. SIP setup runs on a background
 * thread (SipInitRunnable or PttStartRunnable), and that setup registers this controller as the
 * SIP state listener. SipClient then reports AppState changes through onStateChanged, which
 * updates the button and posts the resulting PttState code to a PttHandler. The handler calls
 * transitionTo on the thread it is bound to, not on the callback thread. startPtt starts recording
 * and sending, releasePtt ends media, and closeSip tears the session down.
 */
package agentto;

import agentto.execution.voip.PTTBar.PTTButton;

import android.os.Handler;

import java.io.IOException;

public class PttButtonController  implements SessionCallback {

    public  static final int    MODE_ZERO                           = 0;
    public  static final int    MODE_ONE                            = 1;
    public  static final int    MODE_TWO                            =  2;
    private final String        logTag                              = "D.A.V.O";

    Handler handler;
    PTTButton pttButton;
    private String sipUser;

    public  PttButtonController(PTTButton pttButton, String sipUser){
        // PttHandler uses the no-argument Handler constructor, which binds it to the Looper of the
        // thread building this controller. That thread therefore needs a Looper, and every button
        // transition runs on it.
        this.handler = new PttHandler(this);
        this.pttButton = pttButton;
        this.sipUser = sipUser;
    }

    /*  --     API     --*/
    /*  GetSipClient    */
	public SipClient getSipClient(){
        return SipClient.getInstance();
	}

    public void initializeSipAsync(String ownerId) {
        // Returns at once; initializeSip, with its initialize and connect calls, runs on a new
        // thread.
        new Thread(new SipInitRunnable(this, ownerId)).start();
    }

    /*  --Listener--    */
    /*  IsActive        */
    // implements SessionCallback
    @Override
    public boolean isActive(){
        return pttButton.isActive();
    }

    /*  OnStateChange    */
    @Override
    public void onStateChanged(AppState state) {
       // Fallback target: an AppState without a case, or ReadyToTalk or PTT_Receiving while the
       // button is already receiving, still posts ENABLED (code 4).
       PttState newState = PttState.STATE_PTT_BTN_ENABLED;
        switch (state) {
            case InternetSignalChanged:
                newState = PttState.STATE_PTT_BTN_SIGNAL_CHANGED;
                break;
            case ReadyToTalk:
                // The empty statement is the branch taken while already receiving: nothing is
                // notified, and newState keeps the ENABLED default.
                if (pttButton.getState() == PttState.STATE_PTT_START_RECEIVING);
                else{
                    pttButton.notifyState(PttState.STATE_PTT_STOP_SENDING);
                    newState = PttState.STATE_PTT_STOP_SENDING;
                }
                break;
            case PTT_Receiving:
                // Already receiving: no reset and no second START_RECEIVING notification; newState
                // keeps the ENABLED default.
                if (pttButton.getState() == PttState.STATE_PTT_START_RECEIVING);
                else {
                    // Ends any active sending first, so the button gets STOP_SENDING before
                    // START_RECEIVING.
                    resetPttState();
                    pttButton.notifyState(PttState.STATE_PTT_START_RECEIVING);
                    newState = PttState.STATE_PTT_START_RECEIVING;
                }
                break;
            case PTT_Stopped:
                pttButton.notifyState(PttState.STATE_PTT_STOP_RECEIVING);
                newState = PttState.STATE_PTT_BTN_ENABLED;
                break;
            case PTT_Sending:
                // Only a held button that is not receiving shows sending. Otherwise a
                // PttSendingRunnable thread is started and newState is set to null, so no message
                // is posted.
                if(pttButton.isHolding() && pttButton.getState() != PttState.STATE_PTT_START_RECEIVING){
                    pttButton.notifyState(PttState.STATE_PTT_START_SENDING);
                    newState = PttState.STATE_PTT_START_SENDING;
                }
                else{
                    Thread streamerThread = new Thread(new PttSendingRunnable(this));
                    streamerThread.start();
                    newState = null;
                }
                break;
            case PTT_Error:
                // Error path: close the active direction, stop PTT with false (closeSip passes
                // true), then reset the socket. An IOException from the reset is only logged, and
                // STOP_SENDING (code 3) is still posted.
                resetPttState();
                newState = PttState.STATE_PTT_STOP_SENDING;
                SipClient.getInstance().stopPtt(pttButton.getContext(), false);
                Logger.error(logTag, ">>onStateChanged: PTTStop");
                try {
                    SipClient.getInstance().resetSocket();
                    Logger.error(logTag, ">>onStateChanged: diconnectSIPSocket");
                } catch (IOException e) {
                    Logger.error(logTag, ">>onStateChanged: diconnectSIPSocket ERROR: ", e);
                }
                break;

            case SendNotification:
                pttButton.notifyState(PttState.STATE_PTT_SEND_NOTIFICATION);
                newState = PttState.STATE_PTT_STOP_SENDING;
        }
        // A null newState means that case handed its work to another thread, so nothing is posted.
        if (newState != null) {
            // Posts only the numeric code; PttHandler turns it back into a state with
            // PttState.fromCode.
            handler.sendEmptyMessage(newState.getCode());
        }
    }

    /*  --    OnClick    --*/
    /*  onPttRelease     */
    public void releasePtt(){
       // Media is ended only when the button is in ENABLED; in every other state a release does
       // nothing.
       if(this.pttButton.getState() == PttState.STATE_PTT_BTN_ENABLED){
           SipClient.getInstance().endPttMedia(pttButton.getContext());
       }
    }

    /*  OnPttHold       */
    public void startPtt(String userId, char mode, Position2 xy){
        Logger.warn(logTag, ">>PTTButtonControllerPTTStart BEGINS!!");

        // The thread is created first but started only on the path where media is not yet ready.
        Thread pttStartThread = new Thread(new PttStartRunnable(this, userId, mode, xy));
        AudioStreamingController audioController =  AudioStreamingController.getInstance();

        // If SipClient already reports media ready, the method does nothing after its first log
        // line.
        if (!SipClient.getInstance().isMediaReady()) {
            try{
                audioController.startRecording();
                Logger.warn(logTag, ">>PTTButtonControllerPTTStart: audioControl.startRecording()");
            }catch(Exception audioExc){
                // A recording failure returns before the start thread runs, so no SIP start is
                // attempted and the button is not marked as holding.
                Logger.error(logTag, ">>PTTButtonControllerPTTStartThread; AudioRecorder ERROR => ", audioExc);
                handler.sendEmptyMessage(AppState.PTT_Error.getCode());
                return;
            }

            // Recording started above, so the recorder is already running when PttStartRunnable
            // reaches SipClient.startPtt.
            pttStartThread.start();
            pttButton.setHolding(true);
            pttButton.notifyState(PttState.STATE_PTT_START_SENDING);
            handler.sendEmptyMessage(AppState.PTT_Sending.getCode());
            Logger.warn(logTag, ">>PTTButtonControllerPTTStart: ends");
        }
    }

    /*    CloseSip         */
    public void closeSip(){
        // Order: stop PTT, clear this controller as SIP state listener, then close the connection;
        // a close failure is logged rather than thrown.
        SipClient.getInstance().stopPtt(pttButton.getContext(), true);
        SipClient.getInstance().setSipStateListener(null);
        try {
            SipClient.getInstance().closeConnection();
        } catch (IOException e) {
            Logger.error(logTag, "Error while closing sip client.", e);
        }
    }

    /*  --  Private Helper --*/
    private void resetPttState() {
        // Notifies the STOP that matches whichever direction is active; in any other state it
        // notifies nothing.
        if(pttButton.getState() == PttState.STATE_PTT_START_RECEIVING){
            pttButton.notifyState(PttState.STATE_PTT_STOP_RECEIVING);
        }else if(pttButton.getState() == PttState.STATE_PTT_START_SENDING){
            pttButton.notifyState(PttState.STATE_PTT_STOP_SENDING);
        }
    }

    /**
     * Runs on worker threads from SipInitRunnable and PttStartRunnable. An empty sipUser skips
     * initialize, connect and setUserId. An exception from those calls ends the try block with
     * nothing logged. Either way the controller is registered as listener and the initialized line
     * is logged.
     */
    final void initializeSip(String userId) {
        if (!"".equals(this.sipUser)) {
            try {
                SipClient.getInstance().initialize(pttButton.getContext(),this.sipUser);
                SipClient.getInstance().connect(pttButton.getContext());
                SipClient.getInstance().setUserId(userId);
            } catch (Exception e) {}
        }
        SipClient.getInstance().setSipStateListener(this);
        Logger.info(logTag, "SIP Client initialized.");
    }
}
