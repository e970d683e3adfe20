package agentto.application.agentto;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class EndPointNotFoundService extends IntentService {
	private Context context;
	/**
	 * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
	 * constructor with a name for the worker thread.
	 */
	public EndPointNotFoundService() {
		// Names the worker thread. The no-argument form is what the platform uses to instantiate
		// the service.
		super("EndPointNotFoundService");
	}

	public EndPointNotFoundService(String name) {
		super(name);
	}

	/**
	 * Every delivered intent is consumed with no effect. The service stops itself once its queue
	 * is empty.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
