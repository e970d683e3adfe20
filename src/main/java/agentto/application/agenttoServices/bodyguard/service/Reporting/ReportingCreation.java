/*
 * Adapts the shared occurrence creation screen for reports. After the base onCreate it hides the
 * anonymous checkbox, makes its container background transparent and relabels the submit button,
 * and isAnonymous returns false. It supplies its layout, a ReportingPresenter controller, titles
 * and hint strings. Its validateForm requires a non-blank subject and a non-blank description. The
 * fullscreen methods hide the category button, middle content and expand-map button around the
 * map, then restore them.
 */
package agentto.application.agenttoServices.bodyguard.service.Reporting;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;
import agentto.OccurrenceController2;
import agentto.ReportingPresenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ReportingCreation extends OccurrenceCreation {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// anonymousCheckbox, anonymousContainer and submitButton are inherited fields, and they
		// are touched only after the base onCreate has run.
		super.onCreate(savedInstanceState);
		
    	this.anonymousCheckbox.setVisibility(View.GONE);
    	
		this.anonymousContainer.setBackgroundColor(Color.TRANSPARENT);
		this.submitButton.setText(R.string.reporting_send);
	}

	@Override
    protected String getOccurrenceTitle() {
		return getString(R.string.reporting_description_handle);
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.bodyguard_publicproblem_creation;
	}

	@Override
	protected OccurrenceController2 createController() {
		return new ReportingPresenter(this);
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.reporting);
	}

	@Override
	public int validateForm() {
		// Despite the names, each variable is a flag: 0 for a blank field and 1 otherwise. They
		// are not lengths.
		int subjectLenght = getTitleText().trim().equals("") ? 0 : 1;
		int descriptionLenght = getDescription().trim().equals("") ? 0 : 1;
		
		// Blank means empty after trim. Returns ERROR_NO_SUBJECT for a blank subject, otherwise
		// ERROR_NO_DESCRIPTION for a blank description, otherwise VALIDATION_OK; subject "Leak" with
		// description "  " gives ERROR_NO_DESCRIPTION.
		return (subjectLenght == 0 ? ERROR_NO_SUBJECT : descriptionLenght == 0 ? ERROR_NO_DESCRIPTION : VALIDATION_OK);
	}
	
	@Override
	public String getPhotoHintMessage() {
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_communicate);
	}

	@Override
	public boolean isPttMode() {
		return false;
	}

	@Override
	public boolean isAnonymous() {
		return false;
	}

	@Override
	protected String getHintDialogTitle() {
		return getString(R.string.reporting_will_register);
	}

	@Override
	protected String getHintText(boolean isChecked) {
		// isChecked is ignored, so the same dialog text appears whether or not the option is
		// checked.
		return getString(R.string.reporting_creation_dialog);
	}
    
    @Override
    public void onAnonymousToggled(boolean isChecked) {
	}
    
    @Override
    public void enterFullscreen() {

		ViewGroup middleContent = (ViewGroup) findViewById(R.id.agentto_occurrence_activity_middle_content);

		// Hides the category button, the middle content, the expand-map button and the closed
		// strip, so the map can take their space.
		categoryButton.setVisibility(View.GONE);
		middleContent.setVisibility(View.GONE);
		expandMapButton.setVisibility(View.GONE);

		((TextView) findViewById(R.id.occurrence_closed_strip))
				.setVisibility(View.GONE);

		// Turns on the map's built-in zoom controls and makes them visible while in fullscreen.
		createMapView().setBuiltInZoomControls(true);
		createMapView().getZoomButtonsController()
				.getZoomControls().setVisibility(View.VISIBLE);
	}

	@Override
	public void exitFullscreen() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.occurrence_center_layout);
		ViewGroup middleContent = (ViewGroup) findViewById(R.id.agentto_occurrence_activity_middle_content);

		categoryButton.setVisibility(View.VISIBLE);
		middleContent.setVisibility(View.VISIBLE);
		// Top padding is forced to 0, and the other three sides come from the inherited padding
		// fields.
		layout.setPadding(paddingLeft, 0, paddingRight, paddingBottom);

		// The status display is reapplied only when the controller holds an occurrence. With none,
		// the status views are left as they are.
		if (controller2.occurrence != null) {
			setOccurrenceStatus(true, controller2.occurrence.getStatus());
		}

		expandMapButton.setVisibility(View.VISIBLE);
	}

}
