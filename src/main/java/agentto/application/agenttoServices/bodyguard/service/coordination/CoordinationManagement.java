/*
 * Specialises OccurrenceActivity for a coordination meeting. It supplies the layout, the map view,
 * a CoordinationMeetingHandler as controller2 and the title, then keeps the participant strip and
 * map markers in step with stakeholder changes. While resumed it is registered for stakeholder
 * changes, and each change goes through showItemDetails. That method drops other meetings'
 * stakeholders, queues a strip update on stakeholderHandler, and queues a marker add or move on
 * uiHandler. Adding people is a round trip through onActivityResult, and private mode holds the
 * screen behind a retry dialog.
 */
package agentto.application.agenttoServices.bodyguard.service.coordination;

import agentto.AddPeopleClickListener;
import agentto.AlertDialogBuilder;
import agentto.CancelClickListener3;
import agentto.CoordinationMeetingHandler;
import agentto.DiscardDialogListener;
import agentto.DismissDialogListener;
import agentto.Individual;
import agentto.InvitationStatus;
import agentto.ItemSelectionListener;
import agentto.MapPointItem;
import agentto.MapToggleClickListener;
import agentto.NotificationCategory;
import agentto.OpenMeetingDetailsListener;
import agentto.RetryClickListener3;
import agentto.Stakeholder;
import agentto.StakeholderMapPoint;
import agentto.StakeholderSelectListener;
import agentto.StakeholderUpdateHandler;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;
import agentto.OccurrenceController2;
import agentto.technology.mvc.view.carousel.CarouselView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.HashSet;
import java.util.Set;

/**
 * The meeting screen: the meeting's map with a marker per participant, a strip with a cell per
 * participant, and the meeting's messages in the drawer. Opened with EXTRA_GROUP_ROW_ID (local
 * row) or EXTRA_GROUP_ID (server id) of the meeting.
 */
public class CoordinationManagement extends OccurrenceActivity implements ItemSelectionListener {

	/**
	 * onActivityResult acts on a result only when both this request code and RESULT_PEOPLE_ADDED
	 * match, so the picker must be started with this code and must return that result code.
	 */
	private static final int REQUEST_ADD_PEOPLE = 2236;
	private static final int RESULT_PEOPLE_ADDED = 222;

	public ImageButton centerButton;
	public ImageButton satelliteButton;
	private CarouselView stakeholderList;
	private View stakeholderBar;
	private View mapButtonsBar;
	private Dialog retryDialog;
	/**
	 * Row ids of the stakeholders that already have a cell.
	 */
	private final Set<Long> shownStakeholders = new HashSet<Long>();
	/**
	 * Runs strip updates on the thread that created the activity. addStakeholderPair posts to it
	 * with what 0 for a new cell and what 1 for a rebind.
	 */
	private final Handler stakeholderHandler = new StakeholderUpdateHandler(this);

	/**
	 * Static accessors through which the separate listener and handler classes reach this
	 * activity's private state.
	 */
	public static OccurrenceController2 getHandler(CoordinationManagement activity) {
		return activity.controller2;
	}

	public static CarouselView getStakeholderList(CoordinationManagement activity) {
		return activity.stakeholderList;
	}

