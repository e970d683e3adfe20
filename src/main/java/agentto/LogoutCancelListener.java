/*
 * No button of the cancel-complaint dialog: it closes the dialog and leaves the complaint in
 * progress.
 */
package agentto;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
  final ComplaintController controller;
  
  LogoutCancelListener(ComplaintController complaintController) {
    this.controller = complaintController;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
