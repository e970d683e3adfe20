/*
 * Configures the shared category picker for suspicions. Only the SUSPICION category type is
 * offered, and a chosen category forwards to SuspicionCreation. Confirming sets result code 500
 * and closes the screen.
 */
package agentto.application.agenttoServices.bodyguard.service.Suspicion;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.CategoryPicker;
import agentto.OccurrenceCategoryType;
import agentto.FeatureCategory;

import android.content.Intent;

import java.util.ArrayList;

public class SuspicionCategoryPicker extends CategoryPicker {
    
    @Override
    public Intent createForwardIntent() {
        return new Intent(this, SuspicionCreation.class);
    }
	
	@Override
	public void confirmSelection() {
		// The result is set before finish() so the starting activity receives code 500.
		setResult(500);
		finish();
	}
	
	@Override
	public String getTitleBase() {		
		return getString(R.string.suspicion);
	}

	@Override
	public String getSubtitleText() {
		return getString(R.string.suspicion_category_picker_subtitle);
	}

	@Override
	public ArrayList getOccurrenceTypes() {
		// Each call returns a new one-element list holding the SUSPICION type's string form.
		ArrayList c = new ArrayList();
		c.add(OccurrenceCategoryType.SUSPICION.toString());
		return c;
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Complaint;
	}

	
}
