/*
 * Shows one meeting occurrence: its description and a list of its participants read from the local
 * "Occurrence" database. onCreate reads the row id, initiator flag and description from the
 * launching intent, wires the description field, loads the participants and keeps the first stored
 * PersonProfile. Only the initiator gets an editable field, a visible save button and a character
 * counter; everyone else sees read-only text. The description watcher and save listener are each
 * built with a reference to this activity, and static accessors expose its private fields to other
 * classes. The cursor and database opened while loading are closed in onDestroy.
 */
package agentto.application.agenttoServices.bodyguard.service.coordination;

import agentto.DatabaseHelper;
import agentto.DescriptionWatcher;
import agentto.FeatureCategory;
import agentto.OccurrenceStakeholderHelper;
import agentto.ParticipantCursorAdapter;
import agentto.PersonProfile;
import agentto.SaveDescriptionClickListener;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class MeetingDetailsActivity extends AgenttoActivity {

	private ListView participantsList;
	private EditText descriptionField;
	private TextView charCountView;
	private ImageButton descriptionButton;
	private SQLiteDatabase database;
	/**
	 * Upper bound on description length, enforced by the length filter in onCreate and shown as
	 * the denominator of the counter.
	 */
	public static final int MAX_DESCRIPTION_LENGTH = 300;

	private Cursor participantsCursor;

	private ParticipantCursorAdapter participantsAdapter;
	
	
	/**
	 * Set from EXTRA_IS_INITIATOR, which falls back to false when absent; it decides whether the
	 * description can be edited.
	 */
	private boolean isInitiator = false;

	private long occurrenceRowId;
	private String meetingDescription;
	
	private OccurrenceStakeholderHelper dataHelper;

	public static EditText getDescriptionField(MeetingDetailsActivity activity) {
		return activity.descriptionField;
	}

	public static long getOccurrenceRowId(MeetingDetailsActivity activity) {
		return activity.occurrenceRowId;
	}
	
	public static String getMeetingDescription(MeetingDetailsActivity activity) {
		return activity.meetingDescription;
	}

	/**
	 * Opens the database, queries the stakeholders of occurrenceRowId and binds the cursor to the
	 * list; no columns are mapped through the empty arrays. If the query returns null, the list is
	 * left without an adapter.
	 */
	private void loadParticipants() {
		String[] fromColumns = new String[] {};
		int[] viewResources = new int[] {};

		try {
			// Kept in a field so that onDestroy can close it.
			database = DatabaseHelper.openDatabase(this, "Occurrence", Context.MODE_PRIVATE, null);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		participantsCursor = dataHelper.queryStakeholders(database, occurrenceRowId);

		if (participantsCursor != null) {
			// The activity also manages the cursor's lifecycle, although onDestroy still closes it
			// explicitly.
			startManagingCursor(participantsCursor);
			participantsAdapter = new ParticipantCursorAdapter(this, this, R.layout.meeting_details_participants_list_item, participantsCursor, fromColumns, viewResources);

			participantsList.setAdapter(participantsAdapter);
		}
	}
	
	/**
	 * Static entry point so that other classes holding this activity can refresh the counter.
	 */
	public static void refreshCharCount(MeetingDetailsActivity activity){
		activity.updateCharCount();
	}
	
	private void updateCharCount() {
		int newCharCount = descriptionField.getText().length();
		// Formats the counter as the current length, a slash, the maximum and a trailing space; a
		// 42-character description shows "42/300 ".
		this.charCountView.setText(newCharCount + "/" + MeetingDetailsActivity.MAX_DESCRIPTION_LENGTH + " ");
	}

	private PersonProfile sessionManager;
	/**
	 * Both helpers are created as field initializers with this activity, before onCreate has
	 * assigned any view fields.
	 */
	private	TextWatcher descriptionWatcher = new DescriptionWatcher(this);
	private View.OnClickListener descriptionClickListener = new SaveDescriptionClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.meeting_details);
		
		this.dataHelper = new OccurrenceStakeholderHelper(this);

		Bundle extras = getIntent().getExtras();				
		occurrenceRowId = extras.getLong(EXTRA_OCCURRENCE_ROW_ID);
		isInitiator = extras.getBoolean((EXTRA_IS_INITIATOR), false);
		meetingDescription = extras.getString(EXTRA_MEETING_DESCRIPTION);

		descriptionButton = (ImageButton)findViewById(R.id.description_button);
		// The listener is attached for every user; only its visibility keeps non-initiators from
		// using it, and INVISIBLE still reserves its space in the layout.
		descriptionButton.setOnClickListener(this.descriptionClickListener);
		if (isInitiator) {
			descriptionButton.setVisibility(View.VISIBLE);
		} else { 
			descriptionButton.setVisibility(View.INVISIBLE);
		}

		// The filter is installed before any text is set, so setText also passes through it and a
		// stored description longer than 300 characters appears cut to 300.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH);
		descriptionField = (EditText)findViewById(R.id.meeting_description);
		descriptionField.setFilters(FilterArray);
		// Attached before the initial setText, so the watcher also sees the text loaded here.
		descriptionField.addTextChangedListener(this.descriptionWatcher);
		charCountView = (TextView) findViewById(R.id.meeting_description_charcount);

		// In case the user is not the initiator, make description read-only.
		if (!isInitiator) {
			descriptionField.setEnabled(false);
			descriptionField.setClickable(false);
			descriptionField.setFocusable(false);
			descriptionField.setBackgroundDrawable(null);
			// GONE removes the counter from the layout entirely, while the button above only turns
			// invisible.
			charCountView.setVisibility(View.GONE);

			// A non-initiator with an empty description sees the placeholder string; an initiator
			// keeps an empty field to type into.
			if (meetingDescription.equals("")){
				descriptionField.setText(R.string.coordination_no_description);
			}
		}

		// A non-empty description replaces whatever was set above, for both roles.
		if (!meetingDescription.equals("")){
			descriptionField.setText(meetingDescription);
		}

		participantsList = (ListView) findViewById(R.id.meeting_participants_list);
		loadParticipants();

		// Runs after the text is set, so the counter reflects the loaded description rather than
		// zero.
		updateCharCount();

		// The first PersonProfile row found is kept and exposed through getSessionManager.
		sessionManager = PersonProfile.findFirstAsc(this, PersonProfile.class, null, null);
		
		super.onCreate(savedInstanceState);
	}

	public static PersonProfile getSessionManager(MeetingDetailsActivity activity) {
		return activity.sessionManager;
	}
	
	public static OccurrenceStakeholderHelper getDataHelper(MeetingDetailsActivity activity) {
		return activity.dataHelper;
	}
	
	@Override
	public void onDestroy()
	{
		// Both resources are null-checked because the query may return no cursor and the database
		// may fail to open.
		if(participantsCursor != null)
			participantsCursor.close();
		if(this.database != null)
			this.database.close();

		super.onDestroy();
	}

	@Override
	public String getScreenTitle() {
		return 	this.getString(R.string.coordination_meeting_details_title);
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Meeting;
	}

	/**
	 * Extra keys read in onCreate. A missing row id falls back to 0, a missing description to null
	 * and a missing initiator flag to false.
	 */
	public static final String EXTRA_OCCURRENCE_ROW_ID = "occurrenceRowId";
	public static final String EXTRA_IS_INITIATOR = "isInitiator";
	public static final String EXTRA_MEETING_DESCRIPTION = "meetingDescription";
}
