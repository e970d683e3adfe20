/*
 * Drives the ChooseIndividuals screen. It lists stored Individuals whose Status is not Invitation,
 * sorted by name, filters them from the search box, and loads photos only for rows on screen. In
 * multi-selection mode, taps toggle ids in selectedIndividuals, which is returned on OK or back.
 * In single mode, a tap returns one id and finishes. The activity must forward its create, resume
 * and destroy hooks here, and ChooseIndividuals_onCreate must run before any click so that the
 * selection list exists.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.console.ChooseIndividuals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ChooseIndividualsController extends BaseController implements TextWatcher, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	//Constants
	public static final String ChosenIndividualsExtra = "EXTRA_CHOSEN_INDIVIDUALS";
	public static final String SelectedIndividualsExtra = "EXTRA_SELECTED_INDIVIDUALS";
	public static final int RESULT_INDIVIDUALS_CHOSEN = 11;
	
	/**
	 * Ids of checked individuals, seeded from the launching intent and returned unchanged if no
	 * row is toggled.
	 */
	private ArrayList selectedIndividuals; 	
	
	//Database fields
	public String logTag = "IndividualsController";
	private String relationshipDatabaseName = "Relationship";
	private String individualTable = "Individual";
	private SQLiteDatabase database = null;
	/**
	 * Search and photo queries both store their cursor here; onTextChanged closes the previous one
	 * before its own query.
	 */
	private Cursor cursor = null;
	private Cursor listCursor = null;
	
	//Search fields
	boolean searchRefreshPending = false;

	public ChooseIndividualsController(Activity activity) {
		super(activity);
	}
	
	public void ChooseIndividuals_onCreate(Bundle savedInstanceState){
		selectedIndividuals = activity.getIntent().getStringArrayListExtra(SelectedIndividualsExtra);
		
		// A missing extra means nothing is preselected.
		if(selectedIndividuals == null)
			selectedIndividuals = new ArrayList();
	}
	
	public void ChooseIndividuals_onResume(){
		
		ChooseIndividuals typedActivity = ((ChooseIndividuals)activity);
		
		// Loads photos for rows visible now; the runnable posted one second later loads them again
		// for rows bound since.
		loadVisiblePhotos(typedActivity.getIndividualsList());
		
		//Creates the list adapter
	    try{
	    	database = DatabaseHelper.openDatabase(activity, relationshipDatabaseName, Context.MODE_PRIVATE, null);
	    	
	    	String[] columns = new String[] { "_id", "IndividualId", "Name", "LastName" };
	        // Invitation rows are left out here as in the search query, so pending invitations
	        // cannot be chosen.
	        listCursor = database.query(individualTable, columns, "Status != 'Invitation'", null, null, null, "Name ASC");
	        typedActivity.startManagingCursor(listCursor);
	        
	        typedActivity.bindIndividuals(listCursor, selectedIndividuals);
	        
	    } catch (Exception e) {
	    	Logger.error(logTag, "Error: " + e);
	    } finally {
			// The database closes here even after a failure, while the cursor is left to the
			// activity to manage.
			if (database != null)
				database.close();
		}
		
		Handler handler = new Handler();
    	// The Handler is created on the calling thread, and the photo load repeats one second
    	// later for rows laid out by then.
    	handler.postDelayed(new IndividualsRefreshRunnable(this), 1000);
	}
	
	public void individualsList_onItemClick(AdapterView parent, View view, int position, long id) {
		
		String individualId = view.getTag().toString();
		
		if(((ChooseIndividuals)activity).getMultiSelection()){
			
			boolean isChecked = ((ChooseIndividuals)activity).toggleCheckBox(view);
			
			// Adds only when newly checked and removes only when newly unchecked, so an id is
			// never held twice.
			if(!selectedIndividuals.contains(individualId) && isChecked)
				selectedIndividuals.add(individualId);
			else if(selectedIndividuals.contains(individualId) && !isChecked)
				selectedIndividuals.remove(individualId);
		}else{
			
			Intent i = new Intent();
			i.putExtra(ChooseIndividuals.individualIdExtraKey, individualId);
			activity.setResult(RESULT_INDIVIDUALS_CHOSEN, i);
			activity.finish();
		}
	}
	
	/**
	 * Sets the chosen list as the result only in multi-selection mode; it returns true in both
	 * modes.
	 */
	public boolean handleBackPressed(){
		
		if(((ChooseIndividuals)activity).getMultiSelection()){
			Intent i = new Intent();
			i.putStringArrayListExtra(ChosenIndividualsExtra, selectedIndividuals);
			activity.setResult(RESULT_INDIVIDUALS_CHOSEN, i);
		}
		return true;
	}
	
	/**
	 * In single-selection mode, this returns just the ids that were passed in, since taps there
	 * never change the list.
	 */
	public void okButton_onClick(View view){
		Intent i = new Intent();
		i.putStringArrayListExtra(ChosenIndividualsExtra, selectedIndividuals);
		activity.setResult(RESULT_INDIVIDUALS_CHOSEN, i);
		activity.finish();
	}
	
	//Destroys the cursor
    public void ChooseIndividuals_onDestroy() {
    	if (cursor != null && !cursor.isClosed())
    		cursor.close();

    	if(listCursor != null && !listCursor.isClosed())
    		listCursor.close();
    }

    public void onTextChanged (CharSequence s, int start, int before, int count) {

    	SQLiteDatabase database = null;
    	ChooseIndividuals element = (ChooseIndividuals)activity;
    	String searchText = element.getSearchEditText().getText().toString().toLowerCase();
    	// The sanitized text feeds the adapter filter, while the raw lowercased text goes into the
    	// SQL LIKE argument.
    	String filterString = StringSanitizer.sanitize(searchText);

    	try{
    		if (cursor != null && !cursor.isClosed())
    			cursor.close();

    		database = DatabaseHelper.openDatabase(activity, relationshipDatabaseName, Context.MODE_PRIVATE, null);
    		String selection = "Name LIKE ? AND Status != 'Invitation'"; 
    		// Typing "an" gives "%an%", matching any Name containing "an"; SQLite's LIKE ignores
    		// ASCII case, and the bound argument keeps quotes out of the SQL.
    		String[] selectionArgs = new String[] { "%" + searchText + "%" };
    		String[] columns = new String[] { "_id", "IndividualId", "Name" };

    		cursor = database.query(individualTable, columns, selection, selectionArgs, null, null, "Name ASC");
    		((ChooseIndividuals)activity).startManagingCursor(cursor);

    		element.bindIndividuals(cursor, selectedIndividuals);
    		IndividualsCursorAdapter adapter = (IndividualsCursorAdapter)((ChooseIndividuals)activity).getIndividualsList().getAdapter();
    		Filter filter = adapter.getFilter();

    		filter.filter(filterString);

    		// At most one delayed photo reload is queued at a time; RefreshResetRunnable clears
    		// the flag after one second, so fast typing gives one reload per second, not one per
    		// keystroke.
    		if(!searchRefreshPending){
    			searchRefreshPending = true;
    			Handler handler = new Handler();
    			handler.postDelayed(new RefreshResetRunnable(this), 1000);
    		}
    	} catch (Exception e) {
    		Logger.error(logTag, "Error: " + e);
    	} finally{
    		if (database != null)
    			database.close();
    	}
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    }

	/**
	 * Any scroll marks the list as loaded; loadVisiblePhotos clears that again.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ChooseIndividuals typedActivity = ((ChooseIndividuals)activity);
		typedActivity.setLoaded(true);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		ChooseIndividuals typedActivity = ((ChooseIndividuals)activity);
		
		switch (scrollState) {
			// Photos load only once scrolling stops, not during a fling or drag.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadVisiblePhotos(view);
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				typedActivity.setLoaded(true);
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				typedActivity.setLoaded(true);
				break;

			default:
				break;
		}
		
		Logger.debug("ChooseIndividualsScroll", "" + scrollState);
	}
	
	public void loadVisiblePhotos(AbsListView view){
		((ChooseIndividuals)activity).setLoaded(false);
		int count = view.getChildCount();

		// Adds one placeholder per visible row whose photo view has no tag; three such rows give
		// "IndividualId IN (?,?,?," before the last comma becomes ")".
		String whereArgs = "IndividualId IN (";
		ArrayList<String> idArgs = new ArrayList<String>();
		for (int i=0 ; i < count ; i++){
			View row = view.getChildAt(i);
			ImageView photo = (ImageView)row.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_photo);
			if (photo != null && photo.getTag() == null){
				whereArgs += "?,";
				idArgs.add(String.valueOf(row.getTag()));
			}
		}

		// No trailing comma means no row needs a photo, so no query runs; this also covers an
		// empty list.
		if (!whereArgs.endsWith(",")) 
			return;

		whereArgs = whereArgs.substring(0, whereArgs.length()-1) + ")"; 

		database = null;
		try{
			database = DatabaseHelper.openDatabase(activity, relationshipDatabaseName, Context.MODE_PRIVATE, null);
			String[] photoColumns = new String[] { "_id", "IndividualId", "Photo" };

			cursor = database.query(individualTable, photoColumns, whereArgs, idArgs.toArray(new String[idArgs.size()]), null, null, null);
			((ChooseIndividuals)activity).startManagingCursor(cursor);

			((ChooseIndividuals)activity).loadPhotos(cursor);
		}catch(Exception ex){
			Logger.error("IndividualsController", "Error: " + ex);
		}finally{
			if (database != null)
				database.close();
		}
	}
}
