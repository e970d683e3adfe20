/*
 * Dismisses the dialog whichever button was pressed, and nothing else changes.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.content.DialogInterface;

public class DialogCloseListener implements DialogInterface.OnClickListener {
  final OccurrenceCreation creation;
  
  public DialogCloseListener(OccurrenceCreation creation) {
    this.creation = creation;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
