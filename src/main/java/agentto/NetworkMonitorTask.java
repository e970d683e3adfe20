/*
 * Timer task that asks the receiver for a Context each time it fires. When one exists, it uses
 * that Context to start the NetworkMonitor service.
 */
package agentto;

import agentto.execution.cloudConnector.webServiceAbstractor.qos.NetworkMonitor;
import agentto.execution.cloudConnector.webServiceAbstractor.qos.NetworkMonitorReceiver;

import android.content.Intent;

import java.util.TimerTask;

public class NetworkMonitorTask extends TimerTask {
    final NetworkMonitorReceiver receiver;
    public NetworkMonitorTask(NetworkMonitorReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // With no context yet, this run starts nothing and ends without error.
        if (NetworkMonitorReceiver.getContext(receiver) != null) {
            Intent intent = new Intent(NetworkMonitorReceiver.getContext(receiver), NetworkMonitor.class);
            NetworkMonitorReceiver.getContext(receiver).startService(intent);
        }
    }
}
