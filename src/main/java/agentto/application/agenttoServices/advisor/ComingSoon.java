/*
 * Shows a fixed screen in the Suggestions feature category: it inflates the advisor suggestions
 * layout and takes its screen title from the suggestions title string, so it has the same title as
 * the suggestions list screen.
 */
package agentto.application.agenttoServices.advisor;

import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.FeatureCategory;

import android.os.Bundle;

public class ComingSoon extends AgenttoActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.agenttoservices_advisor_service_suggestions);
    	super.onCreate(savedInstanceState);
	}
	
	@Override
	public String getScreenTitle() {
		return getResources().getString(R.string.agenttoServices_advisor_service_suggestions_title);
	}
	
	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Suggestions;
	}

}
