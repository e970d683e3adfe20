/*
 * Shows a fixed screen. onCreate sets its content layout, getScreenTitle reads the title from a
 * string resource, and getFeatureCategory files the screen under FeatureCategory.Complaint.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.FeatureCategory;

import android.os.Bundle;

public class PublicProblemTeaser extends AgenttoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the content view is already in place
		// while the base onCreate executes.
		setContentView(R.layout.agenttoservices_bodyguard_service_communicate_publicproblem );
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public String getScreenTitle() {
		return getResources().getString(R.string.shell_control_explorer_console_agentto_communicate_public);
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Complaint;
	}
}
