/*
 * Save button handler for the word edit dialog. It reads the typed text and rejects it if the
 * dictionary already has that word. Otherwise it replaces the original word, refreshes the list
 * and closes the dialog.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.central.settings.DictionarySettings;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class SaveWordClickListener implements View.OnClickListener {
	private final EditText editText;
	private final String originalWord;
	private final Dialog dialog;
	final DictionarySettings settings;


	public SaveWordClickListener(DictionarySettings settings, EditText editText, String originalWord, Dialog dialog) {
			this.settings = settings;
			this.editText = editText;
			this.originalWord = originalWord;
			this.dialog = dialog;
		}

	@Override
	public void onClick(View view) {
		String newWord = editText.getText().toString();
		// The replacement happens only when the new text is not already stored, which prevents
		// duplicate entries.
		if (!DictionaryHelper.hasWord(settings, newWord)) {
			DictionaryHelper.updateWord(settings, originalWord, newWord);
			DictionarySettings.loadWords(settings);
			// The dialog is dismissed only on success; on rejection it stays open so the user can
			// change the text after the toast.
			dialog.dismiss();
		} else {
			Toast.makeText(settings, settings.getString(R.string.shell_central_settings_dictionarySettings_editDialog_wordExist), Toast.LENGTH_SHORT).show();
		}
	}
}
