package agentto.execution.cloudConnector.webServiceAbstractor.qos;

import agentto.NetworkMonitorTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkMonitorReceiver extends BroadcastReceiver {
    
    /**
     * One-shot delay before the monitoring task runs, not a repeat period.
     */
    private final int intervalMillis = 5000;
    private Timer timer;
    private Context context = null;
        
    /**
     * The first task is scheduled as soon as the receiver is built.
     */
    public NetworkMonitorReceiver(Context context)
    {
        this.context = context;
        scheduleTimer();
    }
    
    public static Context getContext(NetworkMonitorReceiver networkMonitorReceiver) {
        
        return networkMonitorReceiver.context;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {

        // Each broadcast cancels the pending task and restarts the 5 s delay, so a burst of
        // broadcasts leads to one run 5 s after the last.
        try {
                
            timer.cancel();
            timer.purge();

        } catch (Exception e) {
        } finally {
            timer = null;
        }
        scheduleTimer();                
    }
    
    private void scheduleTimer(){
        final TimerTask networkMonitoringTask = new NetworkMonitorTask(this);

        final Timer oneShotTimer = new Timer();
        timer = oneShotTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    networkMonitoringTask.run();
                } finally {
                    oneShotTimer.cancel();
                }
            }
        }, intervalMillis);        
    }     
}
