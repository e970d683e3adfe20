/*
 * Positive-button handler for the delete-all confirmation that clears the user words and then
 * refreshes the settings word list.
 */
package agentto;

import agentto.application.shell.central.settings.DictionarySettings;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener
{
	final DeleteAllWordsMenuListener owner;

	DeleteAllConfirmListener(DeleteAllWordsMenuListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		DictionaryHelper.clearUserWords(owner.settings);
		// The reload runs after the clear so the displayed list matches the now-empty store; it
		// reaches the screen through the owning menu listener's settings reference.
		DictionarySettings.loadWords(owner.settings);	
	}
}