	public static Dialog getRetryDialog(CoordinationManagement activity) {
		return activity.retryDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		stakeholderBar = findViewById(R.id.meeting_stakeholders_bar);
		stakeholderList = (CarouselView) findViewById(R.id.meeting_stakeholders);
		stakeholderList.setOnItemClickListener(new StakeholderSelectListener(this));
		findViewById(R.id.button_add_people).setOnClickListener(new AddPeopleClickListener(this));
		findViewById(R.id.button_meeting_info).setOnClickListener(new OpenMeetingDetailsListener(this));

		mapButtonsBar = findViewById(R.id.meeting_map_buttons);
		// A single MapToggleClickListener instance serves both the centre button and the satellite
		// button.
		View.OnClickListener mapListener = new MapToggleClickListener(this);
		centerButton = (ImageButton) findViewById(R.id.mvc_map_center);
		centerButton.setOnClickListener(mapListener);
		satelliteButton = (ImageButton) findViewById(R.id.meeting_map_satellite);
		satelliteButton.setOnClickListener(mapListener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bodyguard_meeting_management;
	}

	@Override
	public MapView createMapView() {
		return (MapView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_map);
	}

	@Override
	public void onResume() {
		// Registering before super.onResume and unregistering before super.onPause means
		// stakeholder callbacks arrive only while the screen is resumed.
		Stakeholder.addStakeholderChangeListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		Stakeholder.removeStakeholderChangeListener(this);
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked people are invited through the handler, which adds them as NOTIFIED.
		if (requestCode == REQUEST_ADD_PEOPLE && resultCode == RESULT_PEOPLE_ADDED && data != null) {
			((CoordinationMeetingHandler) controller2).startStakeholderLoad(data.getStringArrayListExtra("selectedPersons"));
		}
		// super receives every result, including one handled above, so requests the base class
		// made still get their answers.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected ViewGroup getContentContainer() {
		// The drawer holds the built-in message list and send bar.
		return null;
	}

	@Override
	protected OccurrenceController2 createController() {
		return new CoordinationMeetingHandler(this);
	}

	@Override
	protected NotificationCategory getNotificationCategory() {
		return NotificationCategory.Activity;
	}

	@Override
	protected String getOccurrenceTitle() {
		return getString(R.string.coordination_meeting);
	}

	@Override
	public String getScreenTitle() {
		return getOccurrenceTitle();
	}

	@Override
	public boolean isPttMode() {
		return false;
	}

	/**
	 * The meeting map is the map with the AR view (AgenttoMapActivity loads it).
	 */
	@Override
	protected boolean hasArView() {
		return true;
	}

	/**
	 * Fullscreen hides the participant strip and the expand button and turns on the map's built-in
	 * zoom controls. exitFullscreen brings back the strip and the button but does not switch the
	 * zoom controls off.
	 */
	@Override
	public void enterFullscreen() {
		stakeholderBar.setVisibility(View.GONE);
		expandMapButton.setVisibility(View.GONE);
		createMapView().setBuiltInZoomControls(true);
	}

	@Override
	public void exitFullscreen() {
		stakeholderBar.setVisibility(View.VISIBLE);
		expandMapButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPanelHidden() {
		// While the drawer panel is hidden, the map buttons are shown and the map is refit to
		// every marker; onPanelShown hides the buttons again.
		mapButtonsBar.setVisibility(View.VISIBLE);
		zoomToFitItems();
	}

	@Override
	protected void onPanelShown() {
		mapButtonsBar.setVisibility(View.GONE);
	}

	/**
	 * Fits the map to all participants.
	 */
	public void centerMap() {
		zoomToFitItems();
	}

	/**
	 * Asks before leaving the meeting.
	 */
	public void shutDown() {
		// Yes goes to DiscardDialogListener and No goes to DismissDialogListener; nothing happens
		// until one of them is tapped.
		new AlertDialog.Builder(this).setMessage(R.string.coordination_meeting_leave_meeting_dialog)
				.setPositiveButton(R.string.shell_yes_caps, new DiscardDialogListener(this))
				.setNegativeButton(R.string.shell_no_caps, new DismissDialogListener(this)).show();
	}

	/**
	 * In private mode the meeting is not joined until the user retries (which joins it anyway) or
	 * leaves the screen.
	 */
	public void restorePrivateState(Bundle savedInstanceState) {
		View v = LayoutInflater.from(this).inflate(R.layout.leading_custom_dialog_yes_no_buttons, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitleRes(R.string.coordination_meeting);
		((TextView) v.findViewById(R.id.leading_custom_dialog_yes_no_buttons_message))
				.setText(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_private_mode);
		Button noButton = (Button) v.findViewById(R.id.leading_custom_dialog_yes_no_buttons_no_button);
		noButton.setText(R.string.shell_cancel);
		noButton.setOnClickListener(new CancelClickListener3(this));
		Button yesButton = (Button) v.findViewById(R.id.leading_custom_dialog_yes_no_buttons_yes_button);
		yesButton.setText(R.string.shell_try_again);
		yesButton.setOnClickListener(new RetryClickListener3(this, savedInstanceState));
		builder.setCustomView(v);
		// Not cancelable, so the back key cannot close it and the two buttons are the only way
		// out. The dialog is kept in retryDialog, which getRetryDialog exposes.
		builder.setCancelable(false);
		retryDialog = builder.create();
		retryDialog.show();
	}

	/**
	 * Adds or rebinds the participant's cell; may be called from any thread.
	 */
	public void addStakeholderPair(Pair<Stakeholder, Individual> pair) {
		Message message = new Message();
		// The membership test and the insert happen as one step under the lock. If two threads add
		// the same stakeholder at once, one message gets 0 (new cell) and the other gets 1
		// (rebind).
		synchronized (shownStakeholders) {
			message.what = shownStakeholders.add(pair.first.getId()) ? 0 : 1;
		}
		message.obj = pair;
		stakeholderHandler.sendMessage(message);
	}

	/**
	 * Shows the participant's picture (stored thumbnail, else the individual's photo, else a
	 * download) and invitation status; the cell's tag is the stakeholder row id.
	 */
	public static void bindStakeholderView(CoordinationManagement activity, View view, Stakeholder stakeholder, Individual individual) {
		// A thumbnail wins over the photo, and a zero-length array counts as missing. A
		// stakeholder with an empty thumbnail and a non-empty individual photo therefore shows the
		// photo.
		view.setTag(stakeholder.getId());
		ImageView picture = (ImageView) view.findViewById(R.id.stakeholder_picture);
		byte[] thumbnail = stakeholder.getThumbnailPicture();
		byte[] photo = individual != null ? individual.getPhoto() : null;
		if (thumbnail != null && thumbnail.length > 0) {
			picture.setImageBitmap(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));
		} else if (photo != null && photo.length > 0) {
			picture.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
		} else {
			// With no local image, the anonymous avatar is shown and the handler is asked to load
			// the person's thumbnail into this view.
			picture.setImageResource(R.drawable.avatar_anonymous_small);
			((CoordinationMeetingHandler) activity.controller2).loadPersonThumb(picture, stakeholder);
		}

		ImageView status = (ImageView) view.findViewById(R.id.stakeholder_status);
		// NOTIFIED and SELECTED share the pending icon; any other status, null included, hides the
		// icon.
		InvitationStatus invitationStatus = stakeholder.getStatus();
		if (invitationStatus == InvitationStatus.ACKNOWLEDGED) {
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.ic_thumb_check);
		} else if (invitationStatus == InvitationStatus.NOTIFIED || invitationStatus == InvitationStatus.SELECTED) {
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.ic_thumb_pending);
		} else if (invitationStatus == InvitationStatus.ERROR) {
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.ic_status_error);
		} else {
			status.setVisibility(View.GONE);
		}
	}

	@Override
	public void showItemDetails(Stakeholder stakeholder, Individual individual) {
		// Drops changes for stakeholders of another meeting, and any change that arrives before
		// the occurrence is loaded.
		if (controller2.occurrence == null || stakeholder.getOccurrenceRowId() != controller2.occurrence.getId()) {
			return;
		}
		addStakeholderPair(new Pair<Stakeholder, Individual>(stakeholder, individual));
		// A participant without a marker gets one (3), an existing marker moves (4).
		StakeholderMapPoint marker = controller2.findMessageView(stakeholder);
		Message message = new Message();
		if (marker == null) {
			marker = controller2.createMessageView(stakeholder, individual);
			message.what = 3;
		} else {
			message.what = 4;
		}
		// If createMessageView also returns null, no marker message is sent, though the strip
		// update above has already been queued.
		if (marker != null) {
			message.obj = marker;
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public void showItem(Stakeholder stakeholder) {
		showItemDetails(stakeholder, stakeholder.getIndividual());
	}
}
