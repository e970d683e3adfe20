/*
 * List dialog handler for a dictionary word. The first item closes the list and opens the edit
 * dialog for the word; any other item removes the word and refreshes the list.
 */
package agentto;

import agentto.application.shell.central.settings.DictionarySettings;

import android.content.DialogInterface;

public class WordDialogClickListener implements DialogInterface.OnClickListener {
	private String currentWord;
	private final String word;
	final DictionarySettings settings;

	public WordDialogClickListener(DictionarySettings settings, String word) {
		this.settings = settings;
		this.word = word;
		this.currentWord = word;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		if (item == 0) {
			// The list dialog is closed before the edit dialog opens, so the two are not stacked.
			dialog.dismiss();
			DictionarySettings.showEditDialog(settings, word);
		} else {
			// Removes the word this listener was created for.
			DictionaryHelper.removeWord(settings, currentWord);																										
			DictionarySettings.loadWords(settings);	
		}
	}
}
