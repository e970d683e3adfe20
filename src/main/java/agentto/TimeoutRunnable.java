/*
 * Delayed task that runs the thread's timeout handling and then stops its looper.
 */
package agentto;

class TimeoutRunnable implements Runnable {
	final ChatReaderPositionThread service;

	TimeoutRunnable(ChatReaderPositionThread thread) {
		service = thread;
	}

	public void run() {
		service.onTimeout();
		service.quit();
	}
}
