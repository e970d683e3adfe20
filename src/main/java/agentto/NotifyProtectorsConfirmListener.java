/*
 * Confirm button of the notify protectors dialog. It sends the notifying message, reloads the list
 * so the message appears, disables the protectors button and closes the dialog.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentActivity;

import android.view.View;

public class NotifyProtectorsConfirmListener implements View.OnClickListener {
	final IncidentActivity activity;
	private final WarningDialog dialog;

	public NotifyProtectorsConfirmListener(IncidentActivity activity, final WarningDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
        IncidentOccurrenceController controller = (IncidentOccurrenceController) IncidentActivity.getController(activity);
        controller.notifyProtectors();
        // requery reloads the cursor's rows, and notifyDataSetChanged then makes the list redraw
        // from them.
        IncidentActivity.getDataSource(activity).getCursor().requery();
        IncidentActivity.getDataSource(activity).notifyDataSetChanged();
        activity.setProtectorsEnabled(false);
        dialog.dismiss();
	}

}
