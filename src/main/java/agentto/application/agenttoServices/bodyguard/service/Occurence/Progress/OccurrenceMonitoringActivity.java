/*
 * Shows a saved occurrence on a map with a details panel and a read-more dialog holding its title,
 * description and web link. showOccurrenceDetails copies values from controller2.occurrence into
 * this activity's fields (reference number, title, description, link, link code, anonymous flag),
 * and the views are filled from those fields. When no link is known yet, fillReadMoreView shows a
 * spinning image and may start an IncidentUpdateTask. onSelected then reloads the occurrence and,
 * once a link exists, sends an empty message to handler, and refreshLink replaces the spinner with
 * the link. The expanded-map top bar is inflated once and afterwards only shown or hidden as the
 * panel moves.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.AlertDialogBuilder;
import agentto.DatabaseHelper;
import agentto.IncidentUpdateTask;
import agentto.Logger;
import agentto.MapPointItem;
import agentto.MonitoringHandler;
import agentto.NotificationCategory;
import agentto.Occurrence;
import agentto.OccurrenceController2;
import agentto.OccurrenceLocationView;
import agentto.OccurrenceScope;
import agentto.OccurrenceStatus;
import agentto.SatelliteToggleClickListener;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Base activity for following the progress of an existing occurrence.
 */
