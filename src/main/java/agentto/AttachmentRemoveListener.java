/*
 * Confirms removal of one attachment row from the creation screen's attachment list. It scans the
 * container's children for the row holding the pressed close button and has the controller delete
 * that attachment by the row's Long tag. It then renumbers the rows after it, removes the row and
 * dismisses the dialog.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AttachmentRemoveListener implements DialogInterface.OnClickListener {
  final OccurrenceCreation creation;
  private final View closeButton;
  
  public AttachmentRemoveListener(OccurrenceCreation creation, View closeButton) {
    this.creation = creation;
    this.closeButton = closeButton;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    View updateViews = null;
    // Stays at Integer.MAX_VALUE until the match is found, so no row before the removed one is
    // renumbered.
    int currentRemovedViewIndex = 2147483647;
    View v;
    for (int i = 0; i < this.creation.attachmentsContainer.getChildCount(); i++) {
      v = this.creation.attachmentsContainer.getChildAt(i);
      
      ImageView remove = (ImageView) v.findViewById(R.id.agenttoservice_bodyguard_service_complaint_attachment_close_button_view);
      
      if (this.closeButton.equals(remove)) {
        ((ComplaintController) this.creation.controller2).attachmentClose_onClick(((Long) v.getTag()).longValue());
        updateViews = v;
        currentRemovedViewIndex = i;
      }
      
      // Renumber the labels of the attachments that follow the removed one
      if (i > currentRemovedViewIndex) {
        // Each following row gets its current index i, which is its 1-based position once the
        // removed row is gone. For example, removing index 1 of three rows relabels the row at
        // index 2 with " 2".
        TextView label = (TextView) v.findViewById(R.id.agenttoservice_bodyguard_service_complaint_attachment_label_view);
        
        label.setText(this.creation.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_evidence) + " " + i);
      }
    }
    // Removal waits until after the loop so child indexes do not shift during the scan. With no
    // match, nothing is removed and the dialog just closes.
    if (updateViews != null) {
      this.creation.attachmentsContainer.removeView(updateViews);
    }
    
    dialog.dismiss();
  }
}
