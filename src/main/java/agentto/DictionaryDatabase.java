/*
 * Wraps a SQLite table of autocomplete words keyed by scope and word, each with a frequency, a
 * used flag and a created-by-user flag. The constructor opens a writable database through
 * DictionaryOpenHelper, so each instance holds an open connection until close is called. Queries
 * return word lists or presence checks, while each write method compiles one parameterized
 * statement, binds its values and closes it in finally. Booleans are stored as 1 or 0, and renames
 * and some deletes act on a word across every scope.
 */
package agentto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class DictionaryDatabase  {

    private static final int databaseVersion = 1;
    private static final String databaseName = "Autocomplete";
    private static final String tableName = "Dictionary";
    private Context context = null;
    
    private SQLiteDatabase database;

    public DictionaryDatabase(Context context)    {
        this.context = context;
        // getWritableDatabase runs the helper's onCreate when the database does not exist yet, so
        // the table is present before any query.
        database = new DictionaryOpenHelper(this.context).getWritableDatabase();
    }

    public void close()   { database.close(); }

    // description: gets the scoped word list from the table, most used first
	public ArrayList getWordsForScope(String scope)  {

		Cursor cursor = null;
	
		ArrayList<Object> list = new ArrayList<Object>();
  
		try {    
			// Used words come first, then higher frequency, then alphabetical; e.g. an unused word
			// with frequency 9 still lists after a used word with frequency 1.
			cursor = database.query(tableName, new String[] { "word" }, " scope=? ", new String[] { scope }, null, null, " used desc,frequency desc,word ");

			if (cursor.moveToFirst())
				do {
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
		} catch (Exception e) {
			// Query errors are printed and swallowed, so the caller gets the rows read so far,
			// possibly an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null) 
				cursor.close();
		}

		return list;
	}
	
    // description: gets the word list from the table
	public ArrayList getUserWords()  {

		ArrayList<Object> list = new ArrayList<Object>();
		
		Cursor cursor = null;
		
		try {
			
			// Only rows with createdByUser=1, sorted case-insensitively; unlike getWordsForScope,
			// exceptions reach the caller once the cursor is closed.
			cursor = database.query(tableName, new String[] { "word" }, " createdByUser=1 ", null, null, null, " word collate nocase");  
			if (cursor.moveToFirst())
				
				// extracts the word list
				do {
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return list;
	}

	// description: returns true if the dictionary is empty, false otherwise
	public boolean isEmpty()  {

		Cursor cursor = null;

		try {    
			cursor = database.query(tableName, new String[] { "word" }, null, null, null, null, null);
			// moveToFirst is false only when the query returned zero rows.
			if (cursor.moveToFirst()) return false; else return true;

		} finally {
			if (cursor != null) 
				cursor.close();
		}
	}
    
    // description: returns true if the word is in the dictionary
	public boolean existsInScope(String scope, String word)  {

		Cursor cursor = null;
		
		try {
			// The condition matches the whole primary key (scope, word), so at most one row can be
			// found.
			cursor = database.query(tableName, null, " scope=? and word=? ", new String[] { scope, word }, null, null, null);
        	if (cursor.moveToFirst())	return true; else  return false;
		} finally {
			if (cursor != null) 
				cursor.close();
		}
	}
    
    // description: returns true if the word is in the dictionary
	public boolean existsWord(String word)  {

		Cursor cursor = null;
		
		try {
			// No scope condition, so a word stored in any scope counts.
			cursor = database.query(tableName, null, " word=? ", new String[] { word }, null, null, null);
        	if (cursor.moveToFirst())	return true; else  return false;
		} finally {
			if (cursor != null) 
				cursor.close();
		}
	}
	
	// description: inserts a new Word into the dictionary
	public void insertWord(String word, int frequency, String scope, boolean used, boolean createdByUser)  {

		SQLiteStatement statement = null;
		
		try {
			// Because (scope, word) is the primary key, inserting an existing pair makes
			// executeInsert throw; DictionaryHelper checks existsInScope first.
			statement = database.compileStatement("insert into " + tableName + " (word,frequency,scope,used,createdByUser) values (?,?,?,?,?) ");
			statement.bindString(1, word);
			statement.bindLong(2, frequency);
			statement.bindString(3, scope);
			
			if(used)
				statement.bindLong(4, 1);
			else
				statement.bindLong(4, 0);
				
			if(createdByUser)
				statement.bindLong(5, 1);
			else
				statement.bindLong(5, 0);
			
			statement.executeInsert();
		} finally {
			if (statement != null) 
				statement.close(); 
		}
	}
	
	// description: updates the frequency of the word in the dictionary
	public void updateFrequency(String word, String scope, int newFrequency, boolean used)  {

		SQLiteStatement statement = null;
		
		try {
			// Only the row with this word and scope changes; if none matches, nothing is updated
			// and no error is raised.
			statement = database.compileStatement("update " + tableName + " set frequency=?, used=? where word=? and scope=? ");
			statement.bindLong(1, newFrequency);
			
			if(used)
				statement.bindLong(2, 1);
			else
				statement.bindLong(2, 0);
			
			statement.bindString(3, word);
			statement.bindString(4, scope);		
			statement.execute();
		} finally {
			if (statement != null) 
				statement.close(); 
		}
	}

	// description: renames the word in every scope
	public void renameWord(String word, String newWord)  {

		SQLiteStatement statement = null;
		
		try {
			// Renames the word in all scopes at once; where the new word already exists in the
			// same scope, the primary key makes the update throw.
			statement = database.compileStatement("update " + tableName + " set word=? where word=? ");
			statement.bindString(1, newWord);
			statement.bindString(2, word);
			statement.execute();

		} finally {
			if (statement != null) statement.close(); 
		}
	}
	
	// description: update to make the word used and increment the frequency
	public void incrementFrequency(String scope, String word)  {

		SQLiteStatement statement = null;
		try {
			// Incrementing inside SQL does the read and write in one statement, and setting used=1
			// keeps the row out of deleteUnused.
			statement = database.compileStatement("update " + tableName + " set frequency=frequency+1, used=1  where scope=? and word=? ");
			statement.bindString(1, scope);
			statement.bindString(2, word);
			statement.execute();
			
		} finally {
			if (statement != null) statement.close(); 
		}
	}

	// description: deletes a word from the dictionary
	public void deleteFromScope(String scope, String word)  {

		SQLiteStatement statement = null;
		try {
			// Removes only the row for this scope, unlike deleteWord.
			statement = database.compileStatement("delete from " + tableName + " where scope=? and word=?");
			statement.bindString(1, scope);
			statement.bindString(2, word);
			statement.execute();
			
		} finally {
			if (statement != null) statement.close(); 
		}
	}
	
	// description: deletes a word from the dictionary
		public void deleteWord(String word)  {

			SQLiteStatement statement = null;
			try {
				// Removes the word from every scope.
				statement = database.compileStatement("delete from " + tableName + " where word=?");
				statement.bindString(1, word);
				statement.execute();
				
			} finally {
				if (statement != null) statement.close(); 
			}
		}
	
	// description: deletes not used records from the dictionary
	public void deleteUnused()  {

		SQLiteStatement statement = null;
		try {
			// Removes rows never marked used, such as server words that
			// DictionaryHelper.syncDictionary inserts with used false.
			statement = database.compileStatement("delete from " + tableName + " where used=0");
			statement.execute();
			
		} finally {
			if (statement != null) statement.close(); 
		}
	}
	
	// description: removes all the user custom words
	public void deleteUserWords()  {

		SQLiteStatement statement = null;
		try {
			// User-created rows are those DictionaryHelper.addWords inserts; synced server rows
			// have createdByUser=0.
			statement = database.compileStatement("delete from " + tableName + " where createdByUser=1");
			statement.execute();
			
		} finally {
			if (statement != null) statement.close(); 
		}
	}
}
