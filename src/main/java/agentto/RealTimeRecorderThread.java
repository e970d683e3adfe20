/*
 * Captures microphone audio by calling storeRecordedBuffer repeatedly while the controller's
 * recorder exists and is recording and the thread is not interrupted. An exception from one pass
 * is logged and the loop continues; on exit the recorder is released.
 */
package agentto;

import android.media.AudioRecord;

class RealTimeRecorderThread extends Thread
{
    final AudioStreamingController controller;

    RealTimeRecorderThread(AudioStreamingController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            while (controller.recorder != null && controller.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING && !Thread.interrupted()) {
                try {

                    controller.storeRecordedBuffer();
                } catch (Exception ex) {
                    Logger.error("D.A.V.O", "AudioStreamingController>>RealTimeRecorderThread: !!! E R R O R !!!",ex);
                }
            }

            controller.releaseRecorder();
    }
}
