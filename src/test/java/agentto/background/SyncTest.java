package agentto.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** A requested sync of the app's account runs its sync adapter, which starts the scheduler. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@Test
	public void requestedSyncRunsTheAdapterWhichStartsTheScheduler() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Account account = new Account("ana@agentto.example", "agentto.application");
		AccountManager.get(app).addAccountExplicitly(account, "ana-secret", null);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("agentto.shell.control.explorer.wizard.completed", true).commit();

		// What Android's sync manager does on a requested sync ("Sync now" in the account's settings):
		// it finds the manifest's sync adapter service and its authority, binds the service and starts
		// the sync there; the adapter's sync thread reports back through the sync context.
		ServiceInfo service = app.getPackageManager().queryIntentServices(
				new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), PackageManager.GET_META_DATA)
				.get(0).serviceInfo;
		XmlResourceParser xml = service.loadXmlMetaData(app.getPackageManager(), "android.content.SyncAdapter");
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		String authority = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "contentAuthority");
		assertEquals(account.type, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
		Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		ContentResolver.requestSync(account, authority, extras);

		Service adapterService = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class)).create().get();
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(adapterService.onBind(new Intent("android.content.SyncAdapter")));
		BlockingQueue<SyncResult> finished = new ArrayBlockingQueue<>(1);
		ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter takes the call from the system only
		adapter.startSync(new ISyncContext.Stub() {
			@Override
			public void sendHeartbeat() {
			}

			@Override
			public void onFinished(SyncResult result) {
				finished.add(result);
			}
		}, authority, account, extras);
		ShadowBinder.reset();
		SyncResult result = finished.poll(10, TimeUnit.SECONDS);

		assertNotNull(result);
		assertFalse(result.databaseError);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SchedulerService.class.getName(), started.getComponent().getClassName());
	}
}
