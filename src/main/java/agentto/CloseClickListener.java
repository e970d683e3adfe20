/*
 * Closes the hint dialog and ends the creation activity with result code 500, the same code
 * LogoutConfirmListener sets.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
  final OccurrenceCreation creation;
  
  public CloseClickListener(OccurrenceCreation creation) {
    this.creation = creation;
  }
  
  public void onClick(View view) {
    this.creation.hintDialog.dismiss();
    this.creation.setResult(500);
    this.creation.finish();
  }
}
