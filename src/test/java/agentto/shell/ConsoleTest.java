/*
 * Checks the console screen, Agentto, of a signed-in shell: its notification-category list and
 * markers, the screens its buttons and menu items open, that it stays open when GPS is switched
 * off, and that it hands over to the anti-coaction helper when no category is stored. setUp signs
 * in through ShellSetup and tearDown stops it. Notifications are saved before the console is
 * built, so it has them to show when it starts.
 */
package agentto.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.NotificationScope;
import agentto.application.R;
import agentto.application.agenttoServices.advisor.service.advertiser.AdvisorActivity;
import agentto.application.agenttoServices.biz.service.WithoutOrganizationActivity;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.Communicate;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;
import agentto.application.shell.central.settings.Settings;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.console.anticoaction.AnticoactionHelper;
import agentto.application.agenttoServices.bodyguard.service.relationship.console.ChooseIndividuals;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the console after the wizard. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = ShellSetup.signIn();
	}

	@After
	public void tearDown() {
		ShellSetup.stop();
	}

	/**
	 * Saves one active notification with the given category, scope and unread count, and a fixed
	 * one-letter title.
	 */
	private static void notification(Context c, NotificationCategory category, NotificationScope scope, int unread) {
		NotificationItem item = new NotificationItem(c);
		item.setCategory(category);
		item.setIsActive(true);
		item.setNotificationScope(scope);
		item.setNewCount(unread);
		item.setTitle("t");
		item.save();
	}

	@Test
	public void consoleShowsCategoriesBadgeAndOpensItsTargets() throws Exception {
		// Two Alert notifications in different scopes with 2 and 1 unread; Task gets none, so
		// below Alert's news marker must be visible and Task's invisible.
		notification(context, NotificationCategory.Alert, NotificationScope.PERSONAL, 2);
		notification(context, NotificationCategory.Alert, NotificationScope.PROFESSIONAL, 1);
		Agentto a = Robolectric.buildActivity(Agentto.class).setup().get();
		ShellSetup.settle();
		assertFalse(a.isFinishing());

		ListView list = (ListView) a.findViewById(R.id.shell_control_notifications_type_list);
		// The adapter has one row per NotificationCategory value, and each category's ordinal is
		// used as its row position.
		assertEquals(NotificationCategory.values().length, list.getAdapter().getCount());
		View alertRow = list.getAdapter().getView(NotificationCategory.Alert.ordinal(), null, list);
		View taskRow = list.getAdapter().getView(NotificationCategory.Task.ordinal(), null, list);
		assertEquals(View.VISIBLE, alertRow.findViewById(R.id.shell_control_notifications_type_list_news).getVisibility());
		assertEquals(View.INVISIBLE, taskRow.findViewById(R.id.shell_control_notifications_type_list_news).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.shell_control_explorer_console_new_notifications).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.shell_control_agentto_biz_marker).getVisibility());
		// Shown markers have a picture, and the first-run hint shown over the console has words.
		assertNotNull(((ImageView) a.findViewById(R.id.shell_control_explorer_console_new_notifications)).getDrawable());
		assertNotNull(((ImageView) a.findViewById(R.id.shell_control_agentto_biz_marker)).getDrawable());
		assertEquals(View.VISIBLE, a.findViewById(R.id.hint_add_friends).getVisibility());
		assertEquals(a.getString(R.string.shell_panic_app_menu_hint_add_friends), ((TextView) a.findViewById(R.id.hint_add_friends)).getText().toString());

		// The next started activity is read right after each click, so each check sees only the
		// intent that click produced.
		a.findViewById(R.id.shell_control_agentto_dear_friends).performClick();
		assertEquals(PeoplePanelActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.shell_control_agentto_communicate_btn).performClick();
		assertEquals(Communicate.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.shell_control_agentto_advice).performClick();
		assertEquals(AdvisorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.shell_control_agentto_biz).performClick();
		assertEquals(WithoutOrganizationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The menu is filled by the activity's own create and prepare callbacks; items 3, 2 and 1
		// must open Settings, a logout dialog and ChooseIndividuals for a panic test.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		a.onOptionsItemSelected(menu.findItem(3));
		assertEquals(Settings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.onOptionsItemSelected(menu.findItem(2));
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog's whole view tree is searched for the logout message text.
		assertTrue(ShellSetup.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(a.getString(R.string.shell_control_explorer_console_agentto_logout_message)));
		// In normal mode the panic test item asks whom the test alerts.
		a.onOptionsItemSelected(menu.findItem(1));
		Intent choose = shadowOf(a).getNextStartedActivity();
		assertEquals(ChooseIndividuals.class.getName(), choose.getComponent().getClassName());
		assertTrue(choose.getBooleanExtra(ChooseIndividuals.toPanicTestExtraKey, false));
	}

	@Test
	public void switchingGpsOffLeavesTheConsoleRunning() throws Exception {
		Agentto a = Robolectric.buildActivity(Agentto.class).setup().get();
		ShellSetup.settle();
		android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Disabling GPS while the console runs must not make it finish.
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
		ShellSetup.settle();
		assertFalse(a.isFinishing());
	}

	@Test
	public void withoutAntiCoactionCategoryTheHelperOpensFirst() {
		// With the stored category removed, create alone is enough: the console must already be
		// finishing and have started AnticoactionHelper.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("anticoaction_category").commit();
		Agentto a = Robolectric.buildActivity(Agentto.class).create().get();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AnticoactionHelper.class.getName(), next.getComponent().getClassName());
	}
}
