/*
 * Drives the screens for asking, inviting by e-mail, editing and removing a trusted friend against
 * the stub server. Each test builds a screen with a Robolectric activity controller, clicks its
 * confirm or remove button and waits until the activity finishes. It then checks both StubServer's
 * snapshot, through relation or directly, and the local tables. PhoneContacts supplies the e-mail
 * screen's suggestions. setUp starts the server and signs in, and tearDown stops the server.
 */
package agentto.people;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import agentto.ContactEntity;
import agentto.Individual;
import agentto.IndividualStatus;
import agentto.RelationshipLevel;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetwork;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.BaseManagingPeople;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.ManagingPeople;
import agentto.stubs.server.StubServer;
import agentto.support.AppRun;

/** Job 2: relationship request, e-mail invitation, level edit and removal, against the server. */
@RunWith(RobolectricTestRunner.class)
public class TrustedNetworkTest {

	/** The phone's contacts with an e-mail address (the e-mail screen's suggestions). */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded, so queries reach it.
		 */
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns one fixed row whatever the query is, with columns named by the caller's
		 * projection. MatrixCursor.addRow rejects a row whose length differs from the column
		 * count, so the projection must name six columns.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {1, "Dora", 0, "dora@mail.example", 1, 1});
			return c;
		}
		/**
		 * The remaining operations do nothing, because the screen only reads suggestions.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		PeopleRun.signedIn();
	}

	@After
	public void tearDown() {
		AppRun.stopServer();
	}

	/**
	 * Finds the relationship between two people in either direction, since From and To record who
	 * asked whom; it returns null when there is none. For example, relation("1001", "1003")
	 * matches a record with From 1003 and To 1001. The snapshot is read again on each call, so the
	 * result reflects the server's current state.
	 */
	private static JSONObject relation(String a, String b) throws Exception {
		JSONArray all = StubServer.current().snapshot().getJSONArray("relationships");
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if ((r.getString("From").equals(a) && r.getString("To").equals(b)) || (r.getString("From").equals(b) && r.getString("To").equals(a)))
				return r;
		}
		return null;
	}

	/**
	 * Opens the management screen for the id passed in EXTRA_PID; setup takes the activity through
	 * creation to a resumed, visible state before the test clicks anything.
	 */
	private ActivityController<ManagingPeople> manage(String personId) {
		return Robolectric.buildActivity(ManagingPeople.class,
				new Intent(c, ManagingPeople.class).putExtra(BaseManagingPeople.EXTRA_PID, personId)).setup();
	}

	@Test
	public void requestToSomeoneWhoAlreadyAskedShowsThePendingWarning() throws Exception {
		// 1003 had already asked 1001, as the assertions on From and Confirmed show; asking back
		// must leave that record as it was.
		ActivityController<AddToTrustedNetwork> screen = Robolectric.buildActivity(AddToTrustedNetwork.class,
				new Intent(c, AddToTrustedNetwork.class).putExtra(BaseManagingPeople.EXTRA_PID, "1003")).setup();
		screen.get().findViewById(R.id.confirm_button).performClick();
		// The screen finishes once the server's reply has been handled, so the toast and the
		// server state are checked only after that.
		assertTrue(AppRun.idleUntil(() -> screen.get().isFinishing(), 8000));

		assertEquals(c.getString(R.string.pendingrequest_requested_warning), ShadowToast.getTextOfLatestToast());
		assertFalse(relation("1001", "1003").getBoolean("Confirmed"));
		assertEquals("1003", relation("1001", "1003").getString("From"));
	}

	/**
	 * Registers the fake contacts provider under the contacts authority before building the
	 * screen, then fills in the name and e-mail and submits. It returns without waiting, so the
	 * caller either waits for the screen to finish or looks for the error dialog.
	 */
	private ActivityController<AddToTrustedNetworkByEmail> emailScreen(String name, String email) {
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
		ActivityController<AddToTrustedNetworkByEmail> screen = Robolectric.buildActivity(AddToTrustedNetworkByEmail.class).setup();
		((EditText) screen.get().findViewById(R.id.person_name)).setText(name);
		((EditText) screen.get().findViewById(R.id.person_email)).setText(email);
		screen.get().findViewById(R.id.confirm_button).performClick();
		return screen;
	}

	@Test
	public void emailInvitationToANewAddressIsSentAndKeptAsInvitation() throws Exception {
		ActivityController<AddToTrustedNetworkByEmail> screen = emailScreen("Dora", "dora@mail.example");
		assertTrue(AppRun.idleUntil(() -> screen.get().isFinishing(), 8000));

		// Index 0 is taken as the invitation just sent, which holds only if the server had none
		// before.
		JSONObject invitation = StubServer.current().snapshot().getJSONArray("mailInvitations").getJSONObject(0);
		assertEquals("dora@mail.example", invitation.getString("Email"));
		// The invited person is stored locally with the e-mail address as its id and with status
		// Invitation.
		Individual invited = Individual.getByIndividualId(c, "dora@mail.example");
		assertEquals(IndividualStatus.Invitation, invited.getStatus());
	}

	@Test
	public void malformedEmailIsRefusedWithoutCallingTheServer() throws Exception {
		// An address with nothing after the @ brings up the invalid-email dialog.
		emailScreen("Dora", "dora@");
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(error.getWindow().getDecorView()).contains(c.getString(R.string.add_friend_by_email_error_message_invalid_email)));
		// An empty name with a valid address brings up a different dialog, so the name check is
		// separate from the address check.
		emailScreen("", "dora@mail.example");
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(c.getString(R.string.add_friend_by_email_error_message_no_name)));
		// Neither refused attempt reached the server.
		assertEquals(0, StubServer.current().snapshot().getJSONArray("mailInvitations").length());
	}

	@Test
	public void emailWithAHyphenInTheDomainIsSentAsInvitation() throws Exception {
		// A hyphen in the domain must pass the address check and reach the server unchanged.
		ActivityController<AddToTrustedNetworkByEmail> screen = emailScreen("Dora", "dora@my-mail.example");
		assertTrue(AppRun.idleUntil(() -> screen.get().isFinishing(), 8000));
		assertEquals("dora@my-mail.example", StubServer.current().snapshot().getJSONArray("mailInvitations").getJSONObject(0).getString("Email"));
	}

	@Test
	public void editingTheLevelUpdatesServerAndLocalFriend() throws Exception {
		// Only the position-sharing box is unchecked; the assertions show that this alone sets the
		// level to Trusty on the server and locally.
		ActivityController<ManagingPeople> screen = manage("1002");
		((CheckBox) screen.get().findViewById(R.id.relationship_share_position_checkbox)).setChecked(false);
		screen.get().findViewById(R.id.confirm_button).performClick();
		assertTrue(AppRun.idleUntil(() -> screen.get().isFinishing(), 8000));

		assertEquals("Trusty", relation("1001", "1002").getString("Level"));
		// The type is not in the edit, yet it must be sent back unchanged.
		assertEquals("Brother", relation("1001", "1002").getString("Type")); // the seeded type, one of the app's keys, is kept
		assertEquals(RelationshipLevel.Trusty, Individual.getByIndividualId(c, "1002").getRelationshipLevel());
	}

	@Test
	public void uncheckedSharingOfAFriendWhoseTypeTheSpinnerLacksSurvivesARotation() throws Exception {
		Individual bruno = Individual.getByIndividualId(c, "1002");
		bruno.setRelationshipType("Sister"); // a type from the other gender's list: none of his keys match
		bruno.save();
		// The box is unchecked before the recreate, so the state restored after rotation is what
		// gets submitted.
		ActivityController<ManagingPeople> screen = manage("1002");
		((CheckBox) screen.get().findViewById(R.id.relationship_share_position_checkbox)).setChecked(false);
		screen.recreate(); // the phone is turned; the unchecked box is restored
		screen.get().findViewById(R.id.confirm_button).performClick();
		assertTrue(AppRun.idleUntil(() -> screen.get().isFinishing(), 8000));

		// The level still becomes Trusty even though the stored type matches no spinner entry.
		assertEquals("Trusty", relation("1001", "1002").getString("Level"));
		assertEquals(RelationshipLevel.Trusty, Individual.getByIndividualId(c, "1002").getRelationshipLevel());
	}

	@Test
	public void removingAFriendDeletesTheRelationshipAndKeepsAContact() throws Exception {
		ActivityController<ManagingPeople> screen = manage("1002");
		// The remove button opens a yes/no dialog, which is confirmed through its yes button.
		screen.get().findViewById(R.id.person_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.leading_custom_dialog_yes_no_buttons_yes_button).performClick();
		assertTrue(AppRun.idleUntil(() -> screen.get().isFinishing(), 8000));

		// The relationship is gone on the server and the friend is gone locally, but a contact row
		// remains under the same id.
		assertNull(relation("1001", "1002"));
		assertNull(Individual.getByIndividualId(c, "1002"));
		assertNotNull(ContactEntity.findByPersonId(c, "1002"));
	}
}
