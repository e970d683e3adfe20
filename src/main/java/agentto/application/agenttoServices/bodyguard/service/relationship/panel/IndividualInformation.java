/*
 * Runs the screen for one person: a map with that person's tracked position and chat markers, and
 * a chat panel that slides in over the map, listing that person's stored chat rows with a text bar
 * and a push-to-talk button. onCreate resolves the person through ChatSender from the intent
 * extras, opens the chat cursor and builds the map items. onResume and onPause attach and detach
 * this activity as the listener of the chat, position and sync services, whose callbacks post
 * warning codes to a Handler or redraw the map. Helper listener and handler classes receive this
 * activity and reach its private fields through the static accessors, so most UI state is shared
 * between them. PTT sending and receiving create chat rows through ChatSender, then finish them by
 * saving status changes and requerying the cursor, which must therefore stay open until those
 * steps end.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.panel;

import agentto.DatabaseHelper;
import agentto.Logger;
import agentto.WarningDialog;
import agentto.AlertDialogBuilder;
import agentto.DateFormatter;
import agentto.application.AgenttoApplication;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.cache.IndividualPositionReceiver;
import agentto.application.agenttoServices.bodyguard.service.relationship.cache.SyncRelationshipService;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageService;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatResponseService;
import agentto.application.shell.control.explorer.console.HandleView;
import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;
import agentto.execution.cloudConnector.webServiceAbstractor.qos.NetworkMonitorReceiver;
import agentto.execution.voip.PTTBar.PTTButton;
import agentto.Individual;
import agentto.IndividualCallback;
import agentto.IndividualStatus;
import agentto.InteractionState;
import agentto.RelationshipLevel;
import agentto.CompletionCallback;
import agentto.ContactEntity;
import agentto.ContactItem;
import agentto.ContactItemType;
import agentto.ChatMessageAdapter;
import agentto.ChatMapItemView;
import agentto.ChatSelectionCallback;
import agentto.ChatSender;
import agentto.ChatMessageListener;
import agentto.PlayState;
import agentto.MessageStatus2;
import agentto.GeolocatedChatEntity;
import agentto.AddressCard;
import agentto.BaseMapPointOverlay;
import agentto.IndividualInformationCallbacks;
import agentto.TrackCallbacks;
import agentto.LayoutAnimationListener;
import agentto.RefreshRunnable;
import agentto.PanelAnimationListener;
import agentto.ExitAnimationListener;
import agentto.DismissDialogListener4;
import agentto.StatusReportTask;
import agentto.DontShowAgainListener;
import agentto.DismissAlertListener;
import agentto.IndividualInformationHandler;
import agentto.PanelClickListener;
import agentto.SharePositionHandler;
import agentto.PttStateHandler2;
import agentto.DismissClickListener;
import agentto.SendMessageClickListener;
import agentto.MapLayoutListener;
import agentto.CenterMapClickListener;
import agentto.MediaPlaybackController;
import agentto.PeoplePanelPresenter;
import agentto.PersonUpdateListener;
import agentto.MapPointItem;
import agentto.ChatType;
import agentto.Position2;
import agentto.PttActions;
import agentto.SipClient;
import agentto.AudioFiles;
import agentto.AudioStreamingController;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message and position callbacks below ignore any event whose person id differs from the one
 * shown; onComplete is the exception and acts on the shown entry directly.
 */
