package agentto.people;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import agentto.WebServiceHelper;
import agentto.support.AppRun;

/** What this area's tests share on top of AppRun: a signed-in, set-up app and running the services it starts. */
final class PeopleRun {

	private PeopleRun() {}

	/** Ana signed in through the login and the setup wizard (friends downloaded from the server). */
	static void signedIn() throws Exception {
		// A new app: the request queue WebServiceHelper keeps is made from the first caller's context.
		ReflectionHelpers.setStaticField(WebServiceHelper.class, "sender", null);
		AppRun.signInAndSetUp();
		// The battery state a device always has (a sticky broadcast).
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 80).putExtra("scale", 100));
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		services.clear();
	}

	/** The app's running services, one per class as Android keeps them. */
	private static final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();

	/**
	 * Runs the services (simple class names) the app asks to start, as Android would, until done
	 * holds or ms pass; others are left unstarted.
	 */
	@SuppressWarnings("unchecked")
	static boolean runServices(BooleanSupplier done, long ms, String... names) throws Exception {
		List<String> wanted = Arrays.asList(names);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			AppRun.idle();
			Intent i;
			while ((i = app.getNextStartedService()) != null) {
				if (i.getComponent() == null)
					continue;
				String cls = i.getComponent().getClassName();
				if (!wanted.contains(cls.substring(cls.lastIndexOf('.') + 1)))
					continue;
				ServiceController<?> service = services.get(cls);
				if (service == null)
					services.put(cls, service = Robolectric.buildService((Class<Service>) Class.forName(cls), i).create());
				service.withIntent(i).startCommand(0, 1);
			}
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}
}
