package agentto;

// This class encapsulate the logic needed to run a runnable with a higher priority level.
class PriorityRunnable implements Runnable
{
	final ProxyMediaChannel service;
	
	PriorityRunnable( final ProxyMediaChannel service )
	{
		this.service = service;
	}

	public void run()
	{
		// The priority applies to the calling thread, so it must be set before receiveData starts.
		android.os.Process.setThreadPriority( android.os.Process.THREAD_PRIORITY_URGENT_AUDIO );
		service.receiveData();
	}
}
