/*
 * Menu item handler that asks for confirmation before deleting every user word. It builds an alert
 * dialog on the DictionarySettings screen. Only the positive button is wired to
 * DeleteAllConfirmListener, which does the deletion.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.central.settings.DictionarySettings;

import android.app.AlertDialog;
import android.view.MenuItem;

public class DeleteAllWordsMenuListener implements MenuItem.OnMenuItemClickListener
{
	final DictionarySettings settings;

	public DeleteAllWordsMenuListener(DictionarySettings settings)
	{
		this.settings = settings;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) 
	{
		// The settings activity serves as the dialog's context, and DeleteAllConfirmListener later
		// reads it back through this listener.
		AlertDialog.Builder ad  = new AlertDialog.Builder(settings);
		ad.setIcon(android.R.drawable.ic_dialog_alert);
		ad.setTitle(R.string.shell_central_settings_dictionarySettings_wordsContainer_deleteAll_dialogTitle);
		ad.setMessage(R.string.shell_central_settings_dictionarySettings_wordsContainer_deleteAll_dialogMessage);
		ad.setPositiveButton(R.string.shell_central_settings_dictionarySettings_wordsContainer_deleteAll_dialogPositiveButton  , new DeleteAllConfirmListener(this));
		// A null listener leaves the button with the dialog's default behaviour of closing it, so
		// cancelling deletes nothing.
		ad.setNegativeButton(R.string.shell_central_settings_dictionarySettings_wordsContainer_deleteAll_dialogNegativeButton, null);
		ad.show();
		// Returning true tells the menu the click was consumed.
		return true;
	}
}
