/*
 * Retry button of the load-error dialog: it closes the dialog, clears the controller's
 * initiativeSyncTask and asks the controller to reload.
 */
package agentto;

import android.content.DialogInterface;

class ConnectionErrorRetryListener implements DialogInterface.OnClickListener {
  final OccurrenceDataLoader task;
  
  ConnectionErrorRetryListener(OccurrenceDataLoader task) {
    this.task = task;
  }
  
  public void onClick(DialogInterface dialog, int which){
    dialog.dismiss();
    this.task.controller.initiativeSyncTask = null;
    this.task.controller.reload();
  }
}
