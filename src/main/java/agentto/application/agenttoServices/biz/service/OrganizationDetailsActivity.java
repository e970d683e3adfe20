/*
 * Shows one organization's details screen, with a working on/off switch, and a chat panel that
 * slides in over the details. onCreate reads the organization id, unit id and chat flag from the
 * intent, builds OrganizationInfo and ChatController, binds the views, restores the saved working
 * state and chat flag, and then lays out the screen, opening the chat if asked. The workingState
 * field and the showChat flag are shared by the switch, the chat slide animations and the
 * save/restore code. After the intent and saved state set showChat, only enableChatAfterSlideIn
 * and enableChatControls change it. The static ...FromActivity methods let code outside the class
 * reach private fields and methods.
 */
package agentto.application.agenttoServices.biz.service;

import agentto.ChatController;
import agentto.AlertDialogBuilder;
import agentto.ChatCursorAdapter;
import agentto.ChatMessageHandler;
import agentto.ChatEventHandler;
import agentto.CancelClickListener;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageService;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatResponseService;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.SquareImageView;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoFragmentActivity;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;
import agentto.RetryClickListener;
import agentto.UpdatedDialogListener;
import agentto.DeletedDialogListener;
import agentto.UpdateErrorDialogListener;
import agentto.SlideAwayAnimationListener;
import agentto.SlideInAnimationListener;
import agentto.WorkingState;
import agentto.OrganizationInfo;
import agentto.ChatSelectionCallback;
import agentto.ChatMessageListener;
import agentto.GeolocatedChatEntity;
import agentto.FeatureCategory;
import agentto.NotificationCategory;
import agentto.NotificationItem;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class OrganizationDetailsActivity extends AgenttoFragmentActivity implements ChatSelectionCallback,
		ChatMessageListener, View.OnClickListener {
	// ------ Constants ------
	// Public
	public static final String EXTRA_ORGANIZATION_ID = "organizationId";
	/**
	 * Read with a default of -1 and passed to the ChatController as the organization unit for the
	 * chat.
	 */
	public static final String EXTRA_ORG_UNIT_ID = "orgUnitId";
	// If === false don't show chat
	public static final String EXTRA_SHOW_CHAT = "showChat";
	// Saved state keys and view tags
	public static final String STATE_WORKING = "working";
	/**
	 * Holds the showChat flag so that an open chat panel is opened again after the activity is
	 * recreated.
	 */
	public static final String STATE_SHOWING_CHAT = "showingChat";
	/**
	 * The TAG_ values are set as view tags in bindViews and matched in onClick to tell which
	 * control was clicked.
	 */
	public static final String TAG_SWITCH = "switch";
	public static final String TAG_CHAT_BUTTON = "chatButton";
	public static final String TAG_SLIDE_BUTTON = "slideButton";
	public static final String TAG_SEND_CHAT = "sendChat";
	// Messages
	public static final int MSG_REFRESH_CHAT = 741;
	/**
	 * Message codes for the handler that postMessage feeds; their handling lives in
	 * ChatEventHandler.
	 */
	public static final int MSG_SHOW_CHAT = 963;
	public static final int MSG_HIDE_CHAT = 459;
	public static final int MSG_NEW_MESSAGE = 597;

	// Private
	private final int CHAT_OFFSET_DP = 45;
	/**
	 * Both slide animations of a transition use this duration, so the details and chat panels move
	 * together.
	 */
	private final int ANIMATION_DURATION_MS = 500;
	/**
	 * Private codes sent to messageHandler from the chat listener callbacks.
	 */
	private final int MSG_CHAT_NEWS = 5439;
	private final int MSG_CHAT_MESSAGE = 1437;
	// ------ Instance variables ------
	private OrganizationInfo organizationInfo;
	/**
	 * Created in onCreate from the organization's id and the intent's unit id, and closed in
	 * onDestroy.
	 */
	private ChatController chatController;
	/**
	 * Null until it is restored from saved state or set through applyWorkingState or
	 * setWorkingState; null and AWAITING both mean still loading.
	 */
	private WorkingState workingState;
	/**
	 * Only the error dialog from showErrorDialog is kept here; the updated, deleted and
	 * update-error dialogs live in locals.
	 */
	private Dialog dialog;
	/**
	 * Receives messages passed to postMessage; messageHandler below receives the chat listener
	 * events.
	 */
	private Handler handler;
	/**
	 * -1 when the intent has no organization id.
	 */
	private long organizationId;
	private boolean showChat;
	// Layout variables
	private Display display;
	/**
	 * Width of the strip of the details panel left visible while the chat is open; set by
	 * measureDisplay.
	 */
	private int chatOffsetPx;
	// Layout controls
	private RelativeLayout detailsLayout;
	private ImageButton chatButton;
	private TextView workingSwitch;
	private ImageView newsImage;
	private ImageView workingSpinner;
	private FrameLayout spinnerContainer;
	private RelativeLayout chatLayout;
	// Chat controls
	private ListView chatList;
	private ImageButton sendButton;
	private EditText chatInput;
	private Button slideButton;
	// Handlers
	private Handler messageHandler = new ChatMessageHandler(this);

	// ------ Accessors ------
	public static OrganizationInfo getOrganizationInfoFromActivity(OrganizationDetailsActivity activity) {
		// Static accessors like this one expose private state to code outside this class without
		// widening the field's access.
		return activity.organizationInfo;
	}

	public static ChatController getChatControllerFromActivity(OrganizationDetailsActivity activity) {
		return activity.chatController;
	}

	public static WorkingState getWorkingStateFromActivity(OrganizationDetailsActivity activity) {
		return activity.workingState;
	}

	public static Dialog getDialogFromActivity(OrganizationDetailsActivity activity) {
		return activity.dialog;
	}

	public static long getOrganizationIdFromActivity(OrganizationDetailsActivity activity) {
		return activity.organizationId;
	}

	public static boolean isShowingChatFromActivity(OrganizationDetailsActivity activity) {
		return activity.showChat;
	}

	// ------ Event Handlers ------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialize
		super.onCreate(savedInstanceState);

		// Get extras
		Bundle extras = getIntent().getExtras();
		// Every value read from the intent has a default: -1 for the ids and false for the chat
		// flag.
		organizationId = extras.getLong(EXTRA_ORGANIZATION_ID, -1);
		showChat = extras.getBoolean(EXTRA_SHOW_CHAT, false);
		long orgUnitId = extras.getLong(EXTRA_ORG_UNIT_ID, -1);

		// Retrieve info and bind views. The layout's panic list fragment reads the organization
		// id while setContentView inflates it, so the info must exist before.
		organizationInfo = new OrganizationInfo(this, organizationId);
		// The layout must be set before setupHeader and bindViews, because both look up views in
		// it.
		setContentView(R.layout.biz_organization_details);

		setupHeader();
		// The chat is keyed by the id OrganizationInfo reports, together with the unit id from the
		// intent.
		chatController = new ChatController(this, organizationInfo.getOrganizationId(), orgUnitId);
		handler = createHandler();
		bindViews();

		// Update state
		if (savedInstanceState != null) {
			// The working state is stored as its enum ordinal; a missing key restores as UNKNOWN,
			// and reordering WorkingState would change what saved values mean.
			int statePosition = savedInstanceState.getInt(STATE_WORKING, WorkingState.UNKNOWN.ordinal());
			workingState = WorkingState.values()[statePosition];
			// A saved chat flag overrides the one from the intent, so the screen reopens in the
			// state the user left it.
			showChat = savedInstanceState.getBoolean(STATE_SHOWING_CHAT, false);
		}

		// Refresh
		refreshDetails();

		// Loading is only started when no usable state was restored; refreshDetails has already
		// returned early in that case and left the switch untouched.
		if (workingState == null || workingState == WorkingState.AWAITING)
			organizationInfo.loadWorkingState();

		// Update layout
		updateLayout();
	}

	/**
	 * Looks up the layout's controls and registers this activity as click listener on the four
	 * tagged ones: switch, chat button, send button and slide button.
	 */
	private void bindViews() {
		detailsLayout = (RelativeLayout) findViewById(R.id.organization_details);
		chatLayout = (RelativeLayout) findViewById(R.id.organization_chat);
		workingSwitch = (TextView) findViewById(R.id.organization_details_working_switch);
		workingSwitch.setTag(TAG_SWITCH);
		workingSwitch.setOnClickListener(this);
		chatButton = (ImageButton) findViewById(R.id.organization_chat_button);
		chatButton.setTag(TAG_CHAT_BUTTON);
		chatButton.setOnClickListener(this);
		spinnerContainer = (FrameLayout) findViewById(R.id.organization_details_spinner_container);
		workingSpinner = (ImageView) findViewById(R.id.organization_details_working_spinner);
		chatList = (ListView) findViewById(R.id.organization_chat_messages);
		chatList.setEmptyView(findViewById(R.id.organization_chat_empty));
		chatInput = (EditText) findViewById(R.id.organization_chat_input_message);
		sendButton = (ImageButton) findViewById(R.id.organization_chat_send_button);
		sendButton.setTag(TAG_SEND_CHAT);
		sendButton.setOnClickListener(this);
		slideButton = (Button) findViewById(R.id.organization_btn_slide_away_from_chat);
		slideButton.setTag(TAG_SLIDE_BUTTON);
		slideButton.setOnClickListener(this);
		newsImage = (ImageView) findViewById(R.id.organization_chat_news);
	}

	/**
	 * measureDisplay must run first, since the width and chatOffsetPx it sets are used here and by
	 * every slide animation.
	 */
	private void updateLayout() {
		// Measure display
		measureDisplay();

		// Set details layout to display width
		RelativeLayout.LayoutParams detailsParams = (RelativeLayout.LayoutParams) detailsLayout.getLayoutParams();
		// Giving the details panel the full display width lets it slide sideways as one block
		// while the chat is shown beside it.
		detailsParams.width = display.getWidth();
		detailsLayout.setLayoutParams(detailsParams);

		if (showChat)
			slideChatIn();
		else
			slideButton.setVisibility(View.GONE);

		// With no chats the chat button is hidden and no adapter is attached.
		if (chatController.getChatCount() > 0) {
			// Attach adapter
			chatList.setAdapter(chatController.getAdapter());
		} else
			chatButton.setVisibility(View.GONE);
	}

	@SuppressLint("FloatMath")
	private void measureDisplay() {
		// Measure display
		display = getWindowManager().getDefaultDisplay();

		// Calculate offsets in pixels
		float dp = getResources().getDisplayMetrics().density;
		// Converts the dp offset to pixels, rounding up; for example a density of 1.5 gives
		// ceil(1.5 * 45) = 68 px.
		chatOffsetPx = (int) Math.ceil(dp * CHAT_OFFSET_DP);
	}

	public void setNewsVisible(boolean visible) {
		if (visible)
			newsImage.setVisibility(View.VISIBLE);
		else
			newsImage.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// Listeners are registered before super.onResume and cleared again in onPause, so both
		// chat services only hold this activity while it is resumed.
		chatController.refresh();
		ChatMessageService.setChatListener(this);
		ChatResponseService.setResponseListener(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Background tasks are cancelled before the info is released and the chat closed.
		organizationInfo.cancelTasks();
		organizationInfo.release();
		chatController.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Dismiss notifications
		NotificationItem.dismiss(this, NotificationCategory.Panic, organizationInfo.getOrganizationId());

		// Leaves an open chat when the screen goes to the background; the panel itself stays open.
		if (showChat)
			chatController.leaveChat();

		ChatResponseService.setResponseListener(null);
		ChatMessageService.setChatListener(null);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open chat panel; only a second back leaves the activity.
		if (showChat)
			slideChatAway();
		else
			super.onBackPressed();
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.organization_detail_title);
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Other;
	}

	private void setupHeader() {
		TextView title = (TextView) findViewById(R.id.agentto_acitivity_default_header_title);
		title.setText(getScreenTitle());
	}

	// ------ Public methods ------
	public void postMessage(Message message) {
		// Requires onCreate to have run, since the handler is created there.
		handler.sendMessage(message);
	}

	// ------ Helpers ------
	private Handler createHandler() {
		return new ChatEventHandler(this);
	}

	public static void applyWorkingStateFromActivity(OrganizationDetailsActivity activity, boolean on,
			boolean switchEnabled, WorkingState state) {
		activity.applyWorkingState(on, switchEnabled, state);
	}

	/**
	 * Sets the switch look (on or off drawable and yes/no text), dims it to half opacity (alpha
	 * 128 of 255) when disabled, and records the given state.
	 */
	private void applyWorkingState(boolean on, boolean switchEnabled, WorkingState state) {
		if (on) {
			workingSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_switch_on));
			workingSwitch.setText(getString(R.string.shell_yes_caps));
		} else {
			workingSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_switch_off));
			workingSwitch.setText(getString(R.string.shell_no_caps));
		}

		workingSwitch.getBackground().setAlpha(switchEnabled ? 255 : 128);
		workingSwitch.setEnabled(switchEnabled);
		workingState = state;
	}

	/**
	 * Shows the logo, or a placeholder when there is none, and the name, then maps the working
	 * state onto the switch: WORKING gives on and enabled, NO_WORKING off and enabled, UNKNOWN off
	 * and disabled.
	 */
	private void refreshDetails() {
		// Load views
		SquareImageView logo = (SquareImageView) findViewById(R.id.organization_details_image);
		TextView name = (TextView) findViewById(R.id.organization_details_name);

		// Retrieve details
		Bitmap logoBitmap = organizationInfo.getLogo();

		// Update views
		if (logoBitmap != null)
			logo.setImageBitmap(logoBitmap);
		else
			logo.setImageDrawable(getResources().getDrawable(R.drawable.organization_empty_logo));

		name.setText(organizationInfo.getName());

		if (workingState == null || workingState == WorkingState.AWAITING)
			// Loading
			return;

		// Once a state is known the spinner is stopped and hidden and the switch shown in its
		// place.
		workingSpinner.clearAnimation();
		spinnerContainer.setVisibility(View.GONE);
		workingSwitch.setVisibility(View.VISIBLE);

		// Update state
		if (workingState == WorkingState.WORKING) {
			applyWorkingState(true, true, WorkingState.WORKING);
		} else if (workingState == WorkingState.NO_WORKING) {
			applyWorkingState(false, true, WorkingState.NO_WORKING);
		} else if (workingState == WorkingState.UNKNOWN) {
			applyWorkingState(false, false, WorkingState.UNKNOWN);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save working state
		super.onSaveInstanceState(savedInstanceState);
		// A null state is not stored, so it comes back as UNKNOWN on restore.
		if (workingState != null)
			savedInstanceState.putInt(STATE_WORKING, workingState.ordinal());
		savedInstanceState.putBoolean(STATE_SHOWING_CHAT, showChat);
	}

	/**
	 * Builds a two-button dialog whose cancel and retry listeners get this activity; the dialog is
	 * kept in the field so it can be reached later through getDialogFromActivity.
	 */
	public void showErrorDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create builder
		View v = inflater.inflate(R.layout.leading_custom_dialog_yes_no_buttons, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitleRes(R.string.shell_connection_error_generic);
		TextView message = (TextView) v.findViewById(R.id.leading_custom_dialog_yes_no_buttons_message);
		message.setText(R.string.organization_detail_working_not_available);
		Button noButton = (Button) v.findViewById(R.id.leading_custom_dialog_yes_no_buttons_no_button);
		noButton.setText(R.string.shell_cancel);
		noButton.setOnClickListener(new CancelClickListener(this));
		Button yesButton = (Button) v.findViewById(R.id.leading_custom_dialog_yes_no_buttons_yes_button);
		yesButton.setText(R.string.shell_try_again);
		yesButton.setOnClickListener(new RetryClickListener(this));
		builder.setCustomView(v);

		// Create and enable
		dialog = builder.create();
		dialog.show();
	}

	// ------ OnClickListener ------
	@Override
	public void onClick(View v) {
		// Only the views tagged in bindViews route clicks here, so each has a String tag.
		String tag = (String) v.getTag();
		// Switch working state
		if (tag.equals(TAG_SWITCH)) {
			toggleWorking();
		} else if (tag.equals(TAG_CHAT_BUTTON)) {
			handleChatButton();
		} else if (tag.equals(TAG_SLIDE_BUTTON)) {
			slideChatAway();
		} else if (tag.equals(TAG_SEND_CHAT)) {
			sendChatMessage();
		}
	}

	/**
	 * Flips the switch at once and disables it while updateWorking sends the change; any state
	 * other than WORKING, UNKNOWN included, is treated as off and turns on.
	 */
	private void toggleWorking() {
		boolean switchedOn = (workingState == WorkingState.WORKING);
		applyWorkingState(!switchedOn, false, switchedOn ? WorkingState.NO_WORKING : WorkingState.WORKING);
		organizationInfo.updateWorking(!switchedOn);
	}

	/**
	 * With the chat open the button closes it; with more than one chat it opens a picker;
	 * otherwise it slides the single chat in.
	 */
	private void handleChatButton() {
		if (showChat)
			slideChatAway();
		else if (chatController.getChatCount() > 1)
			chatController.showChatPicker();
		else
			slideChatIn();
	}

	public void showWorkingSpinner() {
		// INVISIBLE keeps the switch's space in the layout so the spinner can take its place
		// without shifting other views.
		workingSwitch.setVisibility(View.INVISIBLE);
		spinnerContainer.setVisibility(View.VISIBLE);
		workingSpinner
				.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_infinte));
	}

	public void hideWorkingSpinner() {
		workingSpinner.clearAnimation();
		spinnerContainer.setVisibility(View.GONE);
		workingSwitch.setVisibility(View.VISIBLE);
	}

	public WorkingState getCurrentWorkingState() {
		return workingState;
	}

	public void setWorkingState(WorkingState state) {
		workingState = state;
	}

	public long getActiveOrganizationId() {
		return organizationInfo.getOrganizationId();
	}

	public void updateOrganization(long newOrganizationId) {
		// Switches the shown info to another organization, using the Panic notification category.
		organizationInfo.update(newOrganizationId, NotificationCategory.Panic);
	}

	public static void showUpdatedDialogFromActivity(OrganizationDetailsActivity activity) {
		activity.showUpdatedDialog();
	}

	/**
	 * The dialog cannot be cancelled, so only its OK button closes it; the dialog is created
	 * before the button's listener, which receives it.
	 */
	private void showUpdatedDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create builder
		View v = inflater.inflate(R.layout.leading_custom_dialog_neutral_button, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitleRes(R.string.organization_detail_organization_updated_dialog_title);
		TextView message = (TextView) v.findViewById(R.id.leading_custom_dialog_neutral_button_message);
		message.setText(R.string.organization_detail_organization_updated_dialog_message);
		builder.setCustomView(v);
		builder.setCancelable(false);

		// Create and enable
		Dialog dialog = builder.create();

		Button button = (Button) v.findViewById(R.id.leading_custom_dialog_neutral_button_button);
		button.setText(R.string.shell_ok);
		button.setOnClickListener(new UpdatedDialogListener(this, dialog));
		dialog.show();
	}

	public static void showDeletedDialogFromActivity(OrganizationDetailsActivity activity) {
		activity.showDeletedDialog();
	}

	/**
	 * Same structure as showUpdatedDialog, with the deleted text and DeletedDialogListener.
	 */
	private void showDeletedDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create builder
		View v = inflater.inflate(R.layout.leading_custom_dialog_neutral_button, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		String title = getString(R.string.organization_detail_organization_deleted_dialog_title);
		String dialogMessage = getString(R.string.organization_detail_organization_deleted_dialog_message);
		builder.setTitle(title);
		TextView message = (TextView) v.findViewById(R.id.leading_custom_dialog_neutral_button_message);
		message.setText(dialogMessage);
		builder.setCustomView(v);
		builder.setCancelable(false);

		// Create and enable
		Dialog dialog = builder.create();

		Button button = (Button) v.findViewById(R.id.leading_custom_dialog_neutral_button_button);
		button.setText(R.string.shell_ok);
		button.setOnClickListener(new DeletedDialogListener(this, dialog));
		dialog.show();
	}

	public static void showUpdateErrorDialogFromActivity(OrganizationDetailsActivity activity) {
		activity.showUpdateErrorDialog();
	}

	/**
	 * Same structure again, with the connection-error title and UpdateErrorDialogListener.
	 */
	private void showUpdateErrorDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create builder
		View v = inflater.inflate(R.layout.leading_custom_dialog_neutral_button, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		String title = getString(R.string.shell_connection_error_generic);
		String dialogMessage = getString(R.string.organization_detail_update_working_state_error_dialog_message);
		builder.setTitle(title);
		TextView message = (TextView) v.findViewById(R.id.leading_custom_dialog_neutral_button_message);
		message.setText(dialogMessage);
		builder.setCustomView(v);
		builder.setCancelable(false);

		// Create and enable
		Dialog dialog = builder.create();

		Button button = (Button) v.findViewById(R.id.leading_custom_dialog_neutral_button_button);
		button.setText(R.string.shell_ok);
		button.setOnClickListener(new UpdateErrorDialogListener(this, dialog));
		dialog.show();
	}

	// ------ Chat ------
	private void hideKeyboard() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the chat input's window token, so the keyboard is hidden whichever field has focus.
		keyboard.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard and slide button, moves both panels right by (display width -
	 * chatOffsetPx), restores the details title and leaves the chat; showChat stays true here
	 * until enableChatControls clears it.
	 */
	private void slideChatAway() {
		hideKeyboard();
		slideButton.setVisibility(View.GONE);
		// Create animations
		Animation pull = createSlideAwayAnimation();
		Animation back = createSlideOutAnimation();
		// Execute
		detailsLayout.startAnimation(pull);
		chatLayout.startAnimation(back);
		// Set details header
		TextView title = (TextView) findViewById(R.id.agentto_acitivity_default_header_title);
		title.setText(getScreenTitle());
		// Update view
		chatController.leaveChat();
	}

	private Animation createSlideAwayAnimation() {
		// Moves from 0 to (width - offset); with a 720 px display and a 68 px offset that is 652
		// px. Fill-before applies the start position before the animation runs, and this animation
		// alone carries the completion listener.
		Animation animation = new TranslateAnimation(0, display.getWidth() - chatOffsetPx, 0, 0);
		animation.setDuration(ANIMATION_DURATION_MS);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillEnabled(true);
		animation.setFillBefore(true);
		animation.setAnimationListener(new SlideAwayAnimationListener(this));
		return animation;
	}

	public static void disableChatControlsFromActivity(OrganizationDetailsActivity activity) {
		activity.disableChatControls();
	}

	/**
	 * Same steps as disableChatControlsNow; blocks the chat controls while a slide runs.
	 */
	private void disableChatControls() {
		chatButton.setEnabled(false);
		slideButton.setEnabled(false);
		chatList.setEnabled(false);
	}

	public static void enableChatControlsFromActivity(OrganizationDetailsActivity activity) {
		activity.enableChatControls();
	}

	/**
	 * Clearing the left margin puts the details panel back at the screen's left edge after it slid
	 * back, and marks the chat as closed.
	 */
	private void enableChatControls() {
		chatButton.setEnabled(true);
		slideButton.setEnabled(true);
		chatList.setEnabled(true);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailsLayout.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		detailsLayout.setLayoutParams(params);
		showChat = false;
	}

	private Animation createSlideOutAnimation() {
		// Moves the chat panel by the same distance as the details panel, so both travel together;
		// it has no listener.
		Animation animation = new TranslateAnimation(0, display.getWidth() - chatOffsetPx, 0, 0);
		animation.setDuration(ANIMATION_DURATION_MS);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	/**
	 * Shows the slide button, moves the details panel left and the chat in, sets the chat title,
	 * enters the chat and loads its messages. Input is turned off in private mode or when not
	 * working, with one toast for each reason, so both toasts can appear.
	 */
	private void slideChatIn() {
		slideButton.setVisibility(View.VISIBLE);
		// Create animations
		Animation slide = createSlideInAnimation();
		Animation pull = createSlideBackAnimation();
		// Execute
		detailsLayout.startAnimation(slide);
		chatLayout.startAnimation(pull);
		// Set chat header
		TextView title = (TextView) findViewById(R.id.agentto_acitivity_default_header_title);
		title.setText(chatController.getTitle());
		// Update view
		chatController.enterChat();
		chatController.hideNews();
		chatController.loadMessages();
		// Enable widgets
		// Disable chat if user has private mode or is not working
		String privateMode = SilentPanicStateMachineReceiver.getCurrentMode(getApplicationContext());
		// The mode is matched against this exact string.
		if (privateMode.equals("Private Mode") || workingState == WorkingState.NO_WORKING) {
			setChatInputEnabled(false);
			// Show a toast with the private mode message
			if (privateMode.equals("Private Mode")) {
				showToast(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_private_mode));
			}
			if (workingState == WorkingState.NO_WORKING) {
				showToast(getString(R.string.organization_chat_disabled_send_chat_no_working));
			}
		} else {
			setChatInputEnabled(true);
		}
		// Runs after the input has been enabled or disabled.
		chatController.onChatShown();
	}

	private Animation createSlideInAnimation() {
		// Negative distance: the details panel moves left, for example by -652 px with a 720 px
		// display and a 68 px offset.
		Animation animation = new TranslateAnimation(0, -(display.getWidth() - chatOffsetPx), 0, 0);
		animation.setDuration(ANIMATION_DURATION_MS);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillEnabled(true);
		animation.setFillBefore(true);
		animation.setAnimationListener(new SlideInAnimationListener(this));
		return animation;
	}

	public static void disableChatControlsFromAnimation(OrganizationDetailsActivity activity) {
		activity.disableChatControlsNow();
	}

	/**
	 * Same steps as disableChatControls, under the name used from the slide-in path.
	 */
	private void disableChatControlsNow() {
		chatButton.setEnabled(false);
		slideButton.setEnabled(false);
		chatList.setEnabled(false);
	}

	public static void enableChatAfterSlideInFromActivity(OrganizationDetailsActivity activity) {
		activity.enableChatAfterSlideIn();
	}

	/**
	 * A TranslateAnimation only moves the drawing, not the layout, so the panel's left margin is
	 * set to -(width - offset) to keep it shifted. Its right 68 px (in the example) stays visible
	 * at the left edge, and showChat becomes true.
	 */
	private void enableChatAfterSlideIn() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailsLayout.getLayoutParams();
		params.setMargins(-(display.getWidth() - chatOffsetPx), 0, 0, 0);
		detailsLayout.setLayoutParams(params);
		chatButton.setEnabled(true);
		slideButton.setEnabled(true);
		chatList.setEnabled(true);
		showChat = true;
	}

	private Animation createSlideBackAnimation() {
		// Starts the chat panel (width - offset) to the right and brings it to 0, in step with the
		// details panel's slide-in.
		Animation animation = new TranslateAnimation(display.getWidth() - chatOffsetPx, 0, 0, 0);
		animation.setDuration(ANIMATION_DURATION_MS);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		return animation;
	}

	public void refreshChatList() {
		// Attaches the adapter again, since updateLayout only attaches it when chats already
		// exist, and then opens the chat.
		chatList.setAdapter(chatController.getAdapter());
		chatController.getAdapter().notifyDataSetChanged();
		slideChatIn();
	}

	private void sendChatMessage() {
		// Text is trimmed, so a message of only spaces is not sent.
		String message = chatInput.getText().toString().trim();
		if (message != null && !message.equals("")) {
			chatController.sendMessage(message);
			chatInput.setText("");
			// Requeries right after sending so the new message shows and the list scrolls to it.
			refreshChatCursor();
		}

	}

	public static void refreshChatFromActivity(OrganizationDetailsActivity activity) {
		activity.refreshChatCursor();
	}

	private void refreshChatCursor() {
		ChatCursorAdapter adapter = chatController.getAdapter();
		if (adapter != null) {
			// Reloads the cursor, redraws the list and scrolls to the last row, the newest
			// message; without an adapter nothing happens.
			adapter.getCursor().requery();
			adapter.notifyDataSetChanged();
			chatList.setSelection(adapter.getCount() - 1);
		}
	}

	// ------ Chat listeners ------
	@Override
	public void onChatReady(GeolocatedChatEntity chat) {
		// The event is passed to messageHandler rather than acting on views here.
		messageHandler.sendEmptyMessage(MSG_CHAT_NEWS);
	}

	@Override
	public void onItemSelected(GeolocatedChatEntity entity) {
		// Check if the message belongs to this chat
		if (entity.getDispatcherOrganizationId() == chatController.getChatPackageId()
				&& entity.getDispatcherOrganizationUnitId() == chatController.getPrpId()) {
			// Post message to handler
			Message message = new Message();
			// Only messages whose dispatcher organization and unit both match this chat are posted
			// and, if the chat is open, marked read and saved.
			message.what = MSG_CHAT_MESSAGE;
			message.obj = entity.getMessage();
			messageHandler.sendMessage(message);

			// Check if chat is visible
			if (showChat) {
				chatController.hideNews();

				// Set message "read" in DB
				entity.setRead(true);
				entity.save();
			}
		}
		// Do refresh
		chatController.refresh();
	}

	// ------ Local helpers ------
	private void setChatInputEnabled(boolean enabled) {
		// Toggle input fields
		chatInput.setEnabled(enabled);
		// Disabled input also loses focus; enabled input takes it, so the user can type at once.
		chatInput.setClickable(enabled);
		sendButton.setEnabled(enabled);
		if (enabled) {
			chatInput.requestFocus();
		} else {
			chatInput.clearFocus();
		}
	}

	private void showToast(String message) {
		// Show toast
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		// Long and centered, so the chat-disabled reasons are easy to see.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
