/*
 * Shows three option buttons, each tagged and given its own click listener that holds this
 * activity. The listeners start the next screens, and when one of them returns RESULT_CODE_OK
 * (500) this screen finishes too, so the flow closes back past it. REQUEST_CODE 555 is the same
 * request code the other screens in this package use.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.CommunicateClickListener;
import agentto.FeatureCategory;
import agentto.ReportingClickListener;
import agentto.SuspicionClickListener;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Mostrar as opções do App Agentto Communicate.
 */
public class Communicate extends AgenttoActivity {

    private View enterpriseComplaintButton;
    private View publicProblemButton;
    private View suspicionButton;
    public static final int RESULT_CODE_OK = 500;
    public static final int REQUEST_CODE = 555;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so the findViewById calls below find the buttons.
        setContentView(R.layout.agenttoservices_bodyguard_service_communicate);
        enterpriseComplaintButton = findViewById(R.id.agenttoServices_bodyguard_service_communicate_enterpriseComplaint_button);
        enterpriseComplaintButton.setTag("enterpriseComplaint");
        enterpriseComplaintButton.setOnClickListener(new CommunicateClickListener(this));
        suspicionButton = findViewById(R.id.agenttoServices_bodyguard_service_communicate_suspicion_button);
        suspicionButton.setTag("suspicion");
        suspicionButton.setOnClickListener(new SuspicionClickListener(this));
        publicProblemButton = findViewById(R.id.agenttoServices_bodyguard_service_communicate_publicProblem_button);
        publicProblemButton.setTag("publicProblem");
        publicProblemButton.setOnClickListener(new ReportingClickListener(this));
        // The base onCreate runs after all buttons have their listeners.
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getScreenTitle()
    {
        return getResources().getString(R.string.shell_control_explorer_console_agentto_communicate);
    }

    @Override
    public FeatureCategory getFeatureCategory() {
        return FeatureCategory.Complaint;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other result code leaves the screen open.
        if (resultCode == RESULT_CODE_OK) {
            finish();
        }
    }
}
