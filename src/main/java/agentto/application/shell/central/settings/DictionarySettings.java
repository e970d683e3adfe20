/*
 * Shows the user's dictionary words as a list of preferences and rebuilds that list after edits or
 * deletions. Each word row opens its own options dialog whose choices go to
 * WordDialogClickListener, and the public static wrappers give such listeners access to this
 * activity's private reload and edit steps. The edit dialog saves through SaveWordClickListener.
 * Words are read from DictionaryHelper on every reload and when the menu is built, so both follow
 * the stored words rather than a cached copy.
 */
package agentto.application.shell.central.settings;

import agentto.DeleteAllWordsMenuListener;
import agentto.DictionaryHelper;
import agentto.DismissDialogClickListener;
import agentto.SaveWordClickListener;
import agentto.ShowDialogOnClick;
import agentto.WordDialogClickListener;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoPreferenceActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

public class DictionarySettings extends AgenttoPreferenceActivity 
{
	/**
	 * Id given to the delete-all menu item, taken from Menu.FIRST.
	 */
	public final static int DELETE_ALL_MENU_ID = Menu.FIRST;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The theme is set before super.onCreate so it applies to the views the activity creates.
		setTheme(R.style.SettingsTheme);
		
		super.onCreate(savedInstanceState);
		
		// The preference hierarchy must be inflated before loadWords, which looks up the words
		// container by its key.
		addPreferencesFromResource(R.xml.shell_central_settings_dictionarysettings);
		loadWords();
	}
	
	// Lets the word listeners reload the list after a change.
	public static void loadWords(DictionarySettings settings)
	{
		settings.loadWords();
	}
	
	private void loadWords()
	{
		String[] words = DictionaryHelper.getUserWords(this);
		PreferenceCategory wordsContainer = (PreferenceCategory)findPreference(
				getString(R.string.shell_central_settings_dictionarySettings_wordsContainer_key));
		// Clearing first means a reload replaces the rows; without it each reload would append a
		// second copy of every word.
		wordsContainer.removeAll();
		
		// With no stored words the content view is swapped for the no-words resource instead of
		// showing an empty category.
		if (words.length == 0)
		{
			setContentView(R.xml.shell_central_settings_dictionarysettings_nowords);
		}
		else
		{
			wordsContainer.setTitle(R.string.shell_central_settings_dictionarySettings_wordsContainer);
			wordsContainer.setLayoutResource(R.layout.agentto_preference_category_title);
			// Option order matters: edit is index 0 and delete is index 1, the positions the
			// dialog reports to WordDialogClickListener when an item is chosen.
			String[] dialogOptions = new String[]
			{
					getString(R.string.shell_central_settings_dictionarySettings_dialog_editOption),
					getString(R.string.shell_central_settings_dictionarySettings_dialog_deleteOption)
			};
			
			for (String word : words)
			{
				wordsContainer.addPreference(createWordPreference(dialogOptions, word));
			}
		}
		
	}
	
	private Preference createWordPreference(String[] dialogOptions, String word)
	{
		Preference wordPreference = new Preference(getApplicationContext());
		wordPreference.setTitle(word);
		wordPreference.setLayoutResource(R.layout.agentto_preference_category);
		
		// The options dialog is built now, titled with the word, so ShowDialogOnClick only has to
		// show it when the row is clicked.
		AlertDialog optionsDialog = createOptionsDialog(word, dialogOptions);			
		wordPreference.setOnPreferenceClickListener(new ShowDialogOnClick(this, optionsDialog));
		
		return wordPreference;
	}
	
	private AlertDialog createOptionsDialog(String word, String[] dialogOptions)
	{
		AlertDialog.Builder optionsDialog = new AlertDialog.Builder(this);
		optionsDialog.setTitle(word);
		optionsDialog.setItems(
				dialogOptions,
				new WordDialogClickListener(this, word));
		
		return optionsDialog.create();
	}
	
	// Lets the word listeners open the edit dialog for a word.
	public static void showEditDialog(DictionarySettings settings, String word)
	{
		settings.showEditDialog(word);
	}
	
	private void showEditDialog(String word)
	{
		// A new dialog is built on every call and prefilled with the word; the original word also
		// goes to SaveWordClickListener together with the edit field, so the save step has both
		// the old and the new text.
		Dialog editDialog = new Dialog(this);
		editDialog.setTitle(R.string.shell_central_settings_dictionarySettings_editDialog_title);
		editDialog.setContentView(R.layout.shell_central_settings_dictionarysettings_editdialog);
		editDialog.setCancelable(true);
		
		EditText editText = (EditText)editDialog.findViewById(R.id.shell_central_settings_dictionarySettings_editDialog_word);
		editText.setText(word);
		
		Button positiveButton = (Button) editDialog.findViewById(R.id.shell_central_settings_dictionarySettings_editDialog_positiveButton);
	    positiveButton.setOnClickListener(new SaveWordClickListener(this, editText, word, editDialog));
	    
	    Button negativeButton = (Button) editDialog.findViewById(R.id.shell_central_settings_dictionarysettings_editdialog_negativeButton);
	    negativeButton.setOnClickListener(new DismissDialogClickListener(this, editDialog));	    
	    	    
	    editDialog.show();
	}
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The item is added only when stored words exist, so an empty dictionary gets no
		// delete-all option.
		if(DictionaryHelper.getUserWords(this).length != 0)
		{
			menu.add(0, DELETE_ALL_MENU_ID, 1, getString(R.string.shell_central_settings_dictionarySettings_wordsContainer_deleteAll)).setIcon(android.R.drawable.ic_menu_delete);
			menu.getItem(0).setOnMenuItemClickListener(new DeleteAllWordsMenuListener(this));
		}
		
		return super.onCreateOptionsMenu(menu);
	}	
}
