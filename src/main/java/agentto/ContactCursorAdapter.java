/*
 * Shows a contact cursor in a list with a letter header before each run of rows whose Name starts
 * with the same letter. initSections, run from the constructor, works out each header's list
 * position from an AlphabetIndexer. Later lookups convert a list position to a cursor row by
 * subtracting the headers above it. bindView fills a contact row, taking the photo from
 * photoCache, else the row's Photo blob, else an asynchronous download.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ContactCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
	
	public ContactImageDownloader2 imageDownloader;
	private AlphabetIndexer alphabetIndexer;      // The "sections" of our list, indexed by first letter of the data
	private Map sectionPositions;                 // List position of each section header
	private Map sectionOffsets;                   // Index of each section among the sections, i.e. the number of headers before it
	private int[] sectionKeys;                    // The sections present in the data as a sorted array

	private static final int VIEW_TYPE_CONTACT = 0;
	private static final int VIEW_TYPE_HEADER = 1;
	private static final int VIEW_TYPE_COUNT = 2;
	
	/**
	 * Maps PersonId to a Bitmap; ContactPhotoListener fills it when a download lands on a shown
	 * row, and bindView checks it first.
	 */
	HashMap photoCache = new HashMap();
	
	final ContactListFragment fragment;
	
	public ContactCursorAdapter(ContactListFragment fragment, Context context, int layout, Cursor c, String[] from, int[] to) { 
		super(context, layout, c, from, to);
		this.fragment = fragment;
		initSections();
		this.imageDownloader = new ContactImageDownloader2(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ImageView photoView = (ImageView) view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_contact_photo);
			
		TextView name = (TextView) view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_contact_name);
		final String personId = cursor.getString(cursor.getColumnIndex("PersonId"));
		final String nameString = cursor.getString(cursor.getColumnIndex("Name"));
		final String lastNameString = cursor.getString(cursor.getColumnIndex("LastName"));
		name.setText(nameString + " " + lastNameString);
		
		// The tag lets ContactPhotoListener find this ImageView by PersonId when its download
		// finishes; a recycled view is retagged here before any photo is set.
		photoView.setTag(personId);
		
		if(photoCache.get(personId) != null){
			Logger.info("ContactFragment", "Photo already downloaded: " + nameString);
			photoView.setImageBitmap((Bitmap) photoCache.get(personId));
		} else{
			byte[] blobbyThing = cursor.getBlob(cursor.getColumnIndex("Photo"));
			
			if (blobbyThing != null) {
				photoView.setImageBitmap(BitmapFactory.decodeByteArray(blobbyThing, 0, blobbyThing.length));
			} else {
				Logger.info("ContactFragment", "Downloading photo of: " + nameString);
				imageDownloader.loadPhoto(personId, new ContactPhotoListener(this, nameString));
				photoView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.avatar_list_contact));
			}
		}
		
		ImageButton addContactButton = (ImageButton) view.findViewById(R.id.add_contact_button);
		if (addContactButton != null) {
			if (((PeoplePanelActivity) fragment.getActivity()).getTabIndex()<12) {
				addContactButton.setVisibility(View.VISIBLE);
				addContactButton.setTag(personId);
				addContactButton.setOnClickListener(fragment.syncClickListener);    
			} else {
				addContactButton.setVisibility(View.GONE);
			}
		}

		view.setFocusable(true);
		view.setClickable(true);
		// A new listener per bind records the cursor's current row, because the same cursor object
		// is moved for every row.
		view.setOnClickListener(new ContactItemClickListener(this, cursor));
		view.setBackgroundResource(R.drawable.list_selector_background);

		super.bindView(view, context, cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}

	@Override
	public int getCount() {
		// Adds one header per present section, e.g. 3 rows under A and C give 3 + 2 = 5; an empty
		// cursor gives 0.
		return (super.getCount() != 0) ? super.getCount() + sectionKeys.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Headers yield null. A contact's cursor row is its position minus its section's offset
		// minus its own header, e.g. list position 4 in section C with offset 1 gives row 4 - 1 -
		// 1 = 2.
		return (getItemViewType(position)==VIEW_TYPE_CONTACT) ? super.getItem(position - ((Integer) sectionOffsets.get(getSectionForPosition(position)))-1) : null;
	}

	/**
	 * Returns a header's list position: the indexer's first cursor row for the section plus the
	 * section's offset. A letter with no rows maps to the next present letter's header, and one
	 * past the last maps to getCount(); with rows A, A, C, letter B gives C's header at 2 + 1 = 3.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (!sectionOffsets.containsKey(section)) {
			int i = 0;
			int max = sectionKeys.length;
			for (; i < max; i++) {
				if (section <= sectionKeys[i])  {
					break;
				}
			}
			if (i == max) {
				return getCount();
			} else {
				return alphabetIndexer.getPositionForSection(sectionKeys[i]) + (Integer) sectionOffsets.get(sectionKeys[i]);
			}
		} else {
			return alphabetIndexer.getPositionForSection(section) + (Integer) sectionOffsets.get(section);
		}
	}

	/**
	 * Returns the last section whose header lies at or before position, e.g. position 2 with
	 * headers at 0 and 3 gives A; past the last header it returns the final section.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int max = sectionKeys.length;
		int current = 0;

		for (; current < max; current++) {
			if (position < (Integer) sectionPositions.get(sectionKeys[current])) {
				return sectionKeys[current - 1];
			}
		}
		return sectionKeys[current-1];
	}

	@Override
	public Object[] getSections() {
		return alphabetIndexer.getSections();
	}

	/**
	 * A position is a header exactly when it equals the header position of the section it falls
	 * in.
	 */
	@Override
	public int getItemViewType(int position) {
		return (position == (getPositionForSection(getSectionForPosition(position)))) ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTACT;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position)==VIEW_TYPE_HEADER) {
			if (convertView == null) {
				convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.header, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.header);
			text.setText((String) getSections()[getSectionForPosition(position)]);
		} else {
			convertView = super.getView(position - ((Integer) sectionOffsets.get(getSectionForPosition(position)))-1, convertView, parent);
		}
		return convertView;
	}

	/**
	 * Returning false makes the list ask isEnabled per row, which turns off header rows.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != VIEW_TYPE_HEADER;
	}

	// this chunk is responsible for handling sections of the list.
	public void initSections() {
		Cursor c = getCursor();

		// AlphabetIndexer expects the cursor sorted by Name, and a row's section is the alphabet
		// index of its first letter.
		alphabetIndexer = new AlphabetIndexer(c, c.getColumnIndexOrThrow("Name"), "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		sectionPositions = new TreeMap();
		sectionOffsets = new HashMap();
		// Walking backwards lets each section's earliest row overwrite later ones, so every key
		// ends up holding its first cursor row.
		for (int i = super.getCount()-1; i >= 0; i--) {
			sectionPositions.put(alphabetIndexer.getSectionForPosition(i),i);
		}
		sectionKeys = new int[sectionPositions.keySet().size()];
		int i = 0;
		for (Integer key : (Set<Integer>) sectionPositions.keySet()) {
			sectionOffsets.put(key, i);
			sectionKeys[i] = key;
			i++;
		}
		// Adding each offset turns a first cursor row into the header's list position, e.g. rows
		// A, A, C give {A:0, C:2}, then {A:0, C:3}.
		for (Integer key : (Set<Integer>) sectionPositions.keySet()) {
			sectionPositions.put(key, (Integer) sectionPositions.get(key) + (Integer) sectionOffsets.get(key));
		}

	}
}
