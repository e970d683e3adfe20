/*
 * Static entry points that each open a DictionaryDatabase, do one job and close it in finally, so
 * no connection outlives a call. addWords splits free text into tokens and counts or inserts them
 * per scope, syncDictionary replaces unused server words with a list fetched as JSON, and the
 * other methods read, rename or delete entries. Words from user text are stored as used and
 * user-created, while synced words start as unused and not user-created.
 */
package agentto;

import agentto.application.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DictionaryHelper  {

	public static boolean isDictionaryEmpty(Activity context)  {
		
		DictionaryDatabase database = null;
		try {
			database = new DictionaryDatabase(context);
			
			if (database.isEmpty()) 
				return true;
			else			
				return false;
		} finally {
			if(database != null)
				database.close();
		}
	}

	// description: adds the list of words to the database
	public static void addWords(Activity context, String scope, String wordlist)  {

		DictionaryDatabase database = null;
		try {		
			database = new DictionaryDatabase(context);

			// Every listed punctuation or symbol character is a delimiter, so "hello, world!"
			// yields the tokens hello and world.
			StringTokenizer parser = new StringTokenizer(wordlist, " ,;.?\u20a2~\u00b4`^@$:%&!\u00bf*+=><[]{}'\"\\|/#&()\u00b9_\u00b2\u00b3\u00a3\u00a2\u00ac\u00b0\u00ba\u00aa");
			ArrayList<Object> words_list = new ArrayList<Object>();

			while(parser.hasMoreTokens()) 
				words_list.add(parser.nextToken());

			int i = 0;
			int words = new Integer(words_list.size());
			while (i< words) {
				
				String word = (String)words_list.get(i);
				String two_words = "";
				
				// Tokens shorter than three characters are skipped; e.g. in "go to the park" only
				// "the" and "park" are looked up.
				if (word.length() >= 3) {
					
					if (i+1 < words)
						two_words = word + " " + (String)words_list.get(i +1);
						
					// A stored two-word phrase wins over the single word: if "new york" exists in
					// the scope, its count rises and the extra increment also consumes "york". For
					// the last token two_words stays empty.
					if (database.existsInScope(scope, two_words)) {
							database.incrementFrequency(scope, two_words);
							i++;
					} else if (database.existsInScope(scope, word))
						database.incrementFrequency(scope,word);
					else
						database.insertWord(word, 1, scope, true, true);	
				}
				i++;
			}
		} finally {
			if(database != null)
				database.close();
		}
	}
	
	// description: gets the word list from the database for the specified scope
	public static String[] getWordsForScope(Activity context, String scope)  {

		DictionaryDatabase database = null;
		try {
			database = new DictionaryDatabase(context);
			// Keeps the query's order: used words first, then by frequency, then alphabetical.
			return (String[])database.getWordsForScope(scope).toArray(new String[0]);
		} finally {
			if(database != null)
				database.close();
		}
	}
	
	// description: downloads the dictionary from the server and stores the missing words
	public static boolean syncDictionary(Activity context)  {
		
		DictionaryDatabase database = null;		
		try {
			
			String wsURL = context.getString(R.string.shell_control_explorer_autocomplete_getdictionaryWebServiceUrl);

			SharedPreferences userSettings = PreferenceManager.getDefaultSharedPreferences(context);
			// Without a stored PersonId the request sends an empty personId value.
			String personId = userSettings.getString("PersonId", "");
			
			// build the collection of request params
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("personId", personId));
	
			// get Dictionary from server
			String result = WebServiceHelper.get(context.getApplicationContext(), wsURL, params);
			
			// Parse JSON Response
			JSONObject jsonResult = (JSONObject) new JSONTokener(result).nextValue();
			// Expects an object whose GetDictionaryResult array holds objects with Word, Scope and
			// Freq; any missing key throws a JSON exception, caught below, and the method returns
			// false.
			JSONArray jsonDictionary = jsonResult.getJSONArray("GetDictionaryResult");
			
			// insert non-existing words
			database = new DictionaryDatabase(context);
			
			// clean up unused server words
			database.deleteUnused();
			
			// Unused rows deleted above come back if the server still lists them, while pairs
			// already present, such as used or user words, keep their own frequency.
			for (int i = 0; i < jsonDictionary.length(); i++) {
				JSONObject jsonWord = jsonDictionary.getJSONObject(i);
				
				String word = jsonWord.getString("Word");
				String scope = jsonWord.getString("Scope");
				Integer freq = jsonWord.getInt("Freq");
				
				if (!database.existsInScope(scope, word))
					database.insertWord(word, freq.intValue(), scope, false, false);					
			}
			return true;
			
		} catch (Exception e) {
			// Any failure in fetching, parsing or writing ends here with false; words already
			// inserted before the failure stay stored.
			e.printStackTrace();
		} finally {
			if(database != null)
				database.close();
		}
		
		return false;
	}
	
	public static void clearUserWords(Activity context) {
		
		DictionaryDatabase database = null;
		try {
			database = new DictionaryDatabase(context);
			database.deleteUserWords();			
		} finally {
			if(database != null)
				database.close();
		}
	}
	
	public static void removeWord(Activity context, String word) {
		
		DictionaryDatabase database = null;
		try {
			database = new DictionaryDatabase(context);
			database.deleteWord(word);			
		} finally {
			if(database != null)
				database.close();
		}
	}
	
	public static void updateWord(Activity context, String word, String newWord) {
		
		DictionaryDatabase database = null;
		try {
			database = new DictionaryDatabase(context);
			
			// The same symbol set as addWords without the space, so a renamed word may keep its
			// spaces.
			char[] specialCharList = new String(",;.?\u20a2~\u00b4`^@$:%&!\u00bf*+=><[]{}'\"\\|/#&()\u00b9_\u00b2\u00b3\u00a3\u00a2\u00ac\u00b0\u00ba\u00aa").toCharArray();
			
			// Each symbol is first mapped to a comma and every comma is then removed, e.g. "it's"
			// becomes "its" before the rename runs across all scopes.
			for (char c : specialCharList) 				
				newWord = newWord.replace(c, ',');
				
			database.renameWord(word, newWord.replace(",", ""));			
		} finally {
			if(database != null)
				database.close();
		}
	}
	
	public static boolean hasWord(Activity context, String word) {
		
		DictionaryDatabase database = null;
		try {
			database = new DictionaryDatabase(context);
			// Searches every scope, unlike existsInScope.
			return database.existsWord(word);
		} finally {
			if(database != null)
				database.close();
		}
	}
	
	public static String[] getUserWords(Activity context) {
		
		DictionaryDatabase database = null;
		try {
			database = new DictionaryDatabase(context);
			return ((String[])database.getUserWords().toArray(new String[0]));
		} finally {
			if(database != null)
				database.close();
		}
	}
}
