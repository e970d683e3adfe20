/*
 * Opens the publish confirmation dialog. Each click inflates a fresh layout, wires its OK and
 * Cancel buttons to listeners that hold this opener, and shows the built dialog.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class IncidentPublishDialogOpener implements View.OnClickListener {
    final IncidentActivity activity;

    public IncidentPublishDialogOpener(IncidentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_incident_publish_dialog, null);

        AlertDialogBuilder smsBuilder = new AlertDialogBuilder(activity);
        smsBuilder.setTitleRes(R.string.agenttoservices_incident_publish);

        Button buttonOk = (Button) newView.findViewById(R.id.agenttoservices_bodyguard_service_incident_publish_button_ok);
        // Both button listeners receive this opener so they can reach the activity and its stored
        // dialog.
        buttonOk.setOnClickListener(new IncidentPublishOkListener(this));

        Button buttonCancel = (Button) newView.findViewById(R.id.agenttoservices_bodyguard_service_incident_publish_button_cancel);
        buttonCancel.setOnClickListener(new IncidentPublishCancelListener(this));
        smsBuilder.setCustomView(newView);
        // Stored on the activity because both button listeners dismiss it through
        // owner.activity.dialog; each later click replaces the stored dialog.
        activity.dialog = smsBuilder.create();
        activity.dialog.show();
    }
}
