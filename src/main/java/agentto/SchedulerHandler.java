package agentto;

import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;

import android.os.Handler;
import android.os.Message;

public class SchedulerHandler extends Handler {
    final SchedulerService service;
    
    public SchedulerHandler(SchedulerService service) {
        super();
        this.service = service;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a WakefulThread or null; any other object throws ClassCastException
        // here.
        WakefulThread wThread = (WakefulThread) msg.obj;
        // Only arg1 == 1 means success; every other value reports failure.
        boolean success = msg.arg1 == 1;
        this.service.onCartridgeStopped(wThread, success);
        super.handleMessage(msg);
    }
}
