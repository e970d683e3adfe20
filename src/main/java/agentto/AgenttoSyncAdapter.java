/*
 * On every sync it logs the call and starts the application's scheduler. The account, extras,
 * authority, provider and sync result are not used, so no sync statistics are reported.
 */
package agentto;

import agentto.application.AgenttoApplication;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

/**
 * Sync adapter that starts the application scheduler when a sync is performed.
 */
public class AgenttoSyncAdapter extends AbstractThreadedSyncAdapter
{
	public static final String SYNC_TAG = "SyncAdapter";

	public AgenttoSyncAdapter(final Context context, final boolean autoInitialize)
	{
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(final Account account, final Bundle extras, final String authority, final ContentProviderClient provider, final SyncResult syncResult)
	{
		Logger.error(SYNC_TAG, "onPerformSync");
		// The cast requires the process's application object to be an AgenttoApplication;
		// otherwise it throws ClassCastException.
		final AgenttoApplication application = (AgenttoApplication) this.getContext().getApplicationContext();
		application.startScheduler();
	}
}
