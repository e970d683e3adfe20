/*
 * SQLiteOpenHelper that creates the Dictionary table with a composite primary key on scope and
 * word; on a version change it drops and rebuilds the table, discarding every stored word.
 */
package agentto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DictionaryOpenHelper extends SQLiteOpenHelper {
	DictionaryOpenHelper(Context context) {
		// Name and version 1 match DictionaryDatabase's constants; raising the version triggers
		// onUpgrade.
		super(context, "Autocomplete", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	    	
	    db.execSQL( "CREATE TABLE Dictionary " +
	    			"           (scope TEXT NOT NULL, " +
	    			"			word TEXT NOT NULL, " +
	    			"				frequency INTEGER NOT NULL, " +
	    			"				used INTEGER NOT NULL," +
	    			"				createdByUser INTEGER NOT NULL, " +
	    		    "		    PRIMARY KEY (scope, word))");		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    
		Logger.warn("Example", "Upgrading database, this will drop tables and recreate.");
		db.execSQL("DROP TABLE IF EXISTS " + "Dictionary");
		onCreate(db);
	}
}
