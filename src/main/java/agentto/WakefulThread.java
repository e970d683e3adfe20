/*
 * Background HandlerThread that holds a wake lock while a scheduled job runs and reports
 * completion to SchedulerService. onPreRun runs once the looper is ready. When run ends, normally
 * or by exception, onPostRun counts the run in the application's settings map unless the thread
 * was stopped, releases the wake lock and posts itself to the service's handler.
 */
package agentto;

import agentto.application.AgenttoApplication;
import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;

import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;

public class WakefulThread extends HandlerThread {

	protected SchedulerService service;
	protected int threadId;
	protected SyncListener callback;

	public int jobId;
	/**
	 * Read in onPostRun and notifyFinished; volatile makes a markStopped call from any thread
	 * visible here.
	 */
	protected volatile boolean stopped;

	private PowerManager.WakeLock wakeLock = null;

	private boolean postRunDone;

	public static final String REQUEST_CODE_KEY = "requestCode";
	private int requestCode;
	
	WakefulThread(PowerManager.WakeLock wakeLock, String threadName, SchedulerService service, int requestCode, SyncListener callback) {
		super(threadName);
		this.callback = callback;
		this.service = service;			
		this.wakeLock = wakeLock;
		this.requestCode = requestCode;
	}
	
	protected void onPreRun() {
		threadId = getThreadId();
        Logger.info("NEWSCHEDULER",threadId + "-> OnPre");
	}
	
	protected void onPostRun() {
        Logger.info("NEWSCHEDULER",threadId + "-> OnPost"+ " , stoppedUnexpectedly: " + this.stopped);
		
		if (!this.stopped) {
			// Run counts are keyed by jobId: a first run stores 1, and a job already counted twice
			// becomes 3.
			HashMap results = ((AgenttoApplication)service.getApplicationContext()).getSettings();
			if (results.containsKey(jobId)) {
				 int runs = (Integer)results.get(jobId);
				 runs++;
				 results.put(jobId, runs);
			}
			else {
				results.put(jobId, 1);
			}
		}
		
		// The service is notified only if no hold remains after this single release.
		if (wakeLock.isHeld()) wakeLock.release();
		if (!wakeLock.isHeld()) { 
			this.notifyFinished();
		}
	}
	
	private void postRunOnce() {
		// Prevents a second onPostRun: when onPreRun throws, postRunOnce runs in onLooperPrepared
		// and again in run's finally block.
		if (postRunDone) return;
		postRunDone = true;
		this.onPostRun();
	}

	protected void notifyFinished() {
		Message msg = new Message();
		msg.obj = this;
		// arg1 is 0 for a stopped thread and 1 for a normal finish; obj lets the handler tell
		// which thread ended.
		msg.arg1 = (this.stopped) ? 0 : 1;
		this.service.handler.sendMessage(msg);
	}

	/* (non-Javadoc)
	 * @see android.os.HandlerThread#onLooperPrepared()
	 */
	@Override
	protected void onLooperPrepared() {
		try {
			this.onPreRun();
		}
		catch (RuntimeException ex) {
			Log.e("WakefulThread", "Exception onLooperPrepared()", ex);
			this.postRunOnce();
			throw ex;
		}
	}

	/* (non-Javadoc)
	 * @see android.os.HandlerThread#run()
	 */
	@Override
	public void run() {
		try {
			super.run();
		} finally {
			this.postRunOnce();
		}
	}

    protected void recordLastRun() {
            try {
                    // The timestamp and result are recorded only if execute returns; any exception
                    // skips both.
                    this.execute();
                    AgenttoApplication agenttoApplication = (AgenttoApplication)service.getApplicationContext();
                    agenttoApplication.getRequests().put(jobId, System.currentTimeMillis());
                    agenttoApplication.getResults().put(jobId, 0);					
            }
            catch (Exception ex) {
            }
    }
	
    protected void execute() {}

    public synchronized void markStopped() {
            this.stopped = true;
    }

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

}
