/*
 * Drains the controller's decoded backlog into its streaming track by calling
 * playRealTimeBuffer(false) repeatedly at urgent audio priority until interrupted or the track
 * becomes null, then restores default priority.
 */
package agentto;

class RealTimePlayerThread extends Thread
{
    final AudioStreamingController audioController;

    RealTimePlayerThread(AudioStreamingController audioController)
    {
        this.audioController = audioController;
    }

    @Override
    public void run() {

        Logger.warn("D.A.V.O", "AudioStreamingController>>Initializing player thread.");
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        while (!Thread.interrupted() && audioController.track != null) {
            audioController.playRealTimeBuffer(false);
        }

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        Logger.error("D.A.V.O", "AudioStreamingController>>RealTimePlayerThread  => ENDED ");
    }
}
