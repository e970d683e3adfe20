/*
 * Shows the category grid limited to the HELP type and handles the results of activities it
 * starts. Confirming a selection requests do-not-disturb access. A result of 100 restores the
 * ringer, brings Emergency back with FINISH_PANIC_TASK_KEY so it finishes at once, and closes this
 * picker. A cancelled result shows a warning dialog whose buttons go to the help confirm and
 * cancel listeners. The forward intent targets IncidentManagement and passes on the occurrence
 * type received from Emergency.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.Logger;
import agentto.WarningDialog;
import agentto.AlertDialogBuilder;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.GridCategoryPicker;
import agentto.HelpCategoryCancelListener;
import agentto.HelpCategoryConfirmListener;
import agentto.IncidentAssistController;
import agentto.OccurrenceCategoryType;
import agentto.FeatureCategory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class HelpCategoryPicker extends GridCategoryPicker {

    /**
     * Extra name that Emergency sets to true when it builds a HELP picker intent.
     */
    static public String showWarningExtra = "show_warning";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the warning dialog from a layout inflated without a parent; any exception is logged
     * rather than thrown, so a failure leaves no dialog on screen.
     */
    private void queryCategories() {
        try {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.agenttoservices_bodyguard_service_incident_assist_warning, null);
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setCustomView(layout);
            WarningDialog dialog = builder.create();
            dialog.show();

            Button ok = (Button) layout.findViewById(R.id.agenttoservices_bodyguard_service_incident_assist_warning_button_ok);
            ok.setOnClickListener(new HelpCategoryConfirmListener(this, dialog));

            Button cancel = (Button) layout.findViewById(R.id.agenttoservices_bodyguard_service_incident_assist_warning_button_cancel);
            cancel.setOnClickListener(new HelpCategoryCancelListener(this, dialog));
        } catch (Exception e) {
            Logger.error("ASSIST", "Error showing dialog", e);
        }
    }

    @Override
    public Intent createForwardIntent() {
        Intent intent = new Intent(this, IncidentManagement.class);
        // Copies the type extra received from Emergency, which may be absent and then forwards
        // null.
        intent.putExtra("bodyguard_occurrence_extra_occurrence_type",
                (getIntent().getStringExtra("bodyguard_occurrence_extra_occurrence_type")));
        return intent;
    }

    @Override
    public void confirmSelection() {
        IncidentAssistController.requestDndAccess(this);
    }


    @Override
    public String getTitleBase() {
        return getString(R.string.agenttoServices_bodyguard_service_incident_emergency_asssit_title);
    }

    @Override
    public String getSubtitleText() {
        return getString(R.string.agenttoServices_bodyguard_service_incident_whatIsHappening);
    }

    @Override
    public ArrayList getOccurrenceTypes() {
        // Only the HELP type is offered, so the grid shows help categories alone.
        ArrayList<String> categories = new ArrayList<String>();
        categories.add(OccurrenceCategoryType.HELP.toString());
        return categories;
    }

    @Override
    public FeatureCategory getFeatureCategory() {
        return FeatureCategory.Help;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code.
        switch (resultCode) {
            case 100:
                IncidentAssistController.restoreRinger(this);

                Intent intent = new Intent(this, Emergency.class);
                // CLEAR_TOP removes this picker and anything above an existing Emergency, which
                // then finishes through the extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Emergency.FINISH_PANIC_TASK_KEY, true);
                startActivity(intent);
                this.finish();

                break;

            case Activity.RESULT_CANCELED:
                queryCategories();
                break;
        }
    }

}
