/*
 * Button handler that dismisses the dialog it was built with; onClick uses only the dialog, not
 * the settings reference.
 */
package agentto;

import agentto.application.shell.central.settings.DictionarySettings;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final DictionarySettings settings;
	

	public DismissDialogClickListener(DictionarySettings settings,Dialog dialog) {
			this.settings = settings;
			this.dialog = dialog;
		}

	@Override
	public void onClick(View view) {			
		dialog.dismiss();
	}
}
