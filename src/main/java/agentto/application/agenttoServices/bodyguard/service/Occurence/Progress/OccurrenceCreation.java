package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.AddressMapPoint;
import agentto.AlertDialogBuilder;
import agentto.AttachmentOpenClickListener;
import agentto.AttachmentRemoveListener;
import agentto.AttachmentTypeClickListener;
import agentto.CloseClickListener;
import agentto.ComplaintController;
import agentto.CreationClickListener;
import agentto.DialogCloseListener;
import agentto.DialogDismissListener;
import agentto.TitleCharCountWatcher;
import agentto.Logger;
import agentto.DescriptionCharCountWatcher;
import agentto.MapPointItem;
import agentto.MessageType;
import agentto.NotificationCategory;
import agentto.Position2;
import agentto.application.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Base activity for creating an occurrence on the map.
 */
public abstract class OccurrenceCreation extends OccurrenceActivity implements
		View.OnClickListener {

	public static final int VALIDATION_OK = 600;

	public static final int TITLE_MAX_LENGTH = 30;

	public static final int DESCRIPTION_MAX_LENGTH = 300;

	public static final int ERROR_NO_SUBJECT = 380;

	public static final int ERROR_NO_DESCRIPTION = 390;

	public EditText titleField;

	public TextView titleCharCount;

	public EditText descriptionField;

	public TextView descriptionCharCount;

	// Controls in drawer
	protected View anonymousContainer;

	protected CheckBox anonymousCheckbox;

	protected Button submitButton;

	// controls in drawer
	protected android.widget.ImageButton cameraButton;

	protected android.widget.ImageButton audioButton;

	protected android.widget.ImageButton videoButton;

	// The AddressMapPoint representing the current marker position
	protected AddressMapPoint presenter;

	// Whether anonymous checkbox is checked
	protected boolean anonymousChecked = false;

	public LinearLayout attachmentsContainer;

	public Button mapCenterButton;

	public ToggleButton mapLayersButton;

	public Dialog hintDialog;

	public Dialog photoHintDialog;

	final View.OnClickListener mapButtonListener = new CreationClickListener(
			this);

	/**
	 * The marker is built only when none exists yet. A saved state restores it at
	 * "occLat"/"occLon". A missing key reads as NaN, and NaN in either value gives a null location
	 * instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (presenter == null) {
			Position2 location;

			if (savedInstanceState != null) {
				// if we have a saved location, initiate the address lookup at
				// the last location
				double lastUpdatedLatitude = savedInstanceState.getDouble(
						"occLat", (Double.NaN));
				double lastUpdatedLongitude = savedInstanceState.getDouble(
						"occLon", (Double.NaN));

				if (Double.isNaN(lastUpdatedLatitude)
						|| Double.isNaN(lastUpdatedLongitude)) {
					location = null;
				} else {
					location = new Position2();
					location.setLatitude(lastUpdatedLatitude);
					location.setLongitude(lastUpdatedLongitude);
				}
			} else {
				// no saved location
				location = null;
			}

			// Set up map locking and Underlying model
			presenter = new AddressMapPoint(this, location);
			// The marker starts unlocked. The map is fitted to it, and then zoom is forced to 17,
			// overriding the fitted level.
			addItems(new MapPointItem[] { presenter });
			presenter.setDraggable(true);

			// Center the map on the marker
			zoomToFitItems();
			setZoomLevel(17);
		}

		getMapView(this).setBuiltInZoomControls(true);

		// Set up input controls
		InputFilter[] titleFilters = { new LengthFilter(TITLE_MAX_LENGTH) };
		titleField = ((EditText) findViewById(R.id.creation_title));
		titleField.setFilters(titleFilters);
		InputFilter[] descriptionFilters = { new LengthFilter(
				DESCRIPTION_MAX_LENGTH) };
		descriptionField = ((EditText) findViewById(R.id.creation_description));
		descriptionField.setFilters(descriptionFilters);

		// Character count display for title
		titleCharCount = (TextView) findViewById(R.id.creation_title_charcount);
		titleField.addTextChangedListener(titleWatcher);
		// Written once here so the label is right before the first edit; the watcher only updates
		// it on later changes.
		updateCharCount(titleField, titleCharCount);

		// Character count display for description
		descriptionCharCount = (TextView) findViewById(R.id.creation_description_label_charcount);
		descriptionField.addTextChangedListener(descriptionWatcher);
		updateCharCount(descriptionField, descriptionCharCount);

		submitButton = (Button) findViewById(R.id.creation_submit);
		submitButton.setOnClickListener(this);

		// Anonymous creation controls
		anonymousContainer = (FrameLayout) findViewById(R.id.creation_anonymous_creation_checkbox_container);
		anonymousCheckbox = (CheckBox) findViewById(R.id.creation_checkbox);
		anonymousCheckbox.setChecked(false);
		anonymousCheckbox.setOnClickListener(this);

		// Attachment buttons
		cameraButton = (ImageButton) this
				.findViewById(R.id.occurrence_send_image_button);
		cameraButton.setOnClickListener(this);

		audioButton = (ImageButton) this
				.findViewById(R.id.occurrence_send_audio_button);
		audioButton.setOnClickListener(this);

		videoButton = (ImageButton) this
				.findViewById(R.id.occurrence_send_video_button);
		videoButton.setOnClickListener(this);

		// If we have attachments, they should appear here...
		attachmentsContainer = (LinearLayout) findViewById(R.id.creation_attachments_container);

		// Must run before the restore branch below, because that branch can show hintDialog and
		// buildHintDialog is where the dialog is created.
		buildHintDialog();

		// Only on a restored state: the attachment rows are rebuilt, and the hint dialog reappears when
		// the controller reports that it was showing.
		if (savedInstanceState != null) {
			((ComplaintController) controller2).showAttachments();
			if (((ComplaintController) controller2).isHintDialogShowing()) {
				hintDialog.show();
			}
		}
	}

	/**
	 * Builds hintDialog but does not show it. The title comes from getHintDialogTitle, which returns
	 * null in this class, and the dialog button closes the dialog.
	 */
	private void buildHintDialog() {
		String title = this.getHintDialogTitle();

		LayoutInflater inflater = (LayoutInflater) OccurrenceCreation.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(
						R.layout.agenttoservices_bodyguard_service_complaint_creation_dialog,
						null, false);

		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
				OccurrenceCreation.this);
		dialogBuilder.setTitle(title);
		dialogBuilder.setCustomView(view);

		hintDialog = dialogBuilder.create();

		Button button = (Button) hintDialog
				.findViewById(R.id.agenttoservices_bodyguard_service_complaint_creation_dialog_button);

		button.setOnClickListener(new CloseClickListener(this));
	}

	protected String getHintDialogTitle() {
		return null;
	}

	protected String getHintText(boolean anonymous) {
		return null;
	}

	// Character count watchers

	private TextWatcher titleWatcher = new TitleCharCountWatcher(this);

	private TextWatcher descriptionWatcher = new DescriptionCharCountWatcher(this);

	private View.OnClickListener photoHintListener = new AttachmentTypeClickListener(
			this);

	/**
	 * True only while the hint dialog exists and is showing.
	 */
	public boolean isHintDialogShowing() {
		return hintDialog != null ? hintDialog.isShowing() : false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Header button 0 gets View.GONE. The subtitle is hidden again on every resume.
		headerBar.setSubtitleVisible(false);
		headerBar.setButtonVisibility(0, View.GONE);
	}

	/**
	 * Called when the anonymous checkbox is toggled.
	 */
	public abstract void onAnonymousToggled(boolean anonymous);

	// -- Getters and setters

	public String getTitleText() {
		return titleField.getText().toString();
	}

	/**
	 * Closes the screen after a submit. Result 500 also closes the pickers that opened it.
	 */
	public void finishCreation() {
		setResult(500);
		finish();
	}

	public String getDescription() {
		return descriptionField.getText().toString();
	}

	public boolean isAnonymous() {
		return anonymousCheckbox.isChecked();
	}

	public void setAnonymous(boolean isAnonymous) {
		anonymousCheckbox.setChecked(isAnonymous);
	}

	public void setAnonymousEnabled(boolean enabled) {
		anonymousCheckbox.setEnabled(enabled);
	}

	public void setAnonymousBackgroundColor(int color) {
		anonymousContainer.setBackgroundColor(color);
	}

	public void setAnonymousTextColor(int textShade) {
		anonymousCheckbox.setTextColor(textShade);
	}

	public abstract String getPhotoHintMessage();

	@Override
	public void onDestroy() {
		// Showing dialogs are dismissed before the activity is destroyed, since a dialog left
		// showing leaks its window.
		if (presenter != null) {
			presenter.onAddressDetailClosed();
			presenter.cancelAddressLookup();
		}

		if (hintDialog != null && hintDialog.isShowing()) {
			hintDialog.dismiss();
		}

		if (photoHintDialog != null && photoHintDialog.isShowing()) {
			photoHintDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		((ComplaintController) controller2).onActivityResult(requestCode,
				resultCode, data);

	}

	// -- Attachments

	public void addAttachment(Bitmap bitmap, Long rowId,
			String pictureLocation, MessageType messageType) {

		// Check to see if this attachment has already been added
		for (int i = 0; i < attachmentsContainer.getChildCount(); i++) {
			// Each strip is tagged with its rowId further down. A strip whose tag equals this
			// rowId ends the method before anything is added.
			Object tag = attachmentsContainer.getChildAt(i).getTag();
			if (rowId == null ? tag == null : rowId.equals(tag)) {
				return;
			}
		}

		// A null bitmap adds nothing, but the closing log line is still written.
		if (bitmap != null) {

			Logger.info("ComplaintCreation",
					"Adding attachment strip to initiative" + rowId);

			if (attachmentsContainer == null) {
				attachmentsContainer = (LinearLayout) findViewById(R.id.complaint_attachments_container);
			}

			LayoutInflater inflater = (LayoutInflater) OccurrenceCreation.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Get parent container
			View attachmentWrapper = inflater
					.inflate(
							R.layout.agenttoservices_bodyguard_service_complaint_attachment_view,
							null);
			attachmentWrapper.setVisibility(View.VISIBLE);
			// This tag is what the duplicate check above reads. The close button below uses this
			// activity as its listener, so its clicks land in onClick's fallback branch.
			attachmentWrapper.setTag(rowId);

			// Main content controls
			ImageView attachmentImage = (ImageView) attachmentWrapper
					.findViewById(R.id.agenttoservice_bodyguard_service_complaint_attachment_image_view);

			TextView attachmentLabel = (TextView) attachmentWrapper
					.findViewById(R.id.agenttoservice_bodyguard_service_complaint_attachment_label_view);

			attachmentImage.setImageBitmap(bitmap);
			attachmentsContainer.addView(attachmentWrapper);
			// The number is the child count after the add, so the third strip is labelled with the
			// evidence text followed by " 3".
			attachmentLabel.setText(getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_evidence)
					+ " "
					+ String.valueOf(attachmentsContainer.getChildCount()));

			// Controls
			attachmentWrapper
					.findViewById(
							R.id.agenttoservice_bodyguard_service_complaint_attachment_close_button_view)
					.setOnClickListener(this);

			// Viewer
			attachmentWrapper
					.setOnClickListener(new AttachmentOpenClickListener(this,
							pictureLocation, messageType));
		}

		Logger.info("ComplaintCreation", "attachment strip for initiative"
				+ rowId + " added");
	}

	public int validateForm() {
		return VALIDATION_OK;
	}

	@Override
	protected ViewGroup getContentContainer() {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.occurrence_creation_drawer_content, null);

		layout.setBackgroundResource(R.drawable.agentto_tiled_bg);
		return layout;
	}

	@Override
	protected void onPanelHidden() {

		// The container has one child until the top bar is first inserted. The first call inflates
		// the bar at index 0; later calls only show it again. Zoom controls stay hidden while this
		// happens and are shown at the end.
		getMapView(this).getZoomButtonsController().setVisible(false);

		LinearLayout layout = (LinearLayout) findViewById(R.id.agentto_occurrence_mapandbar_container);
		if (layout.getChildCount() == 1) {

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater
					.inflate(
							R.layout.agenttoservices_bodyguard_service_incident_expanded_map_top_bar,
							null);

			view.setVisibility(View.VISIBLE);

			// Add the bar to the top of the map
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
							.getDisplayMetrics());

			layout.addView(view, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, height));

			mapCenterButton = (Button) this
					.findViewById(R.id.agenttoservices_bodyguard_service_incident_expanded_map_button_center);
			mapCenterButton.setOnClickListener(mapButtonListener);

			mapLayersButton = (ToggleButton) this
					.findViewById(R.id.agenttoservices_bodyguard_service_incident_expanded_map_button_layers);
			mapLayersButton.setOnClickListener(mapButtonListener);

		} else {
			layout.getChildAt(0).setVisibility(View.VISIBLE);
		}

		getMapView(this).getZoomButtonsController().setVisible(true);
	}

	@Override
	protected void onPanelShown() {

		LinearLayout layout = (LinearLayout) findViewById(R.id.agentto_occurrence_mapandbar_container);

		// Two children means the bar was inserted. GONE keeps it from taking space while the panel
		// is shown.
		if (layout.getChildCount() == 2) {
			layout.getChildAt(0).setVisibility(View.GONE);
		}
		getMapView(this).getZoomButtonsController().setVisible(false);
	}

	@Override
	protected NotificationCategory getNotificationCategory() {
		return NotificationCategory.Information;
	}

	// ----------------------------------------

	/**
	 * Calls the private updateCharCount method in a static Context.
	 * 
	 * @param screen
	 *            The current Context
	 * @param field
	 *            The field who's char count should be updated
	 * @param description
	 *            The field where the char count needs to be diplayed
	 */
	public static void refreshCharCount(OccurrenceCreation screen,
			EditText field, TextView description) {
		screen.updateCharCount(field, description);
	}

	/**
	 * Performs a character count on the given view and displays the results on
	 * the given text view
	 * 
	 * @param editField
	 *            The field that needs to be character counted
	 * @param characterNumberText
	 *            The text field that should be updated with the value of the
	 *            character count on the edit field
	 */
	private void updateCharCount(EditText editField,
			TextView characterNumberText) {

		int currentLength = editField.getText().length();
		// The maximum shown is 300 unless the target label is titleCharCount, in which case it is
		// 30. These match the two LengthFilter limits, so 12 typed title characters read "12/30 ",
		// including the trailing space.
		int maxLength = 300;

		if (characterNumberText.equals(titleCharCount)) {
			maxLength = 30;
		}

		characterNumberText.setText(currentLength + "/" + maxLength + " ");
	}

	@Override
	public void onClick(View view) {
		// onAnonymousToggled runs before anonymousChecked is updated. A subclass therefore sees
		// the new checkbox state but the old field value.
		if (view.equals(anonymousCheckbox)) {
			onAnonymousToggled(anonymousCheckbox.isChecked());
			anonymousChecked = anonymousCheckbox.isChecked();
		} else if (view.equals(submitButton)) {
			((ComplaintController) controller2).sendButton_onClick();
		} else if (view.equals(cameraButton)) {
			((ComplaintController) controller2).cameraButton_onClick();
		} else if (view.equals(audioButton)) {
			((ComplaintController) controller2).audioButton_onClick();
		} else if (view.equals(videoButton)) {
			((ComplaintController) controller2).videoButton_onClick();
		} else {

			// Any other view that uses this listener, such as an attachment close button, gets a
			// confirmation first. The clicked view is handed to the remove listener.
			AlertDialogBuilder builder = new AlertDialogBuilder(
					OccurrenceCreation.this);
			builder.setCancelable(true);
			builder.setContentRes(R.string.agenttoServices_bodyguard_service_occurrence_complaint_confirm_exclude_evidence);
			builder.setNegativeButtonRes(R.string.shell_no,
					new DialogDismissListener(this));
			builder.setPositiveButtonRes(R.string.shell_yes,
					new AttachmentRemoveListener(this, view));

			builder.create().show();
		}
	}

	/**
	 * Displays an error dialog with the appropriate message depending on the
	 * error code provided
	 * 
	 * @param errorCode
	 *            The error code that was thrown
	 */
	public void showValidationError(int errorCode) {

		AlertDialogBuilder builder = new AlertDialogBuilder(
				OccurrenceCreation.this);

		builder.setCancelable(false);
		builder.setTitle(getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error));
		// Every code other than ERROR_NO_DESCRIPTION and ERROR_NO_SUBJECT shows the no-company
		// message. The dialog is not cancelable, so only OK closes it.
		builder.setContent(errorCode == ERROR_NO_DESCRIPTION ? getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_no_description)
				: errorCode == ERROR_NO_SUBJECT ? getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_no_subject)
						: getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_no_company));
		builder.setNeutralButton(getString(R.string.shell_ok),
				new DialogCloseListener(this));
		builder.create().show();
	}

	public boolean isAnonymousDialogShowing() {
		return false;
	}

	public void showHintDialog() {
		// Requires onCreate to have run, since hintDialog is built there. The hint text follows
		// the anonymous checkbox state.
		String text = getHintText(isAnonymous());

		TextView textView = ((TextView) hintDialog
				.findViewById(R.id.complaint_creation_dialog_hint));
		textView.setText(text);

		hintDialog.show();
	}

	public Position2 getLocation() {
		// Never returns null; when the marker has no position, an empty Position2 is returned.
		Position2 position = presenter.getLocation();
		if (position == null) {
			return new Position2();
		}
		return position;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, then leaves map mode, and only then passes shutdown to
		// the controller.
		if (drawer != null && drawer.isOpened()) {
			drawer.animateClose();
		} else if (detailsShown) {
			exitMapMode();
		} else {
			((ComplaintController) controller2).shutDown_onClick(null);
		}
	}

	// -- Take a photo hint

	public void showTakePhotoHint() {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(
						R.layout.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog,
						null);

		// Set up the message of the dialog

		TextView instructions = (TextView) view
				.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message);
		instructions.setText(getPhotoHintMessage());

		// Set up click even handlers for the buttons

		Button photoButton = (Button) view
				.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_photo_button);
		// The four buttons share one listener, so their tags "IMAGE", "AUDIO", "VIDEO" and "SEND"
		// are what tells them apart.
		photoButton.setTag("IMAGE");
		photoButton.setOnClickListener(this.photoHintListener);

		Button audioButton = (Button) view
				.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_audio_button);
		audioButton.setTag("AUDIO");
		audioButton.setOnClickListener(this.photoHintListener);

		Button videoButton = (Button) view
				.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_video_button);
		videoButton.setTag("VIDEO");
		videoButton.setOnClickListener(this.photoHintListener);

		Button sendButton = (Button) view
				.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_send_button);
		sendButton.setTag("SEND");
		sendButton.setOnClickListener(this.photoHintListener);

		// Set up the main container for the dialog

		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
				OccurrenceCreation.this);
		dialogBuilder
				.setTitle(getString(R.string.agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_title));
		dialogBuilder.setCancelable(true);
		dialogBuilder.setCustomView(view);

		// Each call builds a new dialog and replaces photoHintDialog; onDestroy dismisses only the
		// latest one.
		photoHintDialog = dialogBuilder.create();

		photoHintDialog.show();
	}
}
