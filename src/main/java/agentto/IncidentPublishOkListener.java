package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.view.View;

class IncidentPublishOkListener implements View.OnClickListener {
    final IncidentPublishDialogOpener owner;

    IncidentPublishOkListener(IncidentPublishDialogOpener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        IncidentOccurrenceController controller = (IncidentOccurrenceController) IncidentActivity.getController(owner.activity);
        // publishOccurrence queues nothing when the scope is already RECKONED; the publish-button,
        // scope and list steps below run either way.
        controller.publishOccurrence();
        owner.activity.disablePublishButton();
        IncidentActivity.getController(owner.activity).setOccurrenceState(OccurrenceScope.RECKONING);
        IncidentActivity.getDataSource(owner.activity).getCursor().requery();
        IncidentActivity.getDataSource(owner.activity).notifyDataSetChanged();

        owner.activity.dialog.dismiss(); //button Ok
    }
}
