/*
 * Cancel button of the publish dialog; it dismisses the dialog that the opener stored on the
 * activity.
 */
package agentto;

import android.view.View;

class IncidentPublishCancelListener implements View.OnClickListener {
    final IncidentPublishDialogOpener owner;

    IncidentPublishCancelListener(IncidentPublishDialogOpener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.dialog.dismiss(); //button cancel
    }
}