public class IndividualInformation extends BaseMapActivity implements
		IndividualCallback, CompletionCallback, ChatSelectionCallback,
		ChatMessageListener, PersonUpdateListener {

	/**
	 * Intent extra keys read in onCreate: the person id and type feed ChatSender, showChat opens
	 * the chat panel at once, and fromRecents changes what the back key does.
	 */
	public static final String EXTRA_INDIVIDUAL_ID = "individualId";
	public static final String EXTRA_SHOW_CHAT = "showChat";
	public static final String EXTRA_PERSON_TYPE = "personType";
	public static final String EXTRA_FROM_RECENTS = "fromRecents";
	private EditText messageInput;
	/**
	 * Id of the single options-menu item, which asks before deleting this person's chat history.
	 */
	public final static int MENU_CLEAN_ID = Menu.FIRST;
	private View mainLayout;
	private ListView chatList;
	private View slidingLayout;
	private ChatMapItemView replyPanel;
	private ChatMessageAdapter chatAdapter;
	private Display display;
	private int screenWidth;
	/**
	 * Width in pixels of the chat tab that stays on screen while the panel is closed; derived from
	 * chatTabWidthDp in onCreate.
	 */
	private int chatTabWidth;
	private static final String TAG = "IndividualInformation";
	private ContactItem individualData;
	private AddressCard trackingPanel;
	private BaseMapPointOverlay chatPanel;

	private SQLiteDatabase database;
	private Cursor chatCursor;
	private ImageView photo;

	private TextView positionName;
	private TextView lastUpdated;
	private ImageView lowBatteryIcon;
	private ImageButton chatButton;
	private ImageView manageButton;
	private PTTButton pttButton;
	private boolean fromRecents;
	/**
	 * Created anew by each startRefreshTimer call and stopped by cancelTimer; null until the chat
	 * panel is first opened.
	 */
	private Timer timer;
	private final static int DEFAULT_ZOOM_LEVEL = 17;
	/**
	 * Added to a latitude in microdegrees by centerOnChatPoint: 1250 E6 units are 0.00125 degrees,
	 * so the map centres a little north of the chat marker.
	 */
	private final static int LATITUDE_OFFSET_E6 = 1250;
	/**
	 * Message codes posted to warningHandler: chat events send 0, position updates send 1 and a
	 * where-are-you chat sends 2.
	 */
	private final int warningChat = 0;
	private final int warningGeolocation = 1;
	private final int warningWhereAreYou = 2;
	/**
	 * Current mode name from SilentPanicStateMachineReceiver, or the one saved in the instance
	 * state; the literal "Private Mode" disables chat input and PTT.
	 */
	private String stateName;
	private BroadcastReceiver networkReceiver;
	public ChatSender chatController;
	private ImageButton sendButton;
	private ViewGroup messageLayout;
	public Dialog dialog;
	private Button slideChatButton;
	/**
	 * Created lazily when audio is played or the delete dialog opens; volatile so a value written
	 * from another thread is seen here.
	 */
	private volatile MediaPlaybackController notifier;
	
	/**
	 * Id of a PTT message still being received; -1 means none. finishReceivingPttMessage finalizes
	 * it and puts -1 back.
	 */
	private long pendingMessageId = -1;
	
	private boolean showChatOnStart = false;
	private boolean pttConfigured = false;
	/**
	 * True while the chat panel is shown; saved as showChat so a recreated activity reopens the
	 * panel without animation.
	 */
	private boolean chatOpen = false;
	/**
	 * Chat tab width in dp, and the open/close animation length in milliseconds.
	 */
	private final int chatTabWidthDp = 45;
	private final int animationDuration = 500;
	/**
	 * Saved and restored with the instance state; when messageId holds a number, it names the chat
	 * row initChatState marks on the map.
	 */
	private String oldChatMessage = "";
	private String messageId = "";
	/**
	 * Counts private-mode chat openings so the disabling and its toast happen only on the first;
	 * it survives recreation as countOpenChat. warningShown limits the location warning to once
	 * per instance.
	 */
	private int openChatCount = 0;
	private int warningShown = 0;
	/**
	 * Shared-preferences key read before showing the location warning; when it is true the warning
	 * is skipped.
	 */
	private final String warningPrefKey = "dontShowWarningAgain";
	/**
	 * Name placed at the start of the share-position and person-deleted dialogs; set by the
	 * inner-circle and trusty checks.
	 */
	private String personName = "";

	/**
	 * Receives this screen's PTT button events once configurePtt binds it.
	 */
	PttActions pttListener = new IndividualInformationCallbacks(this);


	/**
	 * Static accessors like this one let the helper listener and handler classes, which are given
	 * this activity, read and change its private fields.
	 */
	public static TextView getLastUpdated(IndividualInformation ps) {
		return ps.lastUpdated;
	}

	public static ImageButton getChatButton(IndividualInformation ps) {
		return ps.chatButton;
	}

	public static ImageView getManageButton(IndividualInformation ps) {
		return ps.manageButton;
	}

	public static PTTButton getPttButton(IndividualInformation ps) {
		return ps.pttButton;
	}

	public static ViewGroup getMessageLayout(IndividualInformation ps) {
		return ps.messageLayout;
	}

	public static void setNotifier(IndividualInformation ps,
			MediaPlaybackController notifier) {
		ps.notifier = notifier;
	}

	public static MediaPlaybackController getNotifier(IndividualInformation ps) {
		return ps.notifier;
	}

	public static void setPendingMessageId(IndividualInformation ps,
			long pendingMessageId) {
		ps.pendingMessageId = pendingMessageId;
	}

	public static EditText getMessageInput(IndividualInformation ps) {
		return ps.messageInput;
	}

	public static View getSlidingLayout(IndividualInformation ps) {
		return ps.slidingLayout;
	}

	public static ListView getChatList(IndividualInformation ps) {
		return ps.chatList;
	}

	public static Button getSlideChatButton(IndividualInformation ps) {
		return ps.slideChatButton;
	}

	public static void setIndividualData(IndividualInformation ps, ContactItem individualData) {
		ps.individualData = individualData;
	}

	public static ContactItem getIndividualData(IndividualInformation ps) {
		return ps.individualData;
	}

	public static AddressCard getTrackingPanel(IndividualInformation ps) {
		return ps.trackingPanel;
	}

	public static BaseMapPointOverlay getChatPanel(IndividualInformation ps) {
		return ps.chatPanel;
	}

	public static ChatMapItemView getReplyPanel(IndividualInformation ps) {
		return ps.replyPanel;
	}

	public static void setReplyPanel(IndividualInformation ps, ChatMapItemView replyPanel) {
		ps.replyPanel = replyPanel;
	}
	
	public static void setChatOpen(IndividualInformation ps, boolean chatOpen) {
		ps.chatOpen = chatOpen;
	}

	public static boolean isChatOpen(IndividualInformation ps) {
		return ps.chatOpen;
	}
	
	public static String getOldChatMessage(IndividualInformation ps) {
		return ps.oldChatMessage;
	}
	
	public static void setOldChatMessage(IndividualInformation ps, String oldChatMessage) {
		ps.oldChatMessage = oldChatMessage;
	}
	
	public static void setMessageId(IndividualInformation ps, String messageId) {
		ps.messageId = messageId;
	}

	/**
	 * Whether the next PTT refresh of the chat scrolls to its end: set by new messages and
	 * meeting invites, cleared while the user plays a message.
	 */
	private boolean needsRefresh = false;

	public static void setNeedsRefresh(IndividualInformation ps, boolean needsRefresh) {
		ps.needsRefresh = needsRefresh;
	}

	public static boolean getRefreshFlag(IndividualInformation ps) {
		return ps.needsRefresh;
	}

	/**
	 * True while the PTT button is bound to this screen's listener.
	 */
	public static boolean isRecording(IndividualInformation ps) {
		return ps.pttConfigured;
	}



	/**
	 * Saved state is restored before any view work, so chatOpen, messageId and stateName are
	 * already known when initChatState and the panel setup read them. When ChatSender finds no
	 * target, only the person-deleted dialog is shown, yet the layout listener and the network
	 * receiver are still installed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.error(TAG, "onCreate called");

		// Live mode; replaced just below by the saved value when the activity is being recreated.
		stateName = SilentPanicStateMachineReceiver
				.getCurrentMode(getApplicationContext());

		if (savedInstanceState != null) {
			this.chatOpen = savedInstanceState.getBoolean("showChat");
			this.oldChatMessage = savedInstanceState.getString("oldChatMessage");
			this.messageId = savedInstanceState.getString("messageId");
			this.stateName = savedInstanceState.getString("state");
			this.openChatCount = savedInstanceState.getInt("countOpenChat");
		}

		mainLayout = findViewById(R.id.layout);
		slidingLayout = findViewById(R.id.layoutTwo);
		slideChatButton = (Button) findViewById(R.id.btn_slide_chat);
		slideChatButton.setOnClickListener(clickListener);
		chatList = (ListView) findViewById(R.id.list_chat_messages);

		String individualId = getIntent().getStringExtra(EXTRA_INDIVIDUAL_ID);
		String type = getIntent().getStringExtra(EXTRA_PERSON_TYPE);
		chatController = new ChatSender(this, individualId, type);

		photo = (ImageView) findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_individual_photo);
		positionName = (TextView) findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_individual_position_name);
		lastUpdated = (TextView) findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_individual_last_updated);
		lowBatteryIcon = (ImageView) findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_individual_position_low_batt);
		chatButton = (ImageButton) findViewById(R.id.button_chat);
		manageButton = (ImageView) findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_individual_manage);

		Bundle extras = getIntent().getExtras();
		fromRecents = extras.getBoolean(EXTRA_FROM_RECENTS, false);
		showChatOnStart = extras.getBoolean(EXTRA_SHOW_CHAT);
		// Null means the person no longer exists; every step in the branch below needs a non-null
		// individualData.
		individualData = chatController.getTarget();
		
		if (individualData != null) {
			// initChatState creates chatPanel here, and setupPerson later uses it without a null
			// check.
			this.initPttButton();
			this.bindPersonView();
			this.initChatState();
			// A failed query leaves chatCursor null, in which case the list gets no adapter at
			// all.
			queryChatHistory(individualData.getPersonId());
			if (chatCursor != null) {
				// A managed cursor is deactivated, requeried and closed along with this activity's
				// lifecycle.
				startManagingCursor(chatCursor);
				// Only the Message column is bound directly, to the R.id.msg view of each row.
				String[] from = new String[] { "Message" };
				int[] to = new int[] { R.id.msg };
				chatAdapter = new ChatMessageAdapter(this, R.layout.agenttoservices_bodyguard_service_relationship_panel_chat_message_item,
						chatCursor, from, to);
				chatAdapter.setAvatarSource(individualData);
				chatAdapter.refreshContactProvider();

				this.bindChatAdapter();
				chatList.setEmptyView(findViewById(R.id.empty_view));
			}

			messageInput = (EditText) findViewById(R.id.input_message);
			messageLayout = (ViewGroup) findViewById(R.id.msg_layout);
			sendButton = (ImageButton) findViewById(R.id.button_send_message);

			sendButton.setOnClickListener(new SendMessageClickListener(this));
			chatButton.setOnClickListener(clickListener);
			manageButton.setOnClickListener(clickListener);

			display = getWindowManager().getDefaultDisplay();
			// Full display width; the sliding layout is sized to it below.
			screenWidth = display.getWidth();

			// Decodifica qualquer tipo de qualificador para pixel e o retorna em
			// int
			chatTabWidth = (int) Math.ceil(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					chatTabWidthDp,
					getResources().getDisplayMetrics()));
			
			// The chat panel is one screen wide, so shifting it by screenWidth - chatTabWidth
			// leaves only the tab showing. Example: a 720 px screen at density 2.0 gives a 90 px
			// tab and a 630 px shift.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slidingLayout.getLayoutParams();
			lp.width = screenWidth;
			slidingLayout.setLayoutParams(lp);

			// Show the chat panel at once when it should start open; requires
			// the width of the chat tab.
			if (this.showChatOnStart || this.chatOpen) {			
				animateChatPanel(0);
			}
			
			// animateChatPanel(0) sets chatOpen through showChatPanelInstant, so a panel opened
			// just above keeps this button visible.
			if (this.chatOpen) {
				slideChatButton.setVisibility(View.VISIBLE);
			} else {
				slideChatButton.setVisibility(View.GONE);
			}
		} else {
			showPersonDeletedDialog();
		}

		// Installed on every start, including the person-deleted path; MapLayoutListener is given
		// this activity.
		ViewTreeObserver vto = chatList.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new MapLayoutListener(this));
		}
		registerNetworkReceiver();
	}


	/**
	 * Fills the header from individualData: contacts lose the manage button, the photo falls back
	 * to a default drawable, and the name colour follows HandleView's current state.
	 */
	private void bindPersonView() {
		if (individualData.getType() == ContactItemType.Contact) {
			manageButton.setVisibility(View.GONE);
		}
		// A photo of length 0 or 1 counts as none; a decode that returns null keeps whatever image
		// the layout already shows.
		byte[] profilePhoto = individualData.getPhoto();
		if (profilePhoto != null && profilePhoto.length > 1) {
			Bitmap profilePhotoBitmap = BitmapFactory.decodeByteArray(profilePhoto, 0, profilePhoto.length);
			if (profilePhotoBitmap != null) {
				photo.setImageBitmap(profilePhotoBitmap);
			}
		} else {
			if (individualData.getType() == ContactItemType.Individual) {
				photo.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_picture));
			} else {
				photo.setImageDrawable(getResources().getDrawable(R.drawable.avatar_list_contact));
			}
		}

		photo.setOnClickListener(new CenterMapClickListener(this));
		// Display name and last name joined by a single space.
		positionName
				.setText(individualData.getDisplayName() + " " + individualData.getLastName());

		int state = HandleView.getCurrentState();
		positionName.setTextColor(getStateTextColor(state));

		// lowBatteryIcon is shown for pinned entries; INVISIBLE keeps its space in the layout.
		if (individualData.isPinned()) {
			lowBatteryIcon.setVisibility(View.VISIBLE);
		} else {
			lowBatteryIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps states 0, 1 and 4 to their own opaque ARGB colours; every other state keeps the default
	 * assigned first.
	 */
	private int getStateTextColor(int state) {
		int color = 0xFFF58B0D;
		switch (state) {
		case 0:
			color = 0xFF737376;
			break;

		case 1:
			color = 0xFF7CA232;
			break;
		case 4:
			color = 0xFFB90500;
			break;

		default:
			break;
		}
		return color;
	}

	/**
	 * TrackCallbacks receives item events from the adapter's rows.
	 */
	private void bindChatAdapter() {
		chatList.setAdapter(chatAdapter);
		chatAdapter.setListener(new TrackCallbacks(this));
	}

	@Override
	public MapView createMapView() {
		return (MapView) this
				.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_individual_map_mapView);
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_information_title);
	}

	public static void refreshChat(IndividualInformation ps, Boolean scroll) {
		ps.refreshChat(scroll);
	}
	
	/**
	 * Requeries the adapter's own cursor, the chatCursor from onCreate, and redraws; with scroll
	 * true it selects the last row. It needs chatAdapter and an open database, so it must not run
	 * after a failed history query or after onDestroy closed them.
	 */
	private void refreshChat(Boolean scroll) {
		Cursor newCursor = chatAdapter.getCursor();
		newCursor.requery();
		chatAdapter.notifyDataSetChanged();
		if (scroll) {
			chatList.setSelection(chatAdapter.getCount() - 1);
		}

	}

	/**
	 * Slides the message bar up from one bar height below its place over 200 ms;
	 * LayoutAnimationListener handles the end.
	 */
	public void showMessageBar() {
		TranslateAnimation slideUpAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0f,
				Animation.RELATIVE_TO_SELF,
				0f,
				Animation.RELATIVE_TO_SELF,
				1f,
				Animation.RELATIVE_TO_SELF,
				0f);

		slideUpAnimation.setDuration(200);
		messageLayout.setVisibility(View.VISIBLE);
		messageLayout.requestFocus();
		messageLayout.startAnimation(slideUpAnimation);
		slideUpAnimation
				.setAnimationListener(new LayoutAnimationListener(
						this));
	}

	public static void hideMessageBar(IndividualInformation ps) {
		ps.hideMessageBar();
	}
	
	/**
	 * Acts only while the bar is visible. The list gets a 70 dp bottom margin, e.g. 105 px at
	 * density 1.5, and the bar is made INVISIBLE and then slides down by its own height over 200
	 * ms.
	 */
	private void hideMessageBar() {
		if (messageLayout.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) chatList
					.getLayoutParams();
			int pixels = (int) (70 * getResources().getDisplayMetrics().density);
			params.setMargins(0, 0, 0, pixels);
			chatList.setLayoutParams(params);
			TranslateAnimation messageDownAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f);

			messageDownAnimation.setDuration(200);
			messageLayout.setVisibility(View.INVISIBLE);
			messageLayout.startAnimation(messageDownAnimation);
		}
	}

	/**
	 * Listens for connectivity changes and the two state-machine broadcasts; only senders holding
	 * agentto.application.permission reach it, and the null scheduler runs it on the main thread.
	 * Paired with unregisterReceiver in onDestroy.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("agentto.intent.action.STATEMACHINE_MODE_CHANGED");
		filter.addAction("agentto.intent.action.STATEMACHINE_STATE_CHANGED");
		filter.setPriority(10000);

		networkReceiver = new NetworkMonitorReceiver(getApplicationContext());
		registerReceiver(networkReceiver, filter,
				"agentto.application.permission", null);
	}

	/**
	 * Sets only the icons; the listener and channel are bound later in configurePtt from onStart.
	 */
	private void initPttButton() {
		pttButton = (PTTButton) findViewById(R.id.voip_PTTButton);
		pttButton.setLeftButtonIcon(R.drawable.ic_meeting);
		pttButton.setRightButtonIcon(R.drawable.ic_send_message);
	}

	/**
	 * Channel type is 'C' for contacts and 'I' for anything else, plus the person id.
	 * pttConfigured stops onStart from binding again until onStop or releaseResources clears it.
	 */
	private void configurePtt() {
		pttButton.setOnPTTButtonEventListener(pttListener);
		char type = individualData.getType() == ContactItemType.Contact ? 'C' : 'I';
		pttButton.setChannel(type, individualData.getPersonId());		
		pttConfigured = true;
	}

	/**
	 * Stops any audio stream, starts RefreshRunnable on a new thread when a person is shown, and
	 * binds PTT once per start.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Logger.error(TAG, "onStart called");
		AudioStreamingController.getInstance().stopAll();		
		if (individualData != null) {
			new Thread(new RefreshRunnable(this)).start();
		}

		if((this.pttButton != null) && !this.pttConfigured) {
			Logger.warn(TAG, "onStart configurePTT ");
			configurePtt();
		}
	}

	@Override
	public void onResume() {
		Logger.error(TAG, "onResume called");
		super.onResume();
		// Returns early for a deleted person, since every step below reads individualData or the
		// chat views.
		if (individualData == null) {
			return;
		}

		String currentState = stateName;

		gpsMonitor.setGpsWarningMessage(getResources()
				.getString(
						R.string.agenttoServices_bodyguard_service_relationship_warning_gps_chat_message));

		// Chat input is enabled only outside private mode with GPS on; otherwise both the text bar
		// and the PTT bar are disabled.
		if (!currentState.equals("Private Mode") && gpsMonitor.isGpsEnabled()) {
			if (gpsMonitor.isGpsEnabled()) {
				setChatEnabled(true);
			}
		} else {
			setChatEnabled(false);
			disablePtt();
		}
		
		// With the panel open the status timer starts again here, because onPause cancelled it;
		// the map's zoom controls stay hidden under the panel.
		if (this.chatOpen) {
			startRefreshTimer(getApplicationContext());
			createMapView().setBuiltInZoomControls(false);
		} else {
			MapView mapView = createMapView();
			mapView.setBuiltInZoomControls(true);			
		}
		// Registers this activity with five services; onPause sets each back to null, so these
		// callbacks arrive only while the screen is in front.
		ChatResponseService.setResponseListener(this);
		ChatMessageService.setChatListener(this);
		IndividualPositionReceiver.setListener(this);
		PeoplePanelPresenter.setPersonUpdateListener(this);
		SyncRelationshipService.setListener(this);
		updateUnreadCount();
		chatController.cancelNotification();
		AgenttoApplication app = ((AgenttoApplication) getApplicationContext());
		app.refreshLocation();
	}
	
	/**
	 * Stops PTT and resets the SIP socket before super.onPause; a socket error is logged and
	 * pausing continues.
	 */
	@Override
	public void onPause() {
		SipClient.getInstance().stopPtt(this.getApplicationContext(), false);
		Logger.error(TAG, "onPause PTTStop");
		try {
			SipClient.getInstance().resetSocket();
			Logger.error(TAG, "onPause diconnectSIPSocket");
		} catch (IOException e) {
			Logger.error(TAG, "onPause diconnectSIPSocket ERROR= ", e);
		}
		
		super.onPause();
		Logger.error(TAG, "onPause()  called");
		cancelTimer();
		ChatResponseService.setResponseListener(null);
		ChatMessageService.setChatListener(null);
		IndividualPositionReceiver.setListener(null);
		PeoplePanelPresenter.setPersonUpdateListener(null);
		SyncRelationshipService.setListener(null);

		// chatPanel exists only when a person was found in onCreate.
		if (chatPanel != null) {
			chatPanel.stopObserving();
		}
	}

	@Override
	public void onDestroy() {
		Logger.error(TAG, "onDestroy called");
		this.releaseResources();
		// releaseResources runs first because finishReceivingPttMessage may finalize a pending PTT message, and
		// that ends in refreshChat, which requeries the adapter's cursor. The cursor and database
		// must still be open at that point.
		if (pttButton != null) {
			pttButton.setOnPTTButtonEventListener(null);
		}
		if (chatCursor != null) {
			chatCursor.close();
		}
		if (database != null) {
			database.close();
		}
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public void onStop() {
		Logger.error(TAG, "onStop called");
		// Cancels any audio load and stops streams while the screen is hidden; clearing
		// pttConfigured lets the next onStart bind PTT again.
		this.stopNotifier();
		AudioStreamingController.getInstance().stopAll();
		//allow PTT configuration on next start
		this.pttConfigured = false;
		super.onStop();
	}

	/**
	 * Shared teardown for onDestroy: stops playback, releases the PTT button, then finalizes a
	 * pending received PTT message.
	 */
	private void releaseResources() {
		this.stopNotifier();
		AudioStreamingController.getInstance().stopAll();
		if (pttButton != null) {
			pttButton.release();
		}
		this.finishReceivingPttMessage();
		this.pttConfigured = false;
	}

    @Override
    protected void onMapReady() { }

	@Override
	protected boolean hasArView() {
		return false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.agenttoservices_bodyguard_service_relationship_panel_chat;
	}

	/**
	 * Centres on the reply marker's location shifted north by LATITUDE_OFFSET_E6, then sets zoom
	 * 17; does nothing without a marker or a location. Example: latitude 10,000,000 E6 becomes
	 * 10,001,250.
	 */
	public void centerOnChatPoint() {
		if (replyPanel != null) {
			Position2 p = replyPanel.getLocation();
			if (p != null) {
				GeoPoint gp = p.toGeoPoint();
				super.centerOn(new GeoPoint(gp.getLatitudeE6()
						+ LATITUDE_OFFSET_E6, ((gp.getLongitudeE6()))));
				setZoomLevel(DEFAULT_ZOOM_LEVEL);
			}
		}
	}

	/**
	 * Sets zoom 18, after which zoomToFitItems may change it to fit all map items.
	 */
	public void resetMapView() {
		setZoomLevel(18);
		super.zoomToFitItems();
	}

	public static void updateUnreadCount(IndividualInformation ps) {
		ps.updateUnreadCount();
	}

	/**
	 * Reads this person's unread count from storage; a positive count is shown as its number, and
	 * zero or less hides the badge.
	 */
	private void updateUnreadCount() {
		int count = GeolocatedChatEntity.countUnreadMessages(this,
				individualData.getPersonId());

		TextView countText = (TextView) findViewById(R.id.count_unread);
		if (count > 0) {
			countText.setText(count + "");
			countText.setVisibility(View.VISIBLE);
		} else {
			countText.setVisibility(View.GONE);
		}
	}

	/**
	 * Only chat for the shown person posts the chat warning code.
	 */
	@Override
	public void onChatReady(GeolocatedChatEntity chat) {
		if (individualData.getPersonId().equals(chat.getIndividualId())) {
			warningHandler.sendEmptyMessage(warningChat);
		}
	}

	/**
	 * For a selected chat of this person: clears the new-interaction mark, tells the adapter which
	 * row to animate, posts the matching warning code and, for audio media of type "A", queues its
	 * file on the playback controller under the chat id.
	 */
	@Override
	public void onItemSelected(GeolocatedChatEntity chat) {
		if (individualData.getPersonId().equals(chat.getIndividualId())) {
			if (this.chatOpen) {
				chatController.cancelNotification();
			}

			applyInteraction(InteractionState.B_NO_NEW_INTERACTION);
			chatAdapter.pendingAnimId = chat.getId();

			// Any other chat type posts no warning code.
			if (chat.getChatType() == ChatType.MESSAGE) {
				warningHandler.sendEmptyMessage(warningChat);
			} else if (chat.getChatType() == ChatType.WHERE_ARE_YOU) {
				warningHandler.sendEmptyMessage(warningWhereAreYou);
			}

			if (chat.getMediaType().equals("A")) {
				String cgId = String.valueOf(chat.getId());
				String audioFile = chat.getMediaFileName();
				String filePath = AudioFiles.buildFilePath(getApplicationContext(),
						audioFile, individualData.getPersonId());
				if (notifier == null) {
					notifier = new MediaPlaybackController(this, null);
				}
				notifier.queueRequest(cgId, filePath);
			}
		}
	}

	@Override
	public void onIndividual(Individual individual) {
		// Skips the update when there is no entry or no individual behind it, as after
		// convertToContact.
		if (individualData != null
				&& individualData.getIndividual() != null
				) {
			// An update applies only when getIndividualId() of the individual equals the
			// shown person id.
			if (individualData.getPersonId().equals(individual.getIndividualId())) {
				warningHandler.sendEmptyMessage(warningGeolocation);
			}
		}
	}

	public static void refreshPersonTrack(IndividualInformation ps) {
		ps.refreshPersonTrack();


	}
	
	/**
	 * Redraws the tracking card and the last-updated text only when both the individual and the
	 * card exist.
	 */
	private void refreshPersonTrack() {
		if (individualData.getIndividual() != null
				&& trackingPanel != null) {
			trackingPanel.addToMap();
			updateLastUpdated(individualData.getIndividual());
		}
	}

	/**
	 * Opens the Relationship database read-write and keeps it in database for onDestroy to close.
	 * Selects this person's rows except PROFESSIONAL chats, sorted by Date ascending so the newest
	 * is last, which refreshChat's scroll to the last row relies on. On any exception the stack
	 * trace is printed and chatCursor stays null.
	 */
	private void queryChatHistory(String individualId) {
		try {
			database = DatabaseHelper.openDatabase(getApplicationContext(),
					"Relationship", SQLiteDatabase.OPEN_READWRITE,
					null);
			StringBuilder sb = new StringBuilder();
			sb.append("IndividualId")
					.append(" = ?")
					.append(" AND ")
					.append("ChatType")
					.append(" != ?");

			chatCursor = database.query("GeolocatedChat",
					null, sb.toString(),
					new String[] { individualId, ChatType.PROFESSIONAL.toString() },
					null, null, "Date");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the clause inline: the id is escaped by sqlEscapeString and the status and type come
	 * from enum names, so no selection arguments are passed. A null result means the person has no
	 * received non-professional message.
	 */
	public GeolocatedChatEntity findReceivedMessage(String individualId) {
		StringBuilder sb = new StringBuilder();
		sb.append("IndividualId").append(" = ")
				.append(DatabaseUtils.sqlEscapeString(individualId))
				.append(" AND ")
				.append("MessageStatus").append(" = '")
				.append(MessageStatus2.Received.toString())
				.append("' AND ")
				.append("ChatType").append(" != '")
				.append(ChatType.PROFESSIONAL.toString())
				.append("'");

		return GeolocatedChatEntity.findFirstDesc(getApplicationContext(),
				GeolocatedChatEntity.class, sb.toString(), null);
		
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sets the window to 32-bit RGBA once it is attached.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}


	public static void handleChatClick(IndividualInformation ps, View v) {
		ps.handleChatClick(v);
	}
	
	/**
	 * Toggles the chat panel. Closing resets the person's records, slides the panel out and stops
	 * the timer; opening happens only from the chat button or a null view. Both paths then cancel
	 * the notification and refresh the unread badge.
	 */
	private void handleChatClick(View v) {
		hideKeyboard();

		if (this.chatOpen) {
			individualData.resetRecords(getApplicationContext());
			slideChatOut();
			cancelTimer();
		} else {
			if ((v == null) || v.equals(chatButton)) {
				MapView mapView = createMapView();
				mapView.getZoomButtonsController().setVisible(false);
				openChatPanelAnimated();
				individualData.resetRecords(getApplicationContext());
				startRefreshTimer(getApplicationContext());
				
				
				String currentState = stateName;
				
				// In private mode the first opening disables PTT and the text bar and shows a
				// toast; openChatCount keeps later openings silent, even across recreation.
				if(currentState.equals("Private Mode")){
					if(openChatCount == 0){
						disablePtt();
						sendButton.setEnabled(false);
						messageInput.setEnabled(false);
						Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_private_mode),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						openChatCount++;
					}
				}else if ((individualData.getRelationshipLevel() == RelationshipLevel.Trusty) ||
						(individualData.getType() == ContactItemType.Contact)){
					
					// Trusty people and contacts get the location warning once per instance, only
					// with GPS on and only if the don't-show-again preference is unset.
					if(gpsMonitor.isGpsEnabled() && (warningShown == 0) && !PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(warningPrefKey, false)) {
						showWarningDialog();
						warningShown++;
					}
				}
				
			}
		}
		chatController.cancelNotification();
		updateUnreadCount();
	}


	public static void openManagePeople(IndividualInformation ps) {
		ps.openManagePeople();

	}

	/**
	 * Opens ManagingPeople for this person id with request code 0; its result comes back in
	 * onActivityResult.
	 */
	private void openManagePeople() {
		Intent manage = new Intent(this, ManagingPeople.class);
		manage.putExtra("extra_pid", individualData.getPersonId());
		startActivityForResult(manage, 0);
	}

	/**
	 * Result code 721 closes this screen. With 357, isChatBlocked reloads individualData first;
	 * when blocked, the entry becomes an individual again from the tracking card, if one exists,
	 * and the last-updated text is hidden.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 721) {
			finish();
		} else if (resultCode == 357) {
			if (this.isChatBlocked()) {
				if (trackingPanel != null) {
					setGenericPerson(trackingPanel.getIndividual());
				}
				if (lastUpdated != null) {
					lastUpdated.setVisibility(View.GONE);
				}
			}
		}
	}

	public static void slideChatOut(IndividualInformation ps) {
		ps.slideChatOut();

	}
	

	
	/**
	 * Closing animation: both layouts move right by screenWidth - chatTabWidth over 500 ms, e.g.
	 * 630 px on a 720 px screen with a 90 px tab. PanelAnimationListener handles the end of the
	 * panel's animation, while the zoom controls come back at once.
	 */
	private void slideChatOut() {
		hideKeyboard();
		slideChatButton.setVisibility(View.GONE);
		MapView mapView = createMapView();
		mapView.setBuiltInZoomControls(true);

		// Slide the chat panel back to the right, leaving the chat tab
		// visible. Use DecelerateInterpolator to get smooth dynamics.
		Animation slideOutAnim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, (float) screenWidth - chatTabWidth,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);

		slideOutAnim.setDuration(animationDuration);
		slideOutAnim.setInterpolator(new DecelerateInterpolator());
		slideOutAnim.setFillEnabled(true);
		slideOutAnim.setFillBefore(true);
		slideOutAnim.setAnimationListener(new PanelAnimationListener(
				this));
		slidingLayout.startAnimation(slideOutAnim);

		// Move main layout at the same speed
		Animation slideMainOutAnim = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				(float) screenWidth - chatTabWidth, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f);
		slideMainOutAnim.setDuration(animationDuration);
		slideMainOutAnim.setInterpolator(new DecelerateInterpolator());
		mainLayout.startAnimation(slideMainOutAnim);
	}

	private void openChatPanelAnimated() {
		animateChatPanel(animationDuration);
	}
	
	public static void showChatPanelInstant(IndividualInformation ps) {
		ps.showChatPanelInstant();
		
	}
	
	/**
	 * Opens without animation by giving the sliding layout a left margin of -(screenWidth -
	 * chatTabWidth), e.g. -630 px, then marks the panel open and enables the chat controls.
	 */
	private void showChatPanelInstant() {
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) slidingLayout
				.getLayoutParams();
		params.setMargins(0 - (screenWidth - chatTabWidth), 0, 0, 0);
		slidingLayout.setLayoutParams(params);
		this.chatOpen = true;
		this.chatButton.setEnabled(true);
		this.slideChatButton.setEnabled(true);
		this.chatList.setEnabled(true);
		
	}
	
	/**
	 * Duration 0 means an instant open. Otherwise the panel slides left from 0 to -(screenWidth -
	 * chatTabWidth) while the main layout moves from +(screenWidth - chatTabWidth) to 0, both with
	 * the same duration and interpolator; ExitAnimationListener handles the panel's end.
	 */
	private void animateChatPanel(int duration) {
		slideChatButton.setVisibility(View.VISIBLE);

		// If duration is 0, do the job directly
		if(duration == 0) {
			showChatPanelInstant();
		} else {
			Animation slideInAnim = new TranslateAnimation(Animation.ABSOLUTE,
					0.0f, Animation.ABSOLUTE, 0 - (screenWidth - chatTabWidth),
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			slideInAnim.setDuration(duration);
			slideInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			slideInAnim.setFillEnabled(true);
			slideInAnim.setFillBefore(true);
			slideInAnim
					.setAnimationListener(new ExitAnimationListener(
							this));			

			Animation slideMainInAnim = new TranslateAnimation(
					Animation.ABSOLUTE, (float) screenWidth - chatTabWidth,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f);
			slideMainInAnim.setDuration(duration);
			slideMainInAnim.setInterpolator(new AccelerateDecelerateInterpolator());

			slidingLayout.startAnimation(slideInAnim);
			mainLayout.startAnimation(slideMainInAnim);
		}
		
	}


	public static void hideKeyboard(IndividualInformation ps) {
		ps.hideKeyboard();
	}
	
	/**
	 * Hides the soft keyboard for the window that holds messageInput.
	 */
	private void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
	}

	/**
	 * Needs pttButton, which is set only when a person was found.
	 */
	private void disablePtt() {
		pttButton.setPTTBarDisable();
	}

	/**
	 * Empty or "null" strings are not saved, so after recreation getString returns null for them;
	 * initChatState checks messageId for null before using it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("showChat", this.chatOpen);
		if (this.oldChatMessage != null
				&& !this.oldChatMessage.equals("")
				&& !this.oldChatMessage.equals("null"))
			outState.putString("oldChatMessage", this.oldChatMessage);
		if (this.messageId != null && !this.messageId.equals("")
				&& !this.messageId.equals("null"))
			outState.putString("messageId", this.messageId);
		outState.putString("state", stateName);
		outState.putInt("countOpenChat", openChatCount);
		super.onSaveInstanceState(outState);
	}

	/**
	 * For this person's update: redraws the existing tracking card, or builds one through
	 * setupPerson the first time a position arrives.
	 */
	@Override
	public void onPersonUpdated(Individual individual) {
		if (individualData.getIndividual() != null &&
				individual.getIndividualId().equals(individualData.getPersonId())) {
			if (trackingPanel != null) {
				trackingPanel.addToMap();
				updateLastUpdated(individualData.getIndividual());
			}
			else {
				setupPerson(individual);
			}
		}
	}

	/**
	 * Prefers the position with an address and falls back to the one without; with neither, the
	 * text and its visibility stay as they were.
	 */
	private void updateLastUpdated(Individual individual) {
		if (individual.getPositionObject() != null) {
			lastUpdated.setText(DateFormatter.formatRelative(individual
					.getPositionObject().getLastUpdated(), true, this));
			lastUpdated.setVisibility(View.VISIBLE);
		} else if (individual.getPositionWithoutAddressObject() != null) {
			lastUpdated
					.setText(DateFormatter.formatRelative(individual
							.getPositionWithoutAddressObject().getLastUpdated(), true, this));
			lastUpdated.setVisibility(View.VISIBLE);
		}
	}
	
	public static void setupPerson(IndividualInformation ps, Individual person) {
		ps.setupPerson(person);
	}
	
	/**
	 * Creates the tracking card, adds it with its detail hidden, deselects the chat overlay and
	 * zooms to fit. chatPanel must already exist, which initChatState ensures.
	 */
	private void setupPerson(Individual individual) {
		trackingPanel = new AddressCard(this, individual);
		addItems(new MapPointItem[] { trackingPanel });
		trackingPanel.setDetailVisible(false);
		trackingPanel.addToMap();
		chatPanel.setSelected(false);
		chatPanel.setDetailVisible(false);
		resetMapView();
		updateLastUpdated(individual);
	}

	/**
	 * Code 1 shares position for an inner-circle person and 0 for a trusty one; see onComplete.
	 */
	Handler sharePositionHandler = new SharePositionHandler(this);

	/**
	 * Inner circle is checked first. Only otherwise does ensureTrustyPerson run, and it may turn
	 * the entry into a contact as a side effect even when it returns false.
	 */
	@Override
	public void onComplete() {
		if (isInnerCircleContact()) {
			sharePositionHandler.sendEmptyMessage(1);
		} else {
			if (ensureTrustyPerson()) {
				sharePositionHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Contact entries with a stored ContactEntity are never inner circle. A contact with no such
	 * row but with a stored Individual is switched to that individual and judged by its level;
	 * with neither row the result is false. Non-contacts count only with an individual at the
	 * InnerCircle level. Each true result sets personName.
	 */
	private boolean isInnerCircleContact() {
		if (individualData.getType() == ContactItemType.Contact) {
			ContactEntity c = ContactEntity.findByPersonId(
					this.getApplicationContext(), individualData.getPersonId());
			if (c == null) {
				Individual p = Individual.getByIndividualId(
						this.getApplicationContext(),
						individualData.getPersonId());
				if (p != null) {
					setGenericPerson(p);
					if (p.getRelationshipLevel() == RelationshipLevel.InnerCircle) {
						// Converted contact is still an inner circle
						personName = p.getName3();
						return true;
					}
					// Converted contact is no longer an inner circle
					return false;
				}

			} else {
				return false;
			}
		} else {
			if ((individualData.getIndividual() != null) &&
					(individualData.getRelationshipLevel() == RelationshipLevel.InnerCircle)) {
				personName = individualData.getIndividual().getName3();
				return true;
			}
			// Non-contact was never innercircle
			return false;
		}
		return false;
	}

	/**
	 * Turns the entry into an individual backed by p and drops its contact; applyInteraction and
	 * the type checks then use the individual.
	 */
	private void setGenericPerson(Individual p) {
		Logger.info(TAG, "Setting generic person to individual instead of contact.");
		individualData.setIndividual(p);
		individualData.setType(ContactItemType.Individual);
		individualData.setContact(null);
	}

	/**
	 * Only individual entries can be trusty, and they are always passed to convertToContact
	 * afterwards, so the type may already be contact when the result is used.
	 */
	private boolean ensureTrustyPerson() {
		
		boolean isTrusty = false;
		
		if (individualData.getType() == ContactItemType.Individual) {
			if (individualData.getIndividual().getRelationshipLevel() == RelationshipLevel.Trusty) {
				isTrusty = true;
				personName = individualData.getIndividual().getName3();
			}
			convertToContact();
		}
		
		return isTrusty;
	}

	/**
	 * Switches to the stored contact only when no Individual row exists for the person id and a
	 * ContactEntity row does; otherwise the entry is left alone.
	 */
	private void convertToContact() {
		Individual p = Individual
				.getByIndividualId(this.getApplicationContext(),
						individualData
								.getPersonId());

		if (p == null) {
			ContactEntity c = ContactEntity.findByPersonId(
					this.getApplicationContext(),
					individualData
							.getPersonId());

			if (c != null) {
				Logger.info(TAG, "Setting generic person to contact instead of individual.");
				individualData.setIndividual(null);
				individualData.setType(ContactItemType.Contact);
				individualData.setContact(c);
			}
		}
	}

	/**
	 * Back first hides an open message bar, then closes an open chat panel unless the screen came
	 * from recents or the chat button is disabled. Otherwise, coming from recents with the chat
	 * open, records are reset and the notification cancelled before the normal back handling.
	 */
	@Override
	public void onBackPressed() {
		if(messageLayout.getVisibility () == View.VISIBLE) {
			hideMessageBar();
		} else if(this.chatOpen && chatButton.isEnabled() && !fromRecents) {
			handleChatClick(null);
		} else {
			if(fromRecents) {
				if(chatOpen) {
					individualData.resetRecords(getApplicationContext());
					chatController.cancelNotification();					
				}
			}
			super.onBackPressed();
		}
	}

	
	/**
	 * Adds the single clean item with order 1 and an intent; because onOptionsItemSelected returns
	 * true for it, Android does not launch that intent.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		Intent i = new Intent("Agentto");
		
		MenuItem item;
		
		item = menu.add(0, MENU_CLEAN_ID, 1, null);
		item.setTitle(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_menu_clean);
		item.setIcon(R.drawable.btn_menu_delete_chat);
		item.setIntent(i);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public static void showPersonDeletedDialog(IndividualInformation ps){
		ps.showPersonDeletedDialog();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()){
			case MENU_CLEAN_ID:
				showDeleteMessagesDialog();
				returnValue = true;
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}
	
	/**
	 * Stops playback and any loading before asking. The yes button carries the "OK" tag and both
	 * buttons share dialogClickListener; the dialog is kept in the public dialog field.
	 */
	public void showDeleteMessagesDialog() {
		//If sound is playing, stop
		AudioStreamingController.getInstance().stopPlayTrack2();
		stopNotifier();
		
		if (notifier == null) {
			notifier = new MediaPlaybackController(this, null);
		}
		
		// The retrieving flag stays set until finishReceivingPttMessage clears it.
		notifier.setRetrieving(true);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.leading_custom_dialog_yes_no_buttons, null);
		
		TextView dialogText = (TextView) dialogLayout.findViewById(R.id.leading_custom_dialog_yes_no_buttons_message);
		dialogText.setText(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_delete_msgs_text));
		
		Button dialogButtonOk = (Button) dialogLayout.findViewById(R.id.leading_custom_dialog_yes_no_buttons_no_button);
		dialogButtonOk.setTag("OK");
		dialogButtonOk.setText(getString(R.string.shell_yes));
		dialogButtonOk.setOnClickListener(dialogClickListener);
		
		Button dialogButtonCancel = (Button) dialogLayout.findViewById(R.id.leading_custom_dialog_yes_no_buttons_yes_button);
		dialogButtonCancel.setText(getString(R.string.shell_no));
		dialogButtonCancel.setOnClickListener(dialogClickListener);
		
		AlertDialogBuilder dlgAlert = new AlertDialogBuilder(this);
		dlgAlert.setTitle(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_delete_msgs_title));
		dlgAlert.setCancelable(true);
		dlgAlert.setCustomView(dialogLayout);	
		dialog = dlgAlert.create();
		dialog.show();
	}
	
	public static void finishReceivingPttMessage(IndividualInformation ps) {
		ps.finishReceivingPttMessage();
		
	}
	
	/**
	 * Finalizes the pending received PTT message through processPttAudio, puts pendingMessageId
	 * back to -1 and clears the notifier's retrieving flag. This ends in a chat refresh, so the
	 * cursor must still be open.
	 */
	private void finishReceivingPttMessage(){
		if (pendingMessageId != -1) {
			processPttAudio(pendingMessageId);
			pendingMessageId = -1;
		}
		if(notifier != null){
			notifier.setRetrieving(false);
		}
	}
	
	public static void stopNotifier(IndividualInformation ps){
		ps.stopNotifier();
	}
	
	/**
	 * Cancels the notifier's loader only if a notifier was ever created.
	 */
	private void stopNotifier() {
		if(notifier != null) {
			notifier.cancelLoader();
		}	
	}
	
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, which is why startRefreshTimer
	 * creates a new one each time.
	 */
	private void cancelTimer() {
		if (timer != null) {
			Logger.error(TAG, "Timer cancelled");
			timer.cancel();
		}
	}

	public static void deleteChatHistory(IndividualInformation ps) {
		ps.deleteChatHistory();		
	}
	
	/**
	 * Deletes the stored messages, then the unprotected audio files in this person's message
	 * directory, and redraws the list scrolled to the end.
	 */
	private void deleteChatHistory() {
		GeolocatedChatEntity.deleteMessages(
				this.getApplicationContext(), individualData.getPersonId());

		StringBuffer msgDir = AudioFiles.getMessageDir(getApplicationContext(),
                individualData.getPersonId());
        AudioFiles.deleteUnprotected(new File(msgDir.toString()));
        refreshChat(true);
	}
	


	/**
	 * Shared by the slide, chat and manage buttons.
	 */
	View.OnClickListener clickListener = new PanelClickListener(this);

	/**
	 * Receives the warning codes 0, 1 and 2 posted by the chat and position callbacks.
	 */
	Handler warningHandler = new IndividualInformationHandler(this);

	public Handler messageHandler = new PttStateHandler2(this);
	
	/**
	 * Runs StatusReportTask first after 60 s and then every 30 s. An error while creating the
	 * timer is only logged.
	 */
	private void startRefreshTimer(Context context) {
		try {

			timer = new Timer();
			timer.scheduleAtFixedRate(new StatusReportTask(this, context),
					60000, 30000);

			Logger.error(TAG, "Timer set to 1 minute from now");
		} catch (Exception ex) {
			Logger.error(TAG, "Error creting timer!", ex);
		}
	}
	
	/**
	 * Enables or disables the send button and text input together; focusable-in-touch-mode is only
	 * ever turned on here, never off.
	 */
	private void setChatEnabled(boolean value){
		sendButton.setEnabled(value);
		messageInput.setEnabled(value);
		messageInput.setClickable(value);
		messageInput.setFocusable(value);
		if(value){
			messageInput.setFocusableInTouchMode(value);
		}
	}
	
	/**
	 * Shows the location warning; DontShowAgainListener gets the checkbox and the dialog to handle
	 * the OK button. Any failure is logged.
	 */
	private void showWarningDialog() {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogLayout = inflater.inflate(R.layout.warning_chat_with_localization, null);
			
			CheckBox checkBox = (CheckBox) dialogLayout.findViewById(R.id.cb_dont_show_again);
			
			AlertDialogBuilder dlgAlert = new AlertDialogBuilder(this);
			dlgAlert.setCustomView(dialogLayout);		
			
			WarningDialog dialog = dlgAlert.create();
			dialog.show();
			
			Button ok = (Button) dialogLayout.findViewById(R.id.button_ok);
			ok.setOnClickListener(new DontShowAgainListener(this, checkBox, dialog));
		
		} catch (Exception ex) {
			Logger.error(TAG, "Error showing dialog", ex);
		}
	}

	/**
	 * Sets the interaction state on the individual or the contact, whichever backs the entry;
	 * other types are left alone.
	 */
	public void applyInteraction(InteractionState state) {
		if (individualData.getType() == ContactItemType.Individual) {
			individualData.getIndividual().setNewInteraction(
					state);
		} else if (individualData.getType() == ContactItemType.Contact) {
			individualData.getContact().setNewInteraction(
					state);
		}

	}
	
	public void setMessageText(String warningText) {
		messageInput.setText(warningText);
	}

	//dialog buttons and state listeners
	private View.OnClickListener dialogClickListener = new DismissClickListener(this);
	
	
	/**
	 * Adds the chat overlay, then chooses what the map shows. Inner-circle individuals that are
	 * confirmed or pending a relationship type and have a position get a tracking card, plus a
	 * reply marker when a saved numeric messageId names a stored chat. Everyone else loses the
	 * last-updated line and gets, when one exists, a marker for the latest received message.
	 */
	private void initChatState() {
		chatPanel = new BaseMapPointOverlay(this);
		addItems(new MapPointItem[] { chatPanel });
		
		if ((individualData.getType() == ContactItemType.Individual) &&
				(individualData.getRelationshipLevel() == RelationshipLevel.InnerCircle)) {

			Individual individual = individualData.getIndividual();

			if ((individual.getStatus() != IndividualStatus.Confirmed &&
					individual.getStatus() != IndividualStatus.PendingRelationshipType) ||
					individual.getPositionObject() == null) {
				if (trackingPanel != null) {
					setGenericPerson(trackingPanel.getIndividual());
				}

				if (lastUpdated != null) {
					lastUpdated.setVisibility(View.GONE);
				}
			} else {
				lastUpdated.setText(DateFormatter.formatRelative(individual
						.getPositionObject().getLastUpdated(), true, this));
				
				lastUpdated.setVisibility(View.VISIBLE);

				trackingPanel = new AddressCard(this, individual);
				if (this.messageId != null && !this.messageId.equals("")
						&& !this.messageId.equals("null")) {
					GeolocatedChatEntity msg = GeolocatedChatEntity
							.findById(getApplicationContext(),
									GeolocatedChatEntity.class,
									Integer.parseInt(messageId));

					replyPanel = new ChatMapItemView(getApplicationContext(),
							msg);
					addItems(new MapPointItem[] { trackingPanel, replyPanel });
					replyPanel.addToMap();
					trackingPanel.setSelected(false);
					trackingPanel.setDetailVisible(false);
					chatPanel.setSelected(false);
					chatPanel.setDetailVisible(false);
					// centerOnChatPoint needs the replyPanel set just above.
					centerOnChatPoint();
				} else {
					addItems(new MapPointItem[] { trackingPanel });
					trackingPanel.setDetailVisible(true);
			
					trackingPanel.addToMap();
			
					chatPanel.setSelected(false);
					chatPanel.setDetailVisible(false);
					resetMapView();
				}
			}
		} else {
			if(trackingPanel != null) {
				setGenericPerson(trackingPanel.getIndividual());
			}

			if( lastUpdated != null ) {
				lastUpdated.setVisibility(View.GONE);
			}
			
			chatPanel.setSelected(false);

			GeolocatedChatEntity message = findReceivedMessage(individualData.getPersonId());
			if (message != null) {
				replyPanel = new ChatMapItemView(getApplicationContext(), message);
				addItems(new MapPointItem[] { replyPanel });
				replyPanel.addToMap();
				
				replyPanel.setDetailVisible(false);

				// Both saved fields take the marker's title.
				oldChatMessage = replyPanel.getTitle();
				messageId = replyPanel.getTitle();
			}
			resetMapView();
		}
	}
	
	/**
	 * Reloads individualData from ChatSender, then reports blocked when there is no entry, or it
	 * is not an individual, or not inner circle, or its status is neither Confirmed nor
	 * PendingRelationshipType, or it has no position.
	 */
	private boolean isChatBlocked() {
		individualData = chatController.getTarget();
		return (individualData == null || individualData.getType() != ContactItemType.Individual
				|| individualData.getRelationshipLevel() != RelationshipLevel.InnerCircle || individualData
				.getIndividual().getStatus() != IndividualStatus.Confirmed
				&& individualData.getIndividual().getStatus() != IndividualStatus.PendingRelationshipType || individualData
				.getPosition() == null);
	}
	
	
	/**
	 * Applies only to a row still in Receiving state. With the audio file present the row becomes
	 * Received with the audio text; without it, its media name becomes "00", its text the
	 * unavailable string and its status Error. Either way playback state becomes Stopped, the row
	 * is saved and the list refreshed.
	 */
	private void processPttAudio(long id) {
		GeolocatedChatEntity geoEntity = GeolocatedChatEntity.findById(getApplicationContext(), GeolocatedChatEntity.class, id);
    	if(geoEntity != null){
	    	if (geoEntity.getMessageStatus() == MessageStatus2.Receiving) {
	    		String audioFile = geoEntity.getMediaFileName();
	      		
	      		String filePath = AudioFiles.buildFilePath(getApplicationContext(), audioFile, individualData.getPersonId());
	    		
	      		if(AudioStreamingController.getInstance().fileExists(filePath)) {
	      			geoEntity.setMessage(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sent_audio_message));
	    			geoEntity.setMessageStatus(MessageStatus2.Received);
	      		} else {
	      			geoEntity.setMediaFileName("00");
	      			geoEntity.setMessage(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_unavailable));
	      			geoEntity.setMessageStatus(MessageStatus2.Error);
	      		}
	      		
	      		geoEntity.setMediaStatus(PlayState.Stopped);
	      		geoEntity.save();
	      		refreshChat(true);
	    	}
    	}
	}

	/**
	 * Non-cancelable; the text is personName followed by the share-position string, under the same
	 * title resource as the person-deleted dialog.
	 */
	private void showSharePositionDialog() {
		try {
			
			AlertDialogBuilder dlgAlert = new AlertDialogBuilder(this);
			dlgAlert
					.setTitleRes(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_personDeleted_title);
			dlgAlert
					.setContent(personName
							+ " "
							+ getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_personSharePosition_message));
			dlgAlert.setCancelable(false);
			dlgAlert.setPositiveButtonRes(R.string.shell_ok, new DismissAlertListener(this));
			dlgAlert.create().show();
		} catch (Exception ex) {
			Logger.error(TAG, "Error showing dialog", ex);
		}
	}
	
	/**
	 * Non-cancelable; DismissDialogListener4 handles OK. onCreate shows it when the person is
	 * gone.
	 */
	private void showPersonDeletedDialog() {
		try {
			
			AlertDialogBuilder dlgAlert = new AlertDialogBuilder(this);
			dlgAlert
					.setTitleRes(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_personDeleted_title);
			dlgAlert
					.setContent(personName
							+ " "
							+ getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_personDeleted_message));
			dlgAlert.setCancelable(false);
			dlgAlert.setPositiveButtonRes(R.string.shell_ok, new DismissDialogListener4(this));
			dlgAlert.create().show();
		} catch (Exception ex) {
			Logger.error(TAG, "Error showing dialog", ex);
		}
	}
	
	/**
	 * The recording is named by the current time in milliseconds. When finishRecording yields no
	 * path, nothing is stored; otherwise a row is created with the PTT end time and, if it is
	 * still Sending when reloaded, it gets the file name and audio text and is marked Sent.
	 */
	private void sendPttMessage() {
		String recordingPath = String.valueOf(System.currentTimeMillis());

		String encryptedFilePath = buildEncryptedPath(recordingPath, false);

		if (encryptedFilePath != null) {
			long id = createPttMessage(false);

			GeolocatedChatEntity geoEntity = GeolocatedChatEntity.findById(getApplicationContext(), GeolocatedChatEntity.class, id);
	    	
	    	if (geoEntity != null) {	    	
		    	if (geoEntity.getMessageStatus() == MessageStatus2.Sending) {
		    		geoEntity.setMediaFileName(recordingPath);
		    		geoEntity.setMessage(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sent_audio_message));
		    		geoEntity.setMessageStatus(MessageStatus2.Sent);
		    		geoEntity.save();
		    		refreshChat(true);
		    	}
	    	}
		}
	}

	/**
	 * Completes the recording at the person's path for this name; a null or blank result is
	 * reported as null.
	 */
	private String buildEncryptedPath(String recordingPath, boolean isRealTime) {
		String filePath = AudioFiles.buildFilePath(getApplicationContext(), recordingPath, individualData.getPersonId());

		String encryptedFilePath = null;

		encryptedFilePath = AudioStreamingController.getInstance().finishRecording(filePath, isRealTime);
		if(encryptedFilePath == null || TextUtils.isEmpty(encryptedFilePath.trim())) {			
			return null;
		}
		return encryptedFilePath;
	}

	/**
	 * noDelete passes a null end time instead of the button's. Creates the row through ChatSender
	 * and refreshes the list before returning its id.
	 */
	private long createPttMessage(boolean noDelete) {
		Date endTime = noDelete ? null :pttButton.getEndTime();
		long id = chatController.createPttSendingChat(individualData, endTime);

		refreshChat(true);
		return id;
	}
	

	/**
	 * The session id string is parsed as JSON for the other side's position; a parse error is
	 * logged and the row gets a null position. Creates a receiving row named by the current time,
	 * asks the SIP client to send the media message for that file path, refreshes the list and
	 * returns the row id.
	 */
	private long startReceivingPttMessage() {
		Date startTime = pttButton.getStartTime();
		String stringPosition = pttButton.getSessionId();
		Position2 otherPosition = null;
		try {
			otherPosition = Position2.fromJson(new JSONObject(stringPosition));
		} catch (JSONException e) {
			Logger.error(TAG, "Error while parsing position " + stringPosition);
		}
		
		String recordingPath = String.valueOf(System.currentTimeMillis());
		String filePath = AudioFiles.buildFilePath(getApplicationContext(), recordingPath, individualData.getPersonId());
		
		long id = chatController.createPttReceivingChat(individualData, startTime, otherPosition, recordingPath);
		
		//Attempt to send media message
		SipClient.getInstance().sendMediaMessage(filePath);
		
		refreshChat(true);
		
		return id;
	}

	public static void showSharePositionDialog(IndividualInformation ps) {
		ps.showSharePositionDialog();
		
	}
	
	public static void sendPttMessage(IndividualInformation ps){
		ps.sendPttMessage();
	}
	
	public static void sendPttMessageNoDelete(IndividualInformation ps){
		ps.sendPttMessageNoDelete();
	}
	
	public static long startReceivingPttMessage(IndividualInformation ps) {
		return ps.startReceivingPttMessage();
	}

	/**
	 * Like sendPttMessage, but the file name gets a NODELETE_ prefix, the row is created with no
	 * end time, and the row and encrypted path go to sendChatStatusMessage instead of being marked
	 * Sent here.
	 */
	private void sendPttMessageNoDelete() {
		String recordingPath = "NODELETE_" + String.valueOf(System.currentTimeMillis());

		String encryptedFilePath = buildEncryptedPath(recordingPath, false);

		if (encryptedFilePath != null) {
			long id = createPttMessage(true);

			GeolocatedChatEntity geoEntity = GeolocatedChatEntity.findById(getApplicationContext(), GeolocatedChatEntity.class, id);

			if (geoEntity != null) {
				if (geoEntity.getMessageStatus() == MessageStatus2.Sending) {
					geoEntity.setMediaFileName(recordingPath);
					chatController.sendChatStatusMessage(geoEntity, encryptedFilePath, individualData);
					geoEntity.save();
					refreshChat(true);
				}
			}
		}
	}
}
