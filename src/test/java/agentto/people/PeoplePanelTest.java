/*
 * Checks the people panel's three sources: the friend grids for those who share position and those
 * who don't, the phone's address book as imported by ContactsSyncService, and the recents grid
 * filled from an incoming chat. Each test starts the server and signs in first. PhoneContacts
 * serves the address book under the contacts authority, answering a names query and then one email
 * lookup per contact id. Lists are read only after idling or waiting, since the panel fills them
 * after setup returns.
 */
package agentto.people;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import agentto.ContactEntity;
import agentto.ContactSourceType;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;
import agentto.support.AppRun;

/** Job 1: the people panel: friends with their state, the phone's contacts, the last conversations. */
@RunWith(RobolectricTestRunner.class)
public class PeoplePanelTest {

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		PeopleRun.signedIn();
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	@Test
	public void panelShowsInnerCircleAndPendingFriends() throws Exception {
		ActivityController<PeoplePanelActivity> panel = Robolectric.buildActivity(PeoplePanelActivity.class).setup();
		GridView share = (GridView) panel.get().findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid);
		GridView notShare = (GridView) panel.get().findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid_not_share_position);
		// Both grids fill after setup, so the test waits up to 8000 ms until each has at least one
		// cell.
		assertTrue(AppRun.idleUntil(() -> share.getChildCount() > 0 && notShare.getChildCount() > 0, 8000));

		View bruno = share.getChildAt(0);
		assertEquals("Bruno", ((TextView) bruno.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_name)).getText().toString());
		// The first sharing friend shows no waiting mark, while the first non-sharing one below
		// shows it as visible.
		assertEquals(View.INVISIBLE, bruno.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_waiting).getVisibility());
		View carla = notShare.getChildAt(0);
		assertEquals("Carla", ((TextView) carla.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_name)).getText().toString());
		assertEquals(View.VISIBLE, carla.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_waiting).getVisibility());
		panel.pause().stop().destroy();
	}

	/** The phone's address book (Robolectric has none): Dora, Bruno, and the user's own card. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only the contacts URI gets the id and name table; any other URI is answered as an
			// email lookup.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
				c.addRow(new Object[] {"7", "Dora Dias"});
				c.addRow(new Object[] {"8", "Me"});
				c.addRow(new Object[] {"9", "Bruno Lima"});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
			// The email is chosen by the first selection argument, the contact id: ids 7 and 9 get
			// their own addresses, and any other id, such as 8, gets the signed-in user's own
			// address.
			c.addRow(new Object[] {"7".equals(args[0]) ? "Dora.Dias@Example.com" : "9".equals(args[0]) ? "bruno@agentto.example" : "ana@agentto.example"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsSearchImportsThePhonesAddressesAndListsThoseWhoUseTheApp() throws Exception {
		// The provider is registered under ContactsContract.AUTHORITY before the panel starts, so
		// the contact queries reach it.
		Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
		ActivityController<PeoplePanelActivity> panel = Robolectric.buildActivity(PeoplePanelActivity.class).setup();
		Context c = panel.get();
		// The search button on the empty view asks for confirmation; pressing the dialog's
		// positive button starts the import.
		panel.get().contactSync.getView().findViewById(R.id.search_btn_empty_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(agentto.ViewIds.positiveButton).performClick();
		// ContactsSyncService is run until contact 1002 exists, which happens once the server has
		// matched an imported address to that user.
		assertTrue(PeopleRun.runServices(() -> ContactEntity.findByPersonId(c, "1002") != null, 5000, "ContactsSyncService"));

		// Dora's and Bruno's addresses, lowercased; the user's own address is left out.
		List<?> contacts = ContactEntity.findAll(c, ContactEntity.class, null, null);
		// Two contacts, ids 7 and 9; id 8's address is the user's own and is not stored.
		assertEquals(2, contacts.size());
		ContactEntity dora = ContactEntity.findByEmail(c, "dora.dias@example.com");
		assertEquals("Dora Dias", dora.getName4());
		assertEquals(ContactSourceType.Mobile, dora.getSourceType());
		// The contact from the phone keeps source Mobile and an empty person id, because no app
		// user is linked to it.
		assertEquals("", dora.getPersonId());
		// Bruno uses the app: the server links his address to him, and the page lists him.
		assertEquals("Bruno Lima", ContactEntity.findByPersonId(c, "1002").getName4());
		AppRun.idle();
		ListView list = (ListView) panel.get().contactSync.getView().findViewById(R.id.contacts_list);
		assertEquals(2, list.getAdapter().getCount()); // the "B" header and Bruno
		panel.pause().stop().destroy();
	}

	@Test
	public void recentsListTheLastConversationAndOpenItsChat() throws Exception {
		// Carla, not a friend, writes to the user.
		Context app = RuntimeEnvironment.getApplication();
		try (agentto.ptt.SecondDevice carla = new agentto.ptt.SecondDevice("carla@agentto.example", "carla-secret", "dev-carla")) {
			carla.report(agentto.ptt.SecondDevice.item("Chat", "To", "1001", "Message", "hi", "PersonType", "I", "ChatType", "0", "MediaType", "T"));
		}
		agentto.stubs.server.PushStandIn.deliverMessage(app, null);
		assertTrue(PeopleRun.runServices(() -> ContactEntity.findByPersonId(app, "1003") != null, 5000, "ChatMessageService"));
		// The last name is not in the chat that was sent, so it comes from the server when the
		// contact is made.
		assertEquals("Reis", ContactEntity.findByPersonId(app, "1003").getLastName());

		Intent fromRecents = new Intent(app, PeoplePanelActivity.class).putExtra(PeoplePanelActivity.EXTRA_START_FROM_RECENTS, true);
		ActivityController<PeoplePanelActivity> panel = Robolectric.buildActivity(PeoplePanelActivity.class, fromRecents).setup();
		// Started with the recents flag, the panel is searched for its recents grid through the
		// view of getPanelListener.
		GridView recents = (GridView) PeoplePanelActivity.getPanelListener(panel.get()).getView()
				.findViewById(R.id.agenttoServices_bodyguard_service_relationship_recent_grid);
		assertTrue(AppRun.idleUntil(() -> recents.getChildCount() > 0, 5000));
		// One conversation is listed, the chat just received.
		assertEquals(1, recents.getAdapter().getCount());
		View carla = recents.getChildAt(0);
		assertEquals("Carla", ((TextView) carla.findViewById(R.id.agenttoservices_bodyguard_service_relationship_recent_name)).getText().toString());
		// She is on the contacts page too, as a user of the app.
		ListView contacts = (ListView) panel.get().contactSync.getView().findViewById(R.id.contacts_list);
		assertEquals(2, contacts.getAdapter().getCount()); // the "C" header and Carla

		recents.performItemClick(carla, 0, 0);
		Intent chat = AppRun.nextStarted(panel.get());
		assertEquals("1003", chat.getStringExtra("individualId"));
		// Tapping the recent cell opens the chat for 1003 with the chat view showing.
		assertTrue(chat.getBooleanExtra("showChat", false));
		panel.pause().stop().destroy();
	}
}
