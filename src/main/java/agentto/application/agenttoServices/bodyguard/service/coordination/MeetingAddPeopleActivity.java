/*
 * Lists the people who can still be added to a meeting and collects the user's picks. onCreate
 * reads the meeting's occurrenceRowId extra and asks AvailablePersonsQuery for matching rows. The
 * rows feed an AlphabetSectionAdapter in a fast-scrolling list. PersonItemClickListener and
 * DoneClickListener use selectedPersons and the static accessors to record the picks and send them
 * back.
 */
package agentto.application.agenttoServices.bodyguard.service.coordination;

import agentto.AlphabetSectionAdapter;
import agentto.AvailablePersonsQuery;
import agentto.DoneClickListener;
import agentto.PersonItemClickListener;
import agentto.application.R;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Picks people to invite to a meeting from the confirmed individuals and contacts who are not its
 * stakeholders yet (local database only). The picked person ids go back with result 222 under
 * "selectedPersons".
 */
public class MeetingAddPeopleActivity extends Activity {

	/**
	 * Filled through the listeners this activity installs; it starts empty each time the activity
	 * is created and is not kept in the saved state.
	 */
	public ArrayList<String> selectedPersons = new ArrayList<String>();
	private AvailablePersonsQuery personsQuery;
	private AlphabetSectionAdapter personAdapter;

	public static AvailablePersonsQuery getPersonsQuery(MeetingAddPeopleActivity activity) {
		return activity.personsQuery;
	}

	public static AlphabetSectionAdapter getPersonAdapter(MeetingAddPeopleActivity activity) {
		return activity.personAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_add_people);

		((TextView) findViewById(R.id.agentto_acitivity_default_header_title)).setText(R.string.coordination_meeting_add_people_title);
		((TextView) findViewById(R.id.meeting_add_people_message)).setText(R.string.coordination_meeting_add_people_message);

		// Without the extra the row id is -1, and that value is still passed to the query.
		long occurrenceRowId = getIntent().getLongExtra("occurrenceRowId", -1);
		personsQuery = new AvailablePersonsQuery(this);
		Cursor cursor = personsQuery.queryAvailablePersons(null, occurrenceRowId);
		// A failed query shows the same empty list as having nobody left to add.
		if (cursor == null) {
			// An empty MatrixCursor with five named columns takes the place of the missing result.
			// Only a real cursor is handed to startManagingCursor.
			cursor = new MatrixCursor(new String[] { "_id", "PersonId", "Name", "LastName", "Photo" });
		} else {
			startManagingCursor(cursor);
		}
		// The from and to arrays are empty, so no columns are bound through that mapping.
		personAdapter = new AlphabetSectionAdapter(this, this, R.layout.meeting_add_people_list_item, cursor,
				new String[0], new int[0]);

		ListView list = (ListView) findViewById(R.id.meeting_add_people_list);
		TextView emptyView = (TextView) findViewById(R.id.meeting_add_people_empty_message);
		emptyView.setText(R.string.coordination_meeting_add_people_no_friends);
		list.setEmptyView(emptyView);
		list.setAdapter(personAdapter);
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(new PersonItemClickListener(this));

		Button doneButton = (Button) findViewById(R.id.mvc_done_button);
		doneButton.setOnClickListener(new DoneClickListener(this));
	}
}
