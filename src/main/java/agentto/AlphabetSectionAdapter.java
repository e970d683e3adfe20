/*
 * Cursor adapter that puts a letter header row before each group of people sharing a section of
 * the Name column, found with AlphabetIndexer over A to Z. It also acts as the SectionIndexer for
 * fast scrolling. buildSectionIndex runs once in the constructor and records, for each section
 * present, where its header lands and how many headers come before it. getView, getItem and
 * getItemViewType use those maps to tell header rows from person rows and to turn a list position
 * back into a cursor row. Person rows show name and photo, plus a checkbox that mirrors the
 * activity's selectedPersons.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingAddPeopleActivity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class AlphabetSectionAdapter extends SimpleCursorAdapter implements SectionIndexer {

	private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    /**
     * Used only as the view type count, not as a type of its own: items and headers make two
     * types.
     */
    private static final int TYPE_OTHER = 2;
	
	final MeetingAddPeopleActivity activity;
	
	private AlphabetIndexer indexer;
	/**
	 * After buildSectionIndex, maps each present section index to the list position of its header
	 * row.
	 */
	private Map sectionPositions;
	/**
	 * Maps each present section index to the number of headers that come before it, which is its
	 * rank among present sections.
	 */
	private Map sectionOffsets;
	/**
	 * The present section indices in ascending order; its length is the number of header rows.
	 */
	private int[] sectionKeys;
	
	public AlphabetSectionAdapter(MeetingAddPeopleActivity activity, Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.activity = activity;
		buildSectionIndex();
	}
	
	/**
	 * Fills a person row and keeps its checkbox in step with selectedPersons, so a recycled row
	 * never shows a stale tick.
	 */
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView photoView = (ImageView) view.findViewById(R.id.meeting_add_people_person_photo);
		TextView nameView = (TextView) view.findViewById(R.id.meeting_add_people_person_name);
		CheckBox box = (CheckBox) view.findViewById(R.id.meeting_add_people_selected_person);
		String personId = cursor.getString(cursor.getColumnIndex("PersonId"));
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
		byte[] photo = cursor.getBlob(cursor.getColumnIndex("Photo"));
		nameView.setText(new StringBuilder(String.valueOf(name)).append(" ").append(lastName).toString());
		if (photo != null)
			photoView.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
		else
			photoView.setImageDrawable(null);
		if (activity.selectedPersons.contains(personId))
			box.setChecked(true);
		else
			box.setChecked(false);
		// The person id stored as the tag is what PersonItemClickListener reads to add or remove
		// the person.
		view.setTag(personId);
		super.bindView(view, context, cursor);
	}
	
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}

	/**
	 * Headers get their own inflated view showing the section letter. Person rows are shifted back
	 * to cursor positions before delegating to the cursor adapter.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_HEADER) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.header, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.header);
			textView.setText((String)getSections()[getSectionForPosition(position)]);
		} else {
			// The cursor row is the list position minus the headers before its section, minus one
			// for its own header. In the example Adam, Anna, Bob, Dave, position 4 is in B, whose
			// offset is 1, so 4-1-1=2 gives Bob.
			convertView = super.getView(position-(Integer)sectionOffsets.get(getSectionForPosition(position))-1, convertView, parent);
		}
		return convertView;
	}

	/**
	 * One extra row per present section, and zero when the cursor is empty. For Adam, Anna, Bob,
	 * Dave there are 4 rows and 3 sections (A, B, D), so 7.
	 */
	public int getCount() {
		return super.getCount() != 0 ? super.getCount() + sectionKeys.length : 0;
	}

	/**
	 * Header rows have no backing cursor row, so they return null.
	 */
	public Object getItem(int position) {
		return getItemViewType(position)==TYPE_ITEM ?
				super.getItem(position-(Integer)sectionOffsets.get(getSectionForPosition(position))-1) : null;
	}

	/**
	 * For a section that has people, the header position is its offset plus the indexer's first
	 * cursor row for it. For example, B gives 1+2=3.
	 */
	public int getPositionForSection(int sectionIndex) {
        if (!sectionOffsets.containsKey(sectionIndex)) {
            int i = 0;
            int size = sectionKeys.length;
            while (i < size) {
            // For a letter with no people, the code moves on to the next present section: with A,
            // B, D present, C resolves to D's header, 2+3=5.
            if (sectionIndex <= sectionKeys[i])
                break;
            ++i;
        }

        // A letter after the last present section maps to one past the end of the list.
        if (i == size) {
            return getCount();
        }
            return (Integer)sectionOffsets.get(sectionKeys[i]) + indexer.getPositionForSection(sectionKeys[i]);
        } else {
            return (Integer)sectionOffsets.get(sectionIndex) + indexer.getPositionForSection(sectionIndex);
        }
	}

	/**
	 * Scans for the first header that lies beyond the position and returns the section before it.
	 * With headers at 0, 3 and 5, position 4 stops at D and returns B.
	 */
	public int getSectionForPosition(int position) {
        int i = 0;
        int size = sectionKeys.length;
        while (i < size) {
        	if (position < (Integer) sectionPositions.get(sectionKeys[i]))
        		break;
        	++i;
        }
        // If no header lies beyond the position, the loop runs to the end and the last section is
        // returned.
        return sectionKeys[i-1];
	}

	public Object[] getSections() {
		return indexer.getSections();
	}
	
	/**
	 * A position is a header exactly when it equals the header position of its own section.
	 */
	public int getItemViewType(int position) {
        return position == getPositionForSection(getSectionForPosition(position)) ? TYPE_HEADER : TYPE_ITEM; 
    }
	
    public int getViewTypeCount() {
        return TYPE_OTHER;
    }
	
    /**
     * Returning false makes the list consult isEnabled per row, which keeps header rows from being
     * clickable.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }
	
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}
    
	/**
	 * Reads the whole cursor now. The maps describe the cursor as it was at this call and are not
	 * refreshed by the adapter on its own.
	 */
	public void buildSectionIndex() {
        Cursor c = getCursor();
        indexer = new AlphabetIndexer(c, c.getColumnIndexOrThrow("Name"), "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        sectionPositions = new TreeMap<Integer, Integer>();
        sectionOffsets = new HashMap();
        // Walks from the last row to the first, so each section ends up keyed to its lowest cursor
        // row. For Adam, Anna, Bob, Dave that gives A→0, B→2, D→3.
        for (int i = super.getCount()-1; i >= 0; --i) {
            sectionPositions.put(indexer.getSectionForPosition(i), i);
        }
        sectionKeys = new int[sectionPositions.keySet().size()];

        int sectionCount = 0;
        // TreeMap keys come out ascending, so offsets and sectionKeys follow alphabet order: A→0,
        // B→1, D→2.
        Iterator iterator = sectionPositions.keySet().iterator();

        while (iterator.hasNext()) {
            Integer key = (Integer)iterator.next();
            sectionOffsets.put(key, sectionCount);
            sectionKeys[sectionCount] = key;
            ++sectionCount;
        }

        // update section positions with offset to be used when requesting
        // which section is visible
        for (final Object element : sectionPositions.keySet()) {
        	// Adds each section's offset to its first cursor row to give the header's list
        	// position. A 0+0=0, B 2+1=3 and D 3+2=5, so the list reads header A, Adam, Anna,
        	// header B, Bob, header D, Dave.
        	sectionPositions.put(element, (int)sectionPositions.get(element)+(int)sectionOffsets.get(element));
        }
    }

}
