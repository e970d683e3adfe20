/*
 * Builds the cursor of people who can still be invited to a meeting occurrence. It first loads the
 * occurrence's stakeholders whose status is not ERROR, then queries people from the "Relationship"
 * database, excluding those stakeholders' person ids. The loaded stakeholder list is kept, so
 * getStakeholderCount reports the count from the latest query.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingAddPeopleActivity;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

public class AvailablePersonsQuery {
	
	/**
	 * Stakeholders of the last queried occurrence, excluding any with status ERROR.
	 */
	private LinkedList stakeholders;
	private MeetingAddPeopleActivity activity;
	
	@SuppressWarnings("unchecked")
	public AvailablePersonsQuery(MeetingAddPeopleActivity activity) {
		this.activity = activity;
	}
	
	private void loadStakeholders(long occurrenceRowId) {
		this.stakeholders = Stakeholder.findAll(activity, Stakeholder.class,
				new StringBuilder("OccurrenceRowId")
						.append(" = ")
						.append(occurrenceRowId)
						.append(" AND ")
						.append("Status").append(" != '")
						.append(InvitationStatus.ERROR)
						.append("'")
						.toString(),
				null);
	}
	
	/**
	 * Zero until queryAvailablePersons has run once.
	 */
	public int getStakeholderCount() {
		return stakeholders == null ? 0 : stakeholders.size();
	}
	
	public Cursor queryAvailablePersons(SQLiteDatabase db, long occurrenceRowId) {
		StringBuffer builder = new StringBuffer();
		// Loading here also refreshes the count that PersonItemClickListener adds to the selection
		// when it checks the meeting size limit.
		loadStakeholders(occurrenceRowId);
		if (!stakeholders.isEmpty()) {
			// Each id is quoted and escaped with sqlEscapeString. Only the first id is written
			// without a leading comma, so ids a and b become 'a', 'b'.
			builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(((Stakeholder)stakeholders.get(0)).getPersonId())));
		}
		for (int i=1; i<stakeholders.size(); i++) {
			builder.append(", ").append(DatabaseUtils.sqlEscapeString(String.valueOf(((Stakeholder)stakeholders.get(i)).getPersonId())));
		}
		// Confirmed Individual rows and Contact rows with a non-empty PersonId are merged with
		// UNION ALL and sorted by Name. The columns _id, PersonId, Name, LastName and Photo are
		// the ones AlphabetSectionAdapter reads.
		String query = "SELECT _id, IndividualId AS PersonId, Name, LastName, Photo FROM Individual WHERE Status = 'Confirmed' AND PersonId NOT IN ("
				+ builder.toString()
				+ ") UNION ALL SELECT _id, PersonId AS PersonId, Name, LastName, Photo FROM Contact WHERE (PersonId IS NOT NULL AND PersonId <> '') AND PersonId NOT IN ("
				+ builder.toString() + ") ORDER BY Name COLLATE LOCALIZED ASC";
		Cursor cursor = null;
		try {
			SQLiteDatabase database = DatabaseHelper.openDatabase(activity, "Relationship", Context.MODE_PRIVATE, null);
			cursor = database.rawQuery(query, null);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			cursor = null;
		}
		return cursor;
	}
	
}
