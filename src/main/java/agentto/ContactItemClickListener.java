/*
 * Row click handler that saves the cursor row at bind time and moves the shared cursor back to it
 * before opening that contact's details.
 */
package agentto;

import android.database.Cursor;
import android.view.View;

class ContactItemClickListener implements View.OnClickListener{
	final ContactCursorAdapter adapter;
	private final Cursor cursor;
	int position;

	ContactItemClickListener(ContactCursorAdapter adapter, Cursor cursor) {
		this.adapter = adapter;
		this.cursor = cursor;
		this.position = cursor.getPosition();
	}

	@Override
	public void onClick(View v) {
		cursor.moveToPosition(position);
		adapter.fragment.syncer.openIndividualInformation(position, cursor);	
	}
}
