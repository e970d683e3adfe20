/*
 * Handles the buttons of the photo hint dialog, chosen by each view's tag. IMAGE, AUDIO and VIDEO
 * open the matching picker through ComplaintController, and SEND submits the complaint; each
 * matched tag first dismisses the dialog.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.view.View;

public class AttachmentTypeClickListener implements View.OnClickListener {
  final OccurrenceCreation creation;
  
  public AttachmentTypeClickListener(OccurrenceCreation creation) {
    this.creation = creation;
  }
  
  public void onClick(View view) {
    // A tag matching none of the four literals does nothing and leaves the dialog open.
    if (view.getTag() == "IMAGE") {
      this.creation.photoHintDialog.dismiss();
      ((ComplaintController) this.creation.controller2).cameraButton_onClick();
    } else if (view.getTag() == "AUDIO") {
      this.creation.photoHintDialog.dismiss();
      ((ComplaintController) this.creation.controller2).audioButton_onClick();
    } else if (view.getTag() == "VIDEO") {
      this.creation.photoHintDialog.dismiss();
      ((ComplaintController) this.creation.controller2).videoButton_onClick();
    } else if (view.getTag() == "SEND") {
      this.creation.photoHintDialog.dismiss();
      ((ComplaintController) this.creation.controller2).submitOccurrence();
    }
  }
}
