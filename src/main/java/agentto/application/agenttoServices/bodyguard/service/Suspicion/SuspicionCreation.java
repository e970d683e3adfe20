/*
 * Adapts the shared occurrence creation screen for suspicions, which carry an anonymous choice.
 * onCreate builds a custom anonymous dialog right after the base onCreate. On recreation, it
 * reopens the dialog when the controller, cast to ComplaintController, reports it as showing. Each
 * call to onAnonymousToggled sets the dialog text for the checked state and attaches new listeners
 * to its two buttons, then shows the dialog. The hint text also follows the checked state, and
 * validateForm requires a non-blank subject and a non-blank description.
 */
package agentto.application.agenttoServices.bodyguard.service.Suspicion;

import agentto.AlertDialogBuilder;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;
import agentto.OccurrenceController2;
import agentto.ComplaintController;
import agentto.SuspicionCancelClickListener;
import agentto.SuspicionAcceptClickListener;
import agentto.SuspicionConfirmClickListener;
import agentto.SuspicionRejectClickListener;
import agentto.SuspicionOccurrenceHandler;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuspicionCreation extends OccurrenceCreation implements
		View.OnClickListener {
	
	/**
	 * Both buttons are looked up in the built dialog by buildAnonymousDialog. onAnonymousToggled
	 * replaces their listeners on every toggle.
	 */
	protected Button negativeButton;
	protected Button positiveButton;
	/**
	 * This is null until buildAnonymousDialog runs in onCreate, which is why
	 * isAnonymousDialogShowing checks for null first.
	 */
	public Dialog anonymousDialog;
	protected Dialog confirmDialog;

	// Lets the dialog button listeners store the anonymous choice on this activity.
	public static void setAnonymousSelected(SuspicionCreation creation, boolean anonymousSelected) {
		creation.anonymousChecked = anonymousSelected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built on every creation and before the restore check, so anonymousDialog is already set
		// when that check may show it.
		buildAnonymousDialog();
		
		// Only on recreation. The controller must be a ComplaintController or the cast fails; when
		// isAnonymousDialogShowing returns true the anonymous dialog is opened again.
		if (savedInstanceState != null) {
			ComplaintController complaintController = (ComplaintController) controller2;			
			boolean createOccurrenceConfirmationDialog = complaintController.isAnonymousDialogShowing();
			if (createOccurrenceConfirmationDialog) {
				anonymousDialog.show();
			}
		}
	}

	@Override
	public boolean isAnonymousDialogShowing() {
		// False until buildAnonymousDialog has built the dialog; afterwards it mirrors whether the dialog is
		// on screen.
		if (anonymousDialog != null) {
			return anonymousDialog.isShowing();
		}

		return false;
	}

	@Override
	protected String getHintDialogTitle() {
		return getString(R.string.suspicion_will_register);
	}

	@Override
	protected String getHintText(boolean isChecked) {
		// A true isChecked selects the anonymous wording; false selects the plain wording.
		return isChecked ? getString(R.string.suspicion_creation_dialog_anonymous) : getString(R.string.suspicion_creation_dialog);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bodyguard_suspicion_creation;
	}
	
	private void buildAnonymousDialog() {
		// The custom body is inflated with a null root, so attachToRoot has no effect and the
		// inflated view is returned. It starts with the unchecked message until onAnonymousToggled
		// changes it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View anonymousView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_complaint_creation_anonymous_dialog, null, true);
		((TextView) anonymousView.findViewById(R.id.complaint_creation_anonymous_anonymous_dialog_hint)).setText(R.string.suspicion_anonymous_dialog_message_unchecked);	
		AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.suspicion_anonymous_dialog_header));
		alertDialogBuilder.setCustomView(anonymousView);
		anonymousDialog = alertDialogBuilder.create();
		
		// The button references are kept so onAnonymousToggled can attach listeners before each
		// show.
		negativeButton = (Button) anonymousDialog.findViewById(R.id.agenttoservices_bodyguard_service_complaint_anonymous_dialog_negative_button);
        positiveButton = (Button) anonymousDialog.findViewById(R.id.agenttoservices_bodyguard_service_complaint_anonymous_dialog_positive_button);		
	}
	
    @Override
    public void onAnonymousToggled(boolean isChecked) {
		// Example: when checked, the dialog shows the checked message, with cancel on the negative
		// button and accept on the positive. When unchecked, it shows the unchecked message, with
		// confirm on the negative and reject on the positive.
		if (isChecked) {
			((TextView) anonymousDialog.findViewById(R.id.complaint_creation_anonymous_anonymous_dialog_hint)).setText(R.string.suspicion_anonymous_dialog_message_checked);	
			negativeButton.setOnClickListener(new SuspicionCancelClickListener(this));
			positiveButton.setOnClickListener(new SuspicionAcceptClickListener(this));
		} else {
			((TextView) anonymousDialog.findViewById(R.id.complaint_creation_anonymous_anonymous_dialog_hint)).setText(R.string.suspicion_anonymous_dialog_message_unchecked);	
			negativeButton.setOnClickListener(new SuspicionConfirmClickListener(this));
			positiveButton.setOnClickListener(new SuspicionRejectClickListener(this));
		}

		// The dialog is shown after every toggle in either direction, with the listeners just
		// attached.
		anonymousDialog.show();
	}

	@Override
	protected String getOccurrenceTitle() {
		return getString(R.string.suspicion_description_handle);
	}

	@Override
	protected OccurrenceController2 createController() {
		return  new SuspicionOccurrenceHandler(this);
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.suspicion);
	}

	@Override
	public String getPhotoHintMessage() {
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_suspicion);
	}

	@Override
	public boolean isPttMode() {
		return false;		
	}
	
	@Override
	public int validateForm() {		
		// Each variable is a 0/1 blank flag, not a length: 0 when the trimmed text is empty.
		int subjectLenght = getTitleText().trim().equals("") ? 0 : 1;
		int descriptionLenght = getDescription().trim().equals("") ? 0 : 1;
		// Blank means empty after trim. Returns ERROR_NO_SUBJECT for a blank subject, otherwise
		// ERROR_NO_DESCRIPTION for a blank description, otherwise VALIDATION_OK; subject "Car" with
		// description "" gives ERROR_NO_DESCRIPTION.
		return (subjectLenght == 0 ? ERROR_NO_SUBJECT : descriptionLenght == 0 ? ERROR_NO_DESCRIPTION : VALIDATION_OK);
	}
	
	@Override
	public void enterFullscreen() {

		ViewGroup middleContent = (ViewGroup) findViewById(R.id.agentto_occurrence_activity_middle_content);

		// Hides the category button, the middle content, the expand-map button and the closed
		// strip, so the map takes their space.
		categoryButton.setVisibility(View.GONE);
		middleContent.setVisibility(View.GONE);
		expandMapButton.setVisibility(View.GONE);

		((TextView) findViewById(R.id.occurrence_closed_strip))
				.setVisibility(View.GONE);

		// Enables the map's built-in zoom controls and makes them visible in fullscreen.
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
		// Top padding is forced to 0, and the other sides come from the inherited padding fields.
		layout.setPadding(paddingLeft, 0, paddingRight, paddingBottom);

		// The status is reapplied only when the controller already holds an occurrence.
		if (controller2.occurrence != null) {
			setOccurrenceStatus(true, controller2.occurrence.getStatus());
		}

		expandMapButton.setVisibility(View.VISIBLE);
	}

}
