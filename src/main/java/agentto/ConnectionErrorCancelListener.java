/*
 * Cancel button of the load-error dialog: it closes the dialog and finishes the activity that owns
 * the loader's controller.
 */
package agentto;

import android.content.DialogInterface;

class ConnectionErrorCancelListener implements DialogInterface.OnClickListener {
  final OccurrenceDataLoader task;
  
  ConnectionErrorCancelListener(OccurrenceDataLoader task) {
    this.task = task;
  }
  
  public void onClick(DialogInterface dialog, int which){
    dialog.cancel();
    this.task.controller.activity.finish();
  }
}
