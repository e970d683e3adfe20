/*
 * Configures the shared category picker for reports. Only the REPORT category type is offered, and
 * a chosen category forwards to ReportingCreation. Confirming sets result code 500 and closes the
 * screen.
 */
package agentto.application.agenttoServices.bodyguard.service.Reporting;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.CategoryPicker;
import agentto.OccurrenceCategoryType;
import agentto.FeatureCategory;

import android.content.Intent;

import java.util.ArrayList;

public class ReportingCategoryPicker extends CategoryPicker {
    
    @Override
    public Intent createForwardIntent() {
        return new Intent(this, ReportingCreation.class);
    }

	@Override
	public void confirmSelection() {
		// The result code is set before finish() so it reaches the activity that started this
		// picker.
		setResult(500);
		finish();
	}

	@Override
	public String getTitleBase() {		
		return getString(R.string.reporting);
	}

	@Override
	public String getSubtitleText() {
		return getString(R.string.reporting_category_picker_subtitle);
	}
	
    @Override
    public ArrayList getOccurrenceTypes() {
		// Each call builds a new one-element list, so a caller that changes it does not affect
		// later calls.
		ArrayList c = new ArrayList();
		c.add(OccurrenceCategoryType.REPORT.toString());
		return c;
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Complaint;
	}


}