public abstract class OccurrenceMonitoringActivity extends OccurrenceActivity
		implements View.OnClickListener {

	public boolean anonymous;

	private TextView linkView;

	private Dialog readMoreDialog;

	private TextView linkCodeView;

	private Button readMoreButton;

	protected OccurrenceLocationView presenter;

	public View detailsView;

	private String title2;

	private String description;

	private String referenceNumber;

	private String link;

	private String linkCode;

	private ImageView spinner;

	public Handler handler;

	public Button mapCenterButton;

	public ToggleButton mapLayersButton;

	final View.OnClickListener mapButtonListener = new SatelliteToggleClickListener(
			this);

	protected abstract String getAnonymousStripText();

	protected abstract String getLinkMessage();

	public OccurrenceMonitoringActivity() {

		// handler is created in the constructor, so it already exists when onSelected sends to it.
		handler = new MonitoringHandler(this);

	}

	/**
	 * These static accessors reach the private link fields through an activity instance; setLink
	 * and setLinkCode only store values and refresh no view.
	 */
	public static void setLink(OccurrenceMonitoringActivity activity,
			String link) {
		activity.link = link;
	}

	public static String getLink(OccurrenceMonitoringActivity activity) {
		return activity.link;
	}

	public static void setLinkCode(OccurrenceMonitoringActivity activity,
			String linkCode) {
		activity.linkCode = linkCode;
	}

	public static String getLinkCode(OccurrenceMonitoringActivity activity) {
		return activity.linkCode;
	}

	public static String getReferenceNumber(OccurrenceMonitoringActivity activity) {
		return activity.referenceNumber;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Binding right after the base onCreate sets detailsView and readMoreButton, which
		// showOccurrenceDetails and onClick later use.
		bindDetailsViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume hides the header subtitle and sets header button 0 to View.GONE.
		headerBar.setSubtitleVisible(false);
		headerBar.setButtonVisibility(0, View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Only a created and showing dialog is dismissed; the dialog object is kept, so the next
		// read-more click shows it again.
		if(readMoreDialog!=null && readMoreDialog.isShowing()){
			readMoreDialog.dismiss();
		}
	}

	public void bindOccurrence() {

		// Try to get a location from the occurrence if it's available
		Occurrence m = this.controller2.occurrence;

		// The marker is added at most once: only when the occurrence has a position, no presenter
		// exists yet and the id is not -1.
		if (m != null && m.getPosition() != null && presenter == null
				&& m.getId() != -1) {

			presenter = new OccurrenceLocationView(this, m.getPosition());
			addItems(new MapPointItem[] { presenter });
			presenter.updateOverlayPosition();
		}

		// Zoom into the location of the occurrence if it's available
		zoomToFitItems();
		// Fitting the items runs first, but the level is then forced to 17, so the final zoom is
		// 17 whatever the fit chose.
		setZoomLevel(17);
	}

	/**
	 * Binds the controls of the details panel.
	 */
	protected void bindDetailsViews() {

		disableCategoryButton();

		detailsView = findViewById(R.id.complaint_read_details);

		// The company-name row is hidden in the panel; fillReadMoreView hides the same id inside
		// the dialog.
		detailsView.findViewById(R.id.complaint_read_details_company_name)
				.setVisibility(View.GONE);

		// -- Read more

		readMoreButton = (Button) detailsView
				.findViewById(R.id.complaint_read_details_read_more);

		readMoreButton.setOnClickListener(this);
	}

	@Override
	protected ViewGroup getContentContainer() {
		// No container view is supplied here; the details panel is found by id in
		// bindDetailsViews.
		return null;
	}

	public void showOccurrenceDetails() {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		// Any exception while reading the occurrence or the category table is logged and
		// swallowed; fields assigned before the failure keep their new values.
		try {

			// Store the reference number
			referenceNumber = controller2.occurrence.getOccurrenceId();

			// Store the title of occurrence
			title2 = controller2.occurrence.getTitle();

			// Store the description of occurrence
			description = controller2.occurrence.getDescription();

			// Store the link of occurrence
			link = controller2.occurrence.getWebAddress();
			// anonymous is true only when the scope equals OccurrenceScope.ANONYMOUS;
			// fillReadMoreView reads it later.
			linkCode = controller2.occurrence.getPassword();

			// Display type of occurrence
			anonymous = controller2.occurrence.getOccurenceScope().equals(
					OccurrenceScope.ANONYMOUS);

			long categoryRowId = controller2.occurrence.getCategoryRowId();

			// Status of the occurrence
			OccurrenceStatus statusType = controller2.occurrence.getStatus();

			TextView titleView = ((TextView) detailsView
					.findViewById(R.id.complaint_read_details_title));

			titleView.setText(title2);

			TextView complaintAnonymousStrip = (TextView) this
					.findViewById(R.id.complaint_read_details_anonymous_strip);

			if (!anonymous) {
				complaintAnonymousStrip.setVisibility(View.GONE);
			} else {
				complaintAnonymousStrip.setVisibility(View.VISIBLE);
				complaintAnonymousStrip.setText(getAnonymousStripText());
			}

			// Check to see if occurrence has been closed
			if (statusType.equals(OccurrenceStatus.SOLVED)
					|| statusType.equals(OccurrenceStatus.CANCELED)
					|| statusType.equals(OccurrenceStatus.TERMINATED)) {
				// For SOLVED, CANCELED or TERMINATED, setOccurrenceClosed receives the inverse of
				// anonymous; every other status shows the shut-down button.
				setOccurrenceClosed(!anonymous);
			} else {
				this.shutDownButton.setVisibility(View.VISIBLE);
			}

			// Show category of occurrence
			if (categoryRowId > 0) {
				// The category is looked up only for a row id above 0; a value of 0 or below
				// leaves the button text unchanged.
				db = DatabaseHelper.openDatabase(this, "Occurrence",
						Context.MODE_PRIVATE, null);

				// The row is selected by _id; if moveToFirst finds no row, the button text stays
				// as it was.
				cursor = db.query("Category", null, "_id = "
						+ String.valueOf(categoryRowId), null, null, null, null);

				if (cursor.moveToFirst()) {
					// The Name column holds a string resource name, which getIdentifier resolves
					// to an id in this package before it is passed to setText.
					categoryButton.setText(this
							.getResources()
							.getIdentifier(
									cursor.getString(cursor
											.getColumnIndex("Name")),
									"string", getPackageName()));
				}
			}

		} catch (Exception ex) {
			Logger.error("OCCURRENCE", "", ex);
		} finally {

			// Both handles are closed in finally on success or failure; each null check covers a
			// failure that came before that handle was opened.
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(View button) {
		// Only the read-more button is handled; clicks from any other view do nothing here.
		if (button.equals(readMoreButton)) {
			// Built once and reused. fillReadMoreView fills it only on the first open, so later opens
			// show the values from that time.
			if (readMoreDialog == null) {
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View readMoreView = inflater.inflate(
						R.layout.complaint_read_more, null);

				AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
						this);

				// The view is filled before the dialog is built from it.
				fillReadMoreView(readMoreView);

				dialogBuilder.setCancelable(true);

				dialogBuilder.setCustomView(readMoreView);

				readMoreDialog = dialogBuilder.create();
			}

			readMoreDialog.show();
		}
	}

	public void fillReadMoreView(View view) {

		// Anonymous layout
		LinearLayout anonymousLayout = (LinearLayout) view
				.findViewById(R.id.complaint_read_more_anonymous_layout);

		// anonymous keeps its default of false unless showOccurrenceDetails has run.
		if (anonymous) {
			anonymousLayout.setVisibility(View.VISIBLE);
			TextView anonymousTextView = (TextView) anonymousLayout
					.findViewById(R.id.complaint_read_more_anonymous_strip);
			anonymousTextView.setText(getAnonymousStripText());
		} else {
			anonymousLayout.setVisibility(View.GONE);
		}

		// Company field
		view.findViewById(R.id.complaint_read_details_company_name)
				.setVisibility(View.GONE);

		// Title
		((TextView) view.findViewById(R.id.complaint_read_details_title))
				.setText(title2);

		// Description
		if (description != null && !description.equals("")
				&& !description.equals("null")) {
			((TextView) view.findViewById(R.id.complaint_read_details_detail))
					.setText(description);
		}

		// Link
		((TextView) view.findViewById(R.id.complaint_read_details_link_message))
				.setText(getLinkMessage());

		// Both views are kept in fields so showLoadedLink can fill them once the link is loaded.
		linkView = (TextView) view
				.findViewById(R.id.complaint_read_details_link);

		linkCodeView = (TextView) view
				.findViewById(R.id.complaint_read_details_code);

		// Check to see if complain has a link address
		if (link == null || link.equals("") || link.equals("null")) {

			// A link that is null, empty or the literal text "null" counts as missing. INVISIBLE
			// keeps the link's space, and the spinner stored in its field tells onSelected that a
			// link is awaited.
			linkView.setVisibility(View.INVISIBLE);
			spinner = (ImageView) view
					.findViewById(R.id.complaint_read_details_spinner);
			spinner.setVisibility(View.VISIBLE);

			Animation spinAnimation = AnimationUtils.loadAnimation(
					this.getApplicationContext(), R.anim.rotate_infinte);
			spinner.startAnimation(spinAnimation);

			// The update task starts only for a reference number that passes the same three-way
			// test; otherwise the spinner turns with no request behind it.
			if (referenceNumber != null && !referenceNumber.equals("")
					&& !referenceNumber.equals("null")) {
				IncidentUpdateTask task = new IncidentUpdateTask(this, null);
				task.execute();
			}

		} else {

			linkView.setText(link);

			if (linkCode != null && !linkCode.equals("")
					&& !linkCode.equals("null")) {
				// The "#code#" placeholder in the string resource is replaced by the code, and the
				// result is parsed as HTML.
				String fullText = getString(R.string.agenttoServices_bodyguard_service_occurrence_link_code)
						.replace("#code#", linkCode);
				linkCodeView.setText(Html.fromHtml(fullText),
						TextView.BufferType.SPANNABLE);
				linkCodeView.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The controller sees the result before the base class and before the branches below.
		this.controller2.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);

		// Result 1406 from any request, or RESULT_OK from the gallery chooser, starts
		// InitiativeQueueService. RESULT_OK from the video request and any audio-pick result are
		// ignored, and the motive picker's RESULT_MOTIVE_SELECTED sets result 500 and finishes.
		if (resultCode == 1406
				|| (resultCode == Activity.RESULT_OK && requestCode == OccurrenceController2.REQUEST_GALLERY_CHOOSER)) {

			Intent intent = new Intent(this, InitiativeQueueService.class);
			startService(intent);

		} else if (resultCode == Activity.RESULT_OK && requestCode == OccurrenceController2.VIDEO_REQUEST_CODE) {
			// Nothing to do
		} else if (requestCode == OccurrenceController2.REQUEST_AUDIO_PICK) {
			// Nothing to do
		} else if (resultCode == FinalizationMotivePicker.RESULT_MOTIVE_SELECTED) {
			this.setResult(500);
			finish();
		}
	}

	@Override
	protected NotificationCategory getNotificationCategory() {
		return NotificationCategory.Information;
	}

	@Override
	protected void onPanelHidden() {

		// Zoom controls stay hidden while the layout changes and are shown again at the end.
		getMapView(this).getZoomButtonsController().setVisible(false);

		LinearLayout layout = (LinearLayout) findViewById(R.id.agentto_occurrence_mapandbar_container);
		// One child means the top bar has not been added yet. It is inserted at index 0, 48 dp
		// tall in pixels, so a density of 2.0 gives 96 px; later calls only make it visible.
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

		// Two children means the bar exists, so it is set to GONE while the panel is shown.
		if (layout.getChildCount() == 2) {
			layout.getChildAt(0).setVisibility(View.GONE);
		}
		getMapView(this).getZoomButtonsController().setVisible(false);
	}

	@Override
	public void onSelected(long rowId) {
		super.onSelected(rowId);

		// The occurrence is reloaded only when the selected row is the one shown and spinner is
		// non-null, meaning the dialog is still waiting for a link.
		if (this.controller2.occurrence != null
				&& this.controller2.occurrence.getId() == rowId
				&& spinner != null) {

			// When findById returns null, link and linkCode keep their previous values.
			this.controller2.occurrence = Occurrence.findById(
					this, Occurrence.class, rowId);

			if (this.controller2.occurrence != null) {
				link = this.controller2.occurrence.getWebAddress();
				linkCode = this.controller2.occurrence.getPassword();
			}

			if (link != null && !link.equals("") && !link.equals("null")) {
				// The message is sent only once the reloaded link passes the null, empty and
				// "null" test.
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Static entry point to the private showLoadedLink.
	 */
	public static void refreshLink(OccurrenceMonitoringActivity activity){
		activity.showLoadedLink();
	}

	private void showLoadedLink() {
		spinner.clearAnimation();
		spinner.setVisibility(View.GONE);
		// Clearing spinner stops onSelected from reloading the occurrence again for this dialog.
		spinner = null;

		linkView.setText(link);
		linkView.setVisibility(View.VISIBLE);

		// The code line appears only for a code that passes the same test used in
		// fillReadMoreView.
		if (linkCode != null && !linkCode.equals("")
				&& !linkCode.equals("null")) {
			String fullText = getString(R.string.agenttoServices_bodyguard_service_occurrence_link_code)
					.replace("#code#", linkCode);
			linkCodeView.setText(Html.fromHtml(fullText),
					TextView.BufferType.SPANNABLE);
			linkCodeView.setVisibility(View.VISIBLE);
		}
	}

}
