/*
 * Yes button of the cancel-complaint dialog: it discards the temporary occurrence, then closes the
 * dialog and ends the activity with result code 500.
 */
package agentto;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
  final ComplaintController controller;
  
  LogoutConfirmListener(ComplaintController complaintController) {
    this.controller = complaintController;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    this.controller.discardTemporaryOccurrence();

    dialog.dismiss();
    this.controller.activity.setResult(500);
    this.controller.activity.finish();
  }
}
