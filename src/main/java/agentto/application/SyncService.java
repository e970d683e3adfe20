/*
 * Android service that hands its single AgenttoSyncAdapter's binder to bound clients; onCreate
 * builds the adapter before onBind runs, so the binder comes from that instance.
 */
package agentto.application;

import agentto.AgenttoSyncAdapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
	private AgenttoSyncAdapter syncAdapter = null;

	@Override
	public void onCreate() {
		super.onCreate();
		if(syncAdapter == null)	{
			syncAdapter = new AgenttoSyncAdapter(getApplicationContext(), true);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
