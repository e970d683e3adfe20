/*
 * Lets the back key abort the occurrence load by cancelling the loader task, closing its progress
 * dialog and finishing the activity.
 */
package agentto;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
  final OccurrenceDataLoader task;
  
  BackKeyDismissListener(OccurrenceDataLoader task) {
    this.task = task;
  }
  
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.task.cancel(true);
      this.task.progressDialog.dismiss();
      this.task.controller.activity.finish();
    }
    
    // Returns false for every key, so the event is never marked as consumed.
    return false;
  }
}
