/*
 * Declares a bare activity with no layout or onCreate of its own. It returns null for both the
 * screen title and the feature category.
 */
package agentto.application.agenttoServices.bodyguard.service.Reporting;

import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.FeatureCategory;

public class Teaser extends AgenttoActivity {
	
	@Override
	public String getScreenTitle() {
		return null;
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return null;
	}

}
