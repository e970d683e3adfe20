/*
 * Closes the dialog on any button press; the which argument is not read.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {
  final OccurrenceCreation creation;
  
  public DialogDismissListener(OccurrenceCreation creation) {
    this.creation = creation;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
