/*
 * Builds the recents list from the local Relationship database and opens a person's detail screen
 * when a cell is tapped. load queries both the Individual and Contact tables, keeps the first nine
 * rows and hands them to RecentsFragment.updateList. refresh and reload both just call load.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import java.util.LinkedList;

public class RecentsLoader {

    private RecentsFragment fragment;

    private LinkedList recents;

    public RecentsLoader(RecentsFragment fragment2) {
        this.fragment = fragment2;
    }

    public void refresh() {
        this.load();		
	}
	
	protected void load() {
		
		LinkedList queryResults = queryRecents(fragment.getActivity());
		
		// A fresh list is built on each load, so the adapter is never handed a list that is still
		// being filled.
		recents = new LinkedList();

        // A null result means the query failed, and the fragment keeps whatever it showed before.
        if (queryResults != null) {
    		for (int c = 0; c < queryResults.size(); c++) {        	
        		// Indices 0 to 8 pass, so at most nine items are kept; with 12 rows, rows 9 to 11
        		// are dropped.
        		if (c <= 8) {
        			recents.add((ContactItem)queryResults.get(c));
        		}
        	}
        	// update list
    		fragment.updateList(recents);
		}
               
    }

	private LinkedList queryRecents(Context context) {
		LinkedList recents = new LinkedList();
		String query;
		SQLiteDatabase database = null;
		Cursor rs = null;
		
		try {

			database = DatabaseHelper.openDatabase(context, 
					"Relationship", Context.MODE_PRIVATE, null);
			
			// Both halves skip rows with no interaction or with A_NEVER_INTERACTED, and Contact
			// rows also need a PersonId. The ORDER BY sorts the combined result by interaction
			// name descending, then by newest LastInteractionDate.
			query = "SELECT IndividualId AS PersonId, Name, Photo, NewInteraction, LastInteractionDate" +
					" FROM Individual" +
					" WHERE NewInteraction IS NOT NULL" +
					" AND NewInteraction <> ''" +
					" AND NewInteraction <> 'A_NEVER_INTERACTED'" +
					" UNION ALL" +
					" SELECT PersonId AS PersonId, Name, Photo, NewInteraction, LastInteractionDate" +
					" FROM Contact" +
					" WHERE (PersonId IS NOT NULL" +
					" AND PersonId <> '')" +
			        " AND (NewInteraction IS NOT NULL" +
			        " AND NewInteraction <> ''" +
					" AND NewInteraction <> 'A_NEVER_INTERACTED')"+
					" ORDER BY NewInteraction DESC, LastInteractionDate Desc";
			
			rs = database.rawQuery(query, null);			

			while(rs.moveToNext()) {
				String individualId = rs.getString(rs.getColumnIndex("PersonId"));
				String name = rs.getString(rs.getColumnIndex("Name"));
				byte[] photo = rs.getBlob(rs.getColumnIndex("Photo"));
				String newInteraction = rs.getString(rs.getColumnIndex("NewInteraction"));
				
				ContactItemType type = null;

				// an entry found in the individual table is an individual, otherwise a contact
				Individual item = Individual.getByIndividualId(context, individualId);
				if (item != null) {
				  type = ContactItemType.Individual;
				}
				else {
					type = ContactItemType.Contact;
				}	
				ContactItem ce = new ContactItem(type);
				ce.setName(name);
				ce.setSecondaryKey(individualId);
				ce.setPhotoBytes(photo);
				// An interaction name missing from InteractionState throws here, and the catch
				// below then discards the whole result.
				ce.setInteraction(InteractionState.valueOf(newInteraction));
				ce.setType(type);
				recents.add(ce);
			}	
		} catch (Exception e) {
			e.printStackTrace();
            // Returning from here still runs the finally block, so the cursor and database are
            // closed.
            return null;
		} finally {
			if (rs != null) rs.close();
			if (database != null) database.close();
		}
		
		return recents;
	}

	public void reload() {
		this.load();
	}

	// Respond to item click on list (open individual information view)
	public void onRecentClicked(AdapterView parent, View v, int position, long id) {

		boolean showChat = false;
		// The tag set by RecentsAdapter.getView carries the tapped item; a null tag opens nothing.
		ContactItem contact = (ContactItem)v.getTag();
		if (contact != null) {
			String individualId = contact.getSecondaryKey();
			if (contact.getInteraction() == InteractionState.C_CHAT_RECEIVED)
				showChat = true;
			// Open the individual information view
			Intent i = new Intent(fragment.getActivity(),
                      IndividualInformation.class);
			// The detail screen receives the person id, the type name, whether to open on chat and
			// that it came from recents; showChat is true only for C_CHAT_RECEIVED.
			i.putExtra("individualId", individualId);
	        i.putExtra("personType", contact.getType().toString());
	        i.putExtra("showChat", showChat);
	        i.putExtra("fromRecents", true);
	        fragment.getActivity().startActivity(i);			
		}
	}
}
