/*
 * Runs the main console screen of the app. onCreate binds the buttons, the mode slider, the
 * notification drawer and the hint overlays, sending most clicks to an AgenttoPresenter, and uses
 * default shared preferences to pick one onboarding hint to show. onResume registers this activity
 * with the chat and notification services, which onPause clears again, matches the slider to the
 * current mode, and starts tasks that load notifications and badges. Slider callbacks show the
 * mode text and colored edge hints with fade and slide animations. The static flags
 * panicTestFinished and finishOnStop are shared by every instance, and static accessors let helper
 * classes reach private views.
 */
package agentto.application.shell.control.explorer.console;

import agentto.BaseController;
import agentto.DatabaseHelper;
import agentto.Logger;
import agentto.WarningDialog;
import agentto.AlertDialogBuilder;
import agentto.ChatSelectionCallback;
import agentto.GeolocatedChatEntity;
import agentto.StateMachine;
import agentto.RefreshHandler2;
import agentto.HideOnTouchListener;
import agentto.VisibilityHandler;
import agentto.ResetOnReleaseTouchListener;
import agentto.RefreshOnReleaseTouchListener;
import agentto.DismissDialogClickListener2;
import agentto.DialogDismissListener2;
import agentto.VersionOutdatedConfirmListener;
import agentto.HintFadeOutListener;
import agentto.CollapseOnTouchListener;
import agentto.NotificationTypeAdapter;
import agentto.NotificationLoadTask;
import agentto.NotificationBadgeTask;
import agentto.AgenttoPresenter;
import agentto.PanelListener;
import agentto.OnDimensionsChangedListener;
import agentto.TouchEdgeListener;
import agentto.FeatureCategory;
import agentto.StateRestorable;
import agentto.Measurable;
import agentto.NotificationsPresenter;
import agentto.ChatType;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageService;
import agentto.application.agenttoServices.bodyguard.service.relationship.console.ChooseIndividuals;
import agentto.application.shell.control.explorer.console.anticoaction.AnticoactionHelper;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;
import agentto.application.shell.control.explorer.notification.NotificationService;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Agentto extends AgenttoActivity
		implements ChatSelectionCallback, PanelListener, OnDimensionsChangedListener,
		TouchEdgeListener, StateRestorable, Measurable,
		OnClickListener, OnDrawerCloseListener, OnDrawerOpenListener {

	/**
	 * Preference key that stays true until the first onCreate has run; it decides whether the
	 * panic-test marker shows in the first hint.
	 */
	public static final String PREF_FIRST_TIME_ON_MAIN = "first_time_on_agentto_main";
	
	
	public static final int SCAN_INTERVAL_MINUTES = 30;
	
	
	/**
	 * Both hint keys default to true when absent and are written false at the end of each
	 * onCreate, so each hint appears at most on the first launch.
	 */
	public static final String PREF_SHOW_HINT_ADD_FRIENDS = "show_hint_add_friends";
	public static final String PREF_SHOW_HINT_NEW_FUNCTIONALITIES = "show_hint_new_functionalities1600";
	
	/**
	 * These values match the cases in showMode: 1 shows the normal text, and 2 and 3 share the
	 * alert text.
	 */
	public static final int MODE_ALERT_HIGH = 3;
	public static final int MODE_ALERT = 2;
	public static final int MODE_NORMAL = 1;
	/**
	 * Intent extra that, when true, opens the notification drawer in onResume; it is reset on the
	 * intent right after it is read.
	 */
	public static final String EXTRA_EXPAND_NOTIFICATIONS = "agentto_extra_expand_notifications";
	
	/**
	 * Static, so it survives activity recreation; onResume shows the panic-test-ended dialog while
	 * it is true.
	 */
	private static boolean panicTestFinished = false;
	
	/**
	 * Static flag set by markFinishOnStop and reset to false at the end of onCreate; onStop
	 * finishes the activity while it is true.
	 */
	private static boolean finishOnStop = false;
	
	private SlidingDrawer notificationDrawer;
	
	private TextView explanationText;
	
		
	private TextView hintTextLeft;
	private TextView hintTextCenter;
	private TextView hintTextRight;
	
	private ImageButton dearFriendsButton;
	private ImageView peopleMarker;

	private ImageButton communicateButton;
	private ImageButton adviceButton;
	private ImageButton bizButton;
	
	private ImageView bizMarker;
	private ImageView adviceMarker;
	
	/**
	 * Public so that other classes can read the handle state and update indicators directly.
	 */
	public AgenttoSlider slider;
	
	private TextView versionText;
	
	private ListView notificationTypesList;
	
	private FrameLayout progressLayout;

	private NotificationTypeAdapter notificationTypesAdapter;
	
	/**
	 * Message codes sent to licenseHandler by onItemSelected: one for professional chats and one
	 * for all others.
	 */
	private final int MSG_STANDARD = 1476;
	private final int MSG_PROFESSIONAL = 3528;
	
	
	private String logTag = "Agentto";
	
	/**
	 * Set true in onRestart and false only in onCreate, so after the first restart it stays true
	 * until the activity is created again.
	 */
	private boolean restarted = false;
    
	public static void setPanicTestFinished(boolean finished){
    	panicTestFinished = finished;
    }
    
	/**
	 * Writes the same static field as setPanicTestFinished.
	 */
	public static void setPanicTestActive(boolean active){
		panicTestFinished = active;
	}

	/**
	 * The static accessors below hand the activity's private views and adapter to the helper
	 * classes that take an Agentto instance.
	 */
	public static ImageView getPeopleMarker(Agentto a) {
		return a.peopleMarker;
	}

	public static ImageView getBizMarker(Agentto a) {
		return a.bizMarker;
	}

	public static ListView getNotificationTypesList(Agentto a) {
		return a.notificationTypesList;
	}

	public static FrameLayout getProgressLayout(Agentto a) {
		return a.progressLayout;
	}

	public static NotificationTypeAdapter getNotificationTypesAdapter(Agentto a) {
		return a.notificationTypesAdapter;
	}

	public static TextView getExplanationText(Agentto a) {
		return a.explanationText;
	}

	/**
	 * The static wrappers let listener classes toggle the hint overlays, whose instance methods
	 * are private.
	 */
	public static void showAddFriendsHint(Agentto a, boolean show, boolean panicTestVisible) {
		a.showAddFriendsHint(show, panicTestVisible);
	}

	public static void showNewFunctionalitiesHint(Agentto a, boolean show, boolean panicTestVisible, boolean useOldMarkers) {
		a.showNewFunctionalitiesHint(show, panicTestVisible, useOldMarkers);
	}

	public static void showSliderMenuHint(Agentto a, boolean show, boolean panicTestVisible) {
		a.showSliderMenuHint(show, panicTestVisible);
	}

	public static void showSliderTestHint(Agentto a, boolean show) {
		a.showSliderTestHint(show);
	}
	
    
	/**
	 * Built with this activity at construction; restoreState sends it message 0.
	 */
	Handler refreshHandler = new RefreshHandler2(this);
	
    /**
     * Receives the chat-type message codes from onItemSelected.
     */
    Handler licenseHandler = new VisibilityHandler(this);
    
    
    
    
    /**
     * Called at the first time the activity is loaded.
     */
    @Override
	protected void onCreate(Bundle icicle) {
    	
    	/* CHECK IF USE ANTICOACTION ASSISTANT */
    	final SharedPreferences sharedPreferences =
	        PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // A missing, empty or literal "null" category sends the user to the assistant, which also
        // finishes this activity; the rest of onCreate still runs.
        String category = sharedPreferences.getString("anticoaction_category", null);
        if (category == null || category.equals("") || category.equals("null")) {
        	this.openAnticoactionHelper();
        }
		
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Logs the id of the most recent task for stack debugging; the list is read at index 0.
		List<ActivityManager.RecentTaskInfo> l = am.getRecentTasks(1, 0);
		RecentTaskInfo rti = l.get(0);
		Logger.info("STACK DEBUG", "Agentto onCreate " + rti.id);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
    	setContentView(R.layout.shell_control_agentto);
    	

    	// One presenter serves as controller and as click and item-click listener; each view gets
    	// a tag the presenter can tell it apart by.
    	AgenttoPresenter aPresenter = new AgenttoPresenter(this);
    	setController((BaseController)aPresenter);
		
    	// Runs before the other views are looked up so that the inflated bottom layout is already
    	// attached when bizButton and bizMarker are searched for.
    	this.addBizButton(aPresenter);
    	
		this.dearFriendsButton = (ImageButton) this.findViewById(R.id.shell_control_agentto_dear_friends);
		this.dearFriendsButton.setTag("dearPeopleButton");
		this.dearFriendsButton.setOnClickListener(aPresenter);
	
		this.peopleMarker = (ImageView)this.findViewById(R.id.shell_control_agentto_people_marker);
		
		this.communicateButton = (ImageButton) this.findViewById(R.id.shell_control_agentto_communicate_btn);
		this.communicateButton.setTag("communicateButton");
		this.communicateButton.setOnClickListener(aPresenter);

		this.adviceMarker = (ImageView)this.findViewById(R.id.shell_control_agentto_advice_marker);
		
		this.adviceButton = (ImageButton) this.findViewById(R.id.shell_control_agentto_advice);
		this.adviceButton.setTag("adviceButton");
		this.adviceButton.setOnClickListener(aPresenter);
	
		this.progressLayout = (FrameLayout) this.findViewById(R.id.shell_control_notifications_type_list_progress);
		this.notificationTypesList = (ListView)this.findViewById(R.id.shell_control_notifications_type_list);
		this.notificationTypesList.setTag("notificationTypes");
		this.notificationTypesList.setOnItemClickListener(aPresenter);
		this.notificationTypesAdapter = new NotificationTypeAdapter(this);
		
		this.slider = (AgenttoSlider)this.findViewById(R.id.shell_control_agenttoSlider);
		
		// The badge starts hidden; the slider and drawer callbacks are all routed to this
		// activity.
		this.slider.setBadgeHidden(true);
		
		this.slider.setOnSecurityDownListener(this);
		this.slider.setOnTouchSliderListener(this);
		this.slider.setOnTouchEdgeListener(this);
		// Cleared here so that the first onResume after creation updates the slider indicators.
		this.restarted = false;
    	                        	
		this.notificationDrawer = (SlidingDrawer) this.findViewById(R.id.shell_control_slidingDrawer);
		this.applyDrawerBackground();
		
		this.notificationDrawer.setOnDrawerOpenListener(this);
		this.notificationDrawer.setOnDrawerCloseListener(this);
		
					
		this.initTextViews();
		
    	try {
			// A missing package entry only logs the error, which leaves versionText unset.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			this.versionText = (TextView)this.findViewById(R.id.agentto_acitivity_version);
			this.versionText.setText(pi.versionName);
		} catch (NameNotFoundException e) {
			Logger.error(logTag, e.getMessage());
		}   	
		
    			    
    	// super.onCreate runs after this activity's own layout work; the header views found below
    	// are null-checked, so layouts without them are tolerated.
    	super.onCreate(icicle);        	
    	
		
    	
    	
    	TextView ht = (TextView) this.findViewById(R.id.agentto_acitivity_default_header_title);
    	if (ht != null)
    		ht.setVisibility(View.INVISIBLE);
    	
    	ImageView himageview = (ImageView) this.findViewById(R.id.agentto_acitivity_default_header_image_title);
    	if (himageview != null)
    		himageview.setVisibility(View.VISIBLE);
    	
    	
    	// A stored safety_mode of -1 or none means the mode was never set, and the presenter is
    	// not asked to apply it.
    	boolean initialized = sharedPreferences.getInt("safety_mode", -1) != -1;
		if (initialized)
			aPresenter.applySafetyMode(sharedPreferences);
		
		
		boolean showHintAddFriends = sharedPreferences.getBoolean(Agentto.PREF_SHOW_HINT_ADD_FRIENDS, true);
		boolean showHintNewFunctionalities = sharedPreferences.getBoolean(Agentto.PREF_SHOW_HINT_NEW_FUNCTIONALITIES, true);
		boolean firstTime = sharedPreferences.getBoolean(Agentto.PREF_FIRST_TIME_ON_MAIN, true);
		
		// Only one hint is shown per launch. On a fresh install the add-friends hint shows with
		// the panic marker, since firstTime is true; if only the new-features flag is set, its
		// hint shows and add-friends is hidden; otherwise the slider menu hint shows only on a
		// first launch.
		if (showHintAddFriends) {			
			this.showAddFriendsHint(true, firstTime);
		} else if (showHintNewFunctionalities) {
			this.showAddFriendsHint(false, false);
			this.showNewFunctionalitiesHint(true, firstTime, false);
		} else {
			this.showSliderMenuHint(firstTime, false);
		}
						
		// Clearing all three flags after one launch means later launches fall to the last branch
		// with firstTime false, which hides the slider menu hint.
		Editor editor = sharedPreferences.edit();
    	editor.putBoolean(Agentto.PREF_FIRST_TIME_ON_MAIN, false);
    	editor.putBoolean(Agentto.PREF_SHOW_HINT_ADD_FRIENDS, false);
    	editor.putBoolean(Agentto.PREF_SHOW_HINT_NEW_FUNCTIONALITIES, false);
    	editor.commit();
    	
    	finishOnStop = false;
		
	}
	
	/**
	 * Shows or hides the "add friends" usage hint.
	 */
	private void showAddFriendsHint(boolean show, boolean panicTestVisible) {
		// Every hint shares the bg_dark overlay, the touch-to-continue text, the progress
		// indicators and three step markers; these are looked up anew on each call.
		View darkBg = this.findViewById(R.id.bg_dark);
		View addFriendsHint = this.findViewById(R.id.hint_add_friends);
		View touchHint = this.findViewById(R.id.touch_continue_hint);
		LinearLayout indicators = (LinearLayout) this.findViewById(R.id.progress_indicators);
		ImageView addFriendsMarker = (ImageView) this.findViewById(R.id.marker_add_friends);
		ImageView newFunctionalitiesMarker = (ImageView) this.findViewById(R.id.marker_new_functionalities);
		ImageView panicTestMarker = (ImageView) this.findViewById(R.id.marker_panic_test);
		
		int visibility = show ? View.VISIBLE : View.GONE;
		
		darkBg.setVisibility(visibility);
		addFriendsHint.setVisibility(visibility);
		indicators.setVisibility(visibility);
		touchHint.setVisibility(visibility);
		
		// The add-friends and new-features markers are visible in both branches; only the
		// panic-test marker depends on panicTestVisible.
		if (!panicTestVisible) {
			addFriendsMarker.setVisibility(View.VISIBLE);
			newFunctionalitiesMarker.setVisibility(View.VISIBLE);
			panicTestMarker.setVisibility(View.GONE);
		} else {
			addFriendsMarker.setVisibility(View.VISIBLE);
			newFunctionalitiesMarker.setVisibility(View.VISIBLE);
			panicTestMarker.setVisibility(View.VISIBLE);
		}
		
		// While the hint is shown, touching the dark background is handled by a listener that
		// knows whether the panic step is visible; hiding removes it so the overlay no longer
		// takes touches.
		if (show) {
			darkBg.setOnTouchListener(new ResetOnReleaseTouchListener(this, panicTestVisible));
		} else {
			darkBg.setOnTouchListener(null);
		}
	}
	
	private void showNewFunctionalitiesHint(boolean show, boolean panicTestVisible, boolean useOldMarkers) {
		View darkBg = this.findViewById(R.id.bg_dark);
		View newFunctionalitiesHint = this.findViewById(R.id.hint_new_functionalities);
		LinearLayout indicators = (LinearLayout) this.findViewById(R.id.progress_indicators);
		View touchHint = this.findViewById(R.id.touch_continue_hint);
		ImageView addFriendsMarker = (ImageView) this.findViewById(R.id.marker_add_friends);
		ImageView newFunctionalitiesMarker = (ImageView) this.findViewById(R.id.marker_new_functionalities);
		ImageView panicTestMarker = (ImageView) this.findViewById(R.id.marker_panic_test);
		
		int visibility = show ? View.VISIBLE : View.GONE;
		
		darkBg.setVisibility(visibility);
		newFunctionalitiesHint.setVisibility(visibility);
		touchHint.setVisibility(visibility);
		indicators.setVisibility(visibility);
		
		// These marker settings are overridden by the useOldMarkers block below; only the panic
		// marker with useOldMarkers true and panicTestVisible false keeps its value from here,
		// which is GONE.
		if (!panicTestVisible) {
			addFriendsMarker.setVisibility(View.VISIBLE);
			newFunctionalitiesMarker.setVisibility(View.VISIBLE);
			panicTestMarker.setVisibility(View.GONE);
		} else {
			addFriendsMarker.setVisibility(View.VISIBLE);
			newFunctionalitiesMarker.setVisibility(View.VISIBLE);
			panicTestMarker.setVisibility(View.VISIBLE);
		}
		
		// Without useOldMarkers all three markers end up GONE, whatever panicTestVisible is.
		if (useOldMarkers) {
			addFriendsMarker.setVisibility(View.VISIBLE);
			newFunctionalitiesMarker.setVisibility(View.VISIBLE);
			
			if (panicTestVisible) {
				panicTestMarker.setVisibility(View.VISIBLE);
			}
		} else {
			addFriendsMarker.setVisibility(View.GONE);
			newFunctionalitiesMarker.setVisibility(View.GONE);
			panicTestMarker.setVisibility(View.GONE);
		}
		
		// When showing, the first two markers get the o_new image and the panic marker gets o_old.
		if (show) {
			addFriendsMarker.setImageResource(R.drawable.o_new);
			newFunctionalitiesMarker.setImageResource(R.drawable.o_new);
			panicTestMarker.setImageResource(R.drawable.o_old);
		}
		
		if (show) {
			darkBg.setOnTouchListener(new RefreshOnReleaseTouchListener(this, panicTestVisible));
		} else {
			darkBg.setOnTouchListener(null);
		}
	}
	
	
	private void applyDrawerBackground() {
		
		// Tiles the drawer's second child, the one at index 1.
		final View view = this.notificationDrawer.getChildAt(1);
		view.setBackgroundResource(R.drawable.agentto_tiled_bg);
		
	}
	
    private void initTextViews(){
    	this.explanationText =  (TextView)this.findViewById(R.id.agentto_activity_text_explanation);
    	// The explanation text is the only view wired to this activity's onClick, which opens the
    	// modes explanation screen.
    	this.explanationText.setOnClickListener(this);    	    	
    	    	
    	this.hintTextLeft = (TextView)this.findViewById(R.id.agentto_activity_hint_text_left);
    	this.hintTextRight = (TextView)this.findViewById(R.id.agentto_activity_hint_text_right);
    	this.hintTextCenter = (TextView)this.findViewById(R.id.agentto_activity_hint_text_center);
    	
    }

    @Override
    protected void onRestart() {
    	this.restarted = true;
    	super.onRestart();
    }
    
    /**
     * Called when your activity's started and visible to the user.
     */
    @Override
	protected void onResume() {    	
    	// Registered here and cleared in onPause, so the services call this activity only while it
    	// is in the foreground.
    	ChatMessageService.setChatListener(this);
    	
		// A null mode skips all slider syncing; otherwise the handle label follows the stored mode
		// and the explanation text follows the handle's numeric state.
		String mode = SilentPanicStateMachineReceiver.getCurrentMode(this.getApplicationContext());
    	if (mode != null) {
    	    this.slider.setHandleText(mode);
    	    this.showMode(this.slider.getHandleState());
    	    // Indicators are updated only on the first resume after onCreate; after any restart
    	    // they are hidden.
    	    if (!restarted) {
    	        this.slider.updateIndicators(true);
    	    } else {
    	    	this.slider.hideIndicators();
    	    }
    	}
		
    	boolean expandNotifications = this.getIntent().getBooleanExtra(EXTRA_EXPAND_NOTIFICATIONS, false);
    	if (expandNotifications) {
    		// Resetting the extra stops a later resume with the same intent from opening the
    		// drawer again; onNewIntent swaps in new intents so their extras are seen here.
    		this.getIntent().putExtra(EXTRA_EXPAND_NOTIFICATIONS, false);    		
    		this.notificationDrawer.open();
    	}
    	
    	
    	this.slider.resetHandle();
		
    	NotificationService.setActivityListener(this);
    	
    	NotificationService.setProfessionalListener(this);
    	
    	
    	// Clears the status-bar notification of this tag, then loads the notification list in the
    	// background.
    	NotificationsPresenter.dismissNotification(this, "Notification");
        new NotificationLoadTask(this, null).execute(new Void[0]);
        
        
        // In test mode every main button is disabled. The Private Mode label then disables
        // communicate; outside test mode communicate is enabled, and in test mode it stays
        // disabled from the call before.
        this.setButtonsEnabled(!StateMachine.isTestMode(this));
        
        if("Private Mode".equals(mode) ) {
        	this.setCommunicateEnabled(false);
        }else if (!StateMachine.isTestMode(this)) {
			
        	this.setCommunicateEnabled(true);
        }

        // The static flag is not cleared here, so the dialog shows again on each resume while it
        // stays true.
        if (panicTestFinished)
        	this.showPanicTestEndedDialog();
        
        if (hasNewChatMessages()) {
        	this.peopleMarker.setVisibility(View.VISIBLE);
		} else {
			this.peopleMarker.setVisibility(View.GONE);
		}
        // bizMarker is null when the biz button was not found in addBizButton; the badge task only
        // runs when it exists.
        if (this.bizMarker != null) {
        	new NotificationBadgeTask(this).execute(new Void[0]);
        }
 
        
        
        
    	super.onResume();
    }

    public boolean isPeopleMarkerVisible() {
    	if (this.peopleMarker.getVisibility() == View.VISIBLE) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Counts rows flagged C_CHAT_RECEIVED in both Individual and Contact, keeping only contacts
     * with a non-empty PersonId. Any row means true; an exception or no rows means false. The
     * cursor and database are always closed in finally.
     */
    private boolean hasNewChatMessages() {
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try {
    		boolean hasNewChatMessages = false;
    		db = DatabaseHelper.openDatabase(this, "Relationship", Context.MODE_PRIVATE, null);
    		String SQL_CHAT = " SELECT IndividualId AS PersonId, NewInteraction FROM Individual WHERE NewInteraction = 'C_CHAT_RECEIVED'" +
						 	  " UNION ALL" + 
						 	  " SELECT PersonId AS PersonId, NewInteraction FROM Contact WHERE (PersonId IS NOT NULL AND PersonId <> '') AND (NewInteraction = 'C_CHAT_RECEIVED')";
			cursor = db.rawQuery(SQL_CHAT, null);
			if (cursor.getCount() > 0){
				hasNewChatMessages = true;
			}			
			return hasNewChatMessages;
    	} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
    	return false;
    }
    
    /**
     * Shows the dialog telling the user that the panic test has ended.
     */
    public void showPanicTestEndedDialog() {
    	AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitleRes(R.string.shell_panic_test_ended_title);
		
		
		// The custom layout is shared with the panic-test explanation dialog, so its
		// sub-explanation is hidden and only the ended message shows.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View panicTestExplanation = inflater.inflate(R.layout.shell_panic_test_explanation_dialog, null);
				
		TextView explanationText = (TextView) panicTestExplanation.findViewById(R.id.shell_panic_test_dialog_explanation);
		explanationText.setText(R.string.shell_panic_test_ended_message);
		
		View subExplanationText = panicTestExplanation.findViewById(R.id.shell_panic_test_dialog_sub_explanation);
		subExplanationText.setVisibility(View.GONE);
		
		Button fineButton = (Button) panicTestExplanation.findViewById(R.id.shell_panic_test_dialog_ok_button);
		
		builder.setCustomView(panicTestExplanation);
		
		Dialog dialog = builder.create();
		
		// The OK button listener needs the built dialog, so it is attached after create().
		fineButton.setOnClickListener(new DismissDialogClickListener2(this, dialog));

		dialog.show();
    }
    
    @Override
    public ArrayList getItems(){
    	ArrayList highlightViews = new ArrayList();
    	
    	highlightViews.add(new Pair(this.explanationText, 15));
    	
    	return highlightViews;
    }
    
    /**
     * Handle states map to texts: 0 private, 1 normal, 2 and 3 alert, 4 panic. Any other state
     * leaves textId at -1, and the explanation text and its visibility are left unchanged.
     */
    private void showMode(int state){
    	int textId = -1;
    	switch (state) {
		case 0:
			textId = R.string.shell_private_mode;
			break;
		case 1:
			textId = R.string.shell_normal_mode;
			break;
		case 2:
		case 3:
			textId = R.string.shell_alert_mode;
			break;
		case 4:
			textId = R.string.shell_panic_mode;
			break;
		}
    	
    	if(textId != -1){
        	this.explanationText.setVisibility(View.VISIBLE);
        	this.explanationText.setText(textId);
    	} 
    }
    
    @Override
	protected void onNewIntent(Intent newIntent) {
    	// Replaces the stored intent so onResume reads the extras of the newest launch.
    	this.setIntent(newIntent);
    	
    	super.onNewIntent(newIntent);
	}
    
    @Override
	protected void onPause() {
    	// Clears each listener that onResume set, so no service holds a paused activity.
    	NotificationService.setActivityListener(null);
    	
    	NotificationService.setProfessionalListener(null);
    	
    	ChatMessageService.setChatListener(null);
		super.onPause();
	}
    
    @Override
	public String getScreenTitle() {
	    return this.getResources().getString(
	        R.string.shell_control_explorer_console_agentto_activityTitle);
	}

    @Override
    public void onDimensionsChanged(int width, int height) {
		int requestCode = 101;
    	Intent panicIntent = AgenttoPresenter.buildFinalizingPanicIntent(this, null);
		startActivityForResult(panicIntent, requestCode);
	}
    
    /**
     * BACK button behavior.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

    	if (keyCode == KeyEvent.KEYCODE_BACK) {    		
    		
    		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        	Map<String, ?> m = p.getAll();
        	for(Map.Entry<String, ?> i : m.entrySet()){
        		// Only the keys are logged; the values may hold credentials.
        		Logger.info("LOGIN/LOGOUT", i.getKey());
        	}

        	// When the drawer is open, back only closes it, and the press does not reach the
        	// superclass.
        	if (this.notificationDrawer.isOpened()) {
        		this.notificationDrawer.animateClose();
        		return false;
        	}
		}

    	
    	return super.onKeyDown(keyCode, event);
    	
    }
    
    /**
     * Creates the options menu. Override if desired.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

    	// The same bare intent is attached to all three items; the items differ by id. Item ids
    	// start at Menu.FIRST: test toggle, then logout, then preferences.
    	Intent dummyIntent = new Intent("Agentto");
    	
	    MenuItem defaultMenuItem;

	    defaultMenuItem = menu.add(Menu.NONE, Menu.FIRST,
	            Menu.FIRST, null);
    	// The first item's title shows whether test mode can be turned on or off;
    	// onPrepareOptionsMenu refreshes it each time the menu opens.
    	if (StateMachine.isTestMode(this)) {
    		defaultMenuItem.setTitle(R.string.shell_panic_test_disable);
    	} else {
    		defaultMenuItem.setTitle(R.string.shell_panic_test);
    	}
	    
	    defaultMenuItem.setIcon(R.drawable.btn_menu_test);
	    defaultMenuItem.setIntent(dummyIntent);
		
	    defaultMenuItem = menu.add(Menu.FIRST,  
	            Menu.FIRST + 1,
	            Menu.FIRST + 1,
	            this.getString(R.string.shell_control_explorer_console_agentto_logout));

	    defaultMenuItem.setIcon(R.drawable.btn_menu_logout);
	    defaultMenuItem.setIntent(dummyIntent);

	    
	    defaultMenuItem = menu.add(Menu.FIRST + 1,  
	            Menu.FIRST + 2,
	            Menu.FIRST + 2,
	            this.getString(R.string.shell_control_explorer_console_agentto_preferences));

	    defaultMenuItem.setIcon(R.drawable.btn_menu_settings);
	    defaultMenuItem.setIntent(dummyIntent);	    
	    
	    

		return super.onCreateOptionsMenu(menu);		

    }
	
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
      	// Opening the menu hides all four hint overlays, which also removes their touch listeners
      	// from the dark background.
      	this.showAddFriendsHint(false, false);
      	this.showNewFunctionalitiesHint(false, false, false);
      	this.showSliderMenuHint(false, false);
      	this.showSliderTestHint(false);
    	
    	// Reads index 0, which depends on the test item being added first in onCreateOptionsMenu.
    	MenuItem testItem = menu.getItem(0);
    	if (StateMachine.isTestMode(this)) {
    		testItem.setTitle(R.string.shell_panic_test_disable);
    	} else {
    		testItem.setTitle(this.getString(R.string.shell_panic_test));
    	}
    	
        return true;
    }
    
    
	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Other;
	}
	
	public void showVersionOutdatedDialog(){
	      
		AlertDialogBuilder wd = new AlertDialogBuilder(this);
		wd.setCancelable(true);
		wd.setTitle(this.getString(R.string.shell_control_explorer_console_agentto_versionOutdated_title));
		wd.setContent(this.getString(R.string.shell_control_explorer_console_agentto_versionOutdated_message));
		wd.setNegativeButton(this.getString(R.string.shell_control_explorer_console_agentto_versionOutdated_negativeButton),
	        new DialogDismissListener2(this));
		
		wd.setPositiveButton(this.getString(R.string.shell_control_explorer_console_agentto_versionOutdated_positiveButton),
	        new VersionOutdatedConfirmListener(this));
		
		WarningDialog dialog = wd.create();
		// create() is null-checked before show.
		if (dialog != null)
			dialog.show();
	}

	@Override
	public void restoreState() {
		// Posts a message to refreshHandler rather than refreshing directly.
		this.refreshHandler.sendEmptyMessage(0);
		
	}

	/**
	 * Sets the notifications drawer status indicator (in the drawer's handle).
	 * 
	 * @param visible
	 *            true to show the indicator; false to hide it.
	 */
	public void setNewNotificationsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;

		// The indicator is found inside the drawer, so the lookup is scoped to the drawer's views.
		this.notificationDrawer.findViewById(
				R.id.shell_control_explorer_console_new_notifications)
				.setVisibility(visibility);
	}
	
	
	public void  setAdviceMarkerVisible(boolean visible){
		int visibility = visible ? View.VISIBLE : View.GONE;
		this.adviceMarker.setVisibility(visibility);
	}
	
	@Override
	public void onDrawerOpened() {
		// Opening turns the left handle arrow 0 to 180 degrees and the right one 0 to -180;
		// closing reverses both. Opening also clears the status-bar notification.
		rotateArrow((ImageView) this.findViewById(R.id.shell_control_notification_handle_arrow_l), 0, 180);
		rotateArrow((ImageView) this.findViewById(R.id.shell_control_notification_handle_arrow_r), 0, -180);

		NotificationsPresenter.dismissNotification(this, "Notification");
	}
	
	@Override
	public void onDrawerClosed() {
		rotateArrow((ImageView) this.findViewById(R.id.shell_control_notification_handle_arrow_l), 180, 0);
		rotateArrow((ImageView) this.findViewById(R.id.shell_control_notification_handle_arrow_r), -180, 0);
		
	}
	
	private void rotateArrow(ImageView arrow, int from, int to) {
		// Rotates about the view's own center; fillAfter keeps the end angle after the 300 ms run,
		// so the arrows stay flipped while the drawer is open.
		RotateAnimation rotation = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		rotation.setDuration(300);
		rotation.setFillEnabled(true);
		rotation.setFillAfter(true);
		arrow.startAnimation(rotation);
	}

	
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ModesExplanation.class);
		// Passes the current handle state as "initial" to the modes explanation screen.
		intent.putExtra("initial", this.slider.getHandleState());
		startActivity(intent);
	}
	
	@Override
	public void onPrimaryAction() {
		// Fades the explanation text out over 300 ms; what happens once it ends is left to
		// HintFadeOutListener.
		Animation a = new AlphaAnimation(1, 0);
		a.setDuration(300);
		a.setInterpolator(new AccelerateDecelerateInterpolator());
		
		a.setAnimationListener(new HintFadeOutListener(this));
		
		this.explanationText.startAnimation(a);		
	}
	
	@Override
	public void onSecondaryAction() {
		// Refreshes the mode text before fading it in over 600 ms. Handle state 0 disables
		// communicate; any other state enables it unless test mode is on.
		this.showMode(this.slider.getHandleState());
		
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(600);
		
		this.explanationText.startAnimation(anim);
		if(this.slider.getHandleState() == 0){ //PRIVATE
			this.setCommunicateEnabled(false);		
		}
		else if (!StateMachine.isTestMode(this)) {			
			this.setCommunicateEnabled(true);			
			
		}
		
	}
	
	@Override
	public void onTouchLeftEdge() {
		// The hint is chosen from the handle's previous, current and next state, with 0 passed to
		// getNextState here and 1 on the right edge.
		int handlePositionState = this.slider.getHandle().getCurrentState();
		int previousState = this.slider.getHandle().getPreviousState();
		int nextState = this.slider.getHandle().getNextState(0);

		// Text and color are set before the fade-in, so the animation shows the final content.
		String hint = getSliderAlertText(previousState, handlePositionState, nextState);
		this.hintTextLeft.setText(hint);
		this.hintTextLeft.setTextColor(this.colorForStatus(hint));
		
		AnimationSet animation = this.createFadeInAnimation();
		
		this.hintTextLeft.setVisibility(View.VISIBLE);
		this.hintTextLeft.startAnimation(animation);
	}
	
	@Override
	public void onTouchRightEdge() {
		int handlePositionState = this.slider.getHandle().getCurrentState();
		int previousState = this.slider.getHandle().getPreviousState();
		int nextState = this.slider.getHandle().getNextState(1);

		String hint = getSliderPanicText(previousState, handlePositionState, nextState);
		this.hintTextRight.setText(hint);
		this.hintTextRight.setTextColor(this.colorForStatus(hint));

		AnimationSet animation = this.createFadeInAnimation();
		
		this.hintTextRight.setVisibility(View.VISIBLE);
		this.hintTextRight.startAnimation(animation);
	}
	
	@Override
	public void onTouchBottomEdge() {
		int previousState = this.slider.getHandle().getPreviousState();

		// Only the previous state picks the bottom hint, through getModeText.
		String hint = getModeText(previousState);
		this.hintTextCenter.setText(hint);
		this.hintTextCenter.setTextColor(this.colorForStatus(hint));

		AnimationSet animation = this.createFadeInAnimation();
		
		this.hintTextCenter.setVisibility(View.VISIBLE);
		this.hintTextCenter.startAnimation(animation);
	}
	
	@Override
	public void onReleaseLeftEdge() {
		// The fade-out starts and the view is set INVISIBLE at once, so it stays hidden
		// afterwards.
		AnimationSet animation = this.createFadeOutAnimation();
		
		this.hintTextLeft.startAnimation(animation);
		this.hintTextLeft.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onReleaseRightEdge() {
		AnimationSet animation = this.createFadeOutAnimation();
		
		this.hintTextRight.startAnimation(animation);
		this.hintTextRight.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onReleaseBottomEdge() {
		AnimationSet animation = this.createFadeOutAnimation();
		
		this.hintTextCenter.startAnimation(animation);
		this.hintTextCenter.setVisibility(View.INVISIBLE);	
	}
	
	/**
	 * A next state of 2 gives the alert text. A next state of 4 gives alert only when current is 2
	 * and previous is not 2: previous 1, current 2, next 4 gives alert, while previous 2, current
	 * 2, next 4 gives panic. Any other next state returns null.
	 */
	private String getSliderAlertText(int previous, int current, int next) {
		String hint = null;
		
		if (next == 2) {
			hint = this.getString(R.string.shell_alert);
		} else if (next == 4) {
			if (current == 2 && previous != 2) {
				hint = this.getString(R.string.shell_alert);
			} else {
				hint = this.getString(R.string.shell_panic);
			}
		}
		
		return hint;
	}
	
	/**
	 * Same rule as getSliderAlertText with state 3 in place of 2: previous 1, current 3, next 4
	 * gives alert; next 3 gives alert directly.
	 */
	private String getSliderPanicText(int previous, int current, int next) {
		String hint = null;
		
		if (next == 3) {
			hint = this.getString(R.string.shell_alert);
		} else if (next == 4) {
			if (current == 3 && previous != 3) {
				hint = this.getString(R.string.shell_alert);
			} else {
				hint = this.getString(R.string.shell_panic);
			}
		}
		
		return hint;
	}
	
	/**
	 * Previous state 1 gives the private text, and 0, 2, 3 and 4 all give the normal text; any
	 * other value returns null.
	 */
	private String getModeText(int previous) {
		String hint = null;
		
		if (previous == 1) {
			hint = this.getString(R.string.shell_private);
		} else if (previous == 0) {
			hint = this.getString(R.string.shell_normal);
		} else if (previous == 2 || previous == 3) {
			hint = this.getString(R.string.shell_normal);
		} else if (previous == 4) {
			hint = this.getString(R.string.shell_normal);
		}
		
		return hint;
	}
	
	/**
	 * Called when you are no longer visible to the user.  You will next 
	 * receive either {@link #onStart}, {@link #onDestroy}, or nothing, 
	 * depending on later user activity.
	 */
	@Override
	protected void onStop() {
		// Set through markFinishOnStop, so the activity is removed once it leaves the screen
		// instead of staying in the back stack.
		if (finishOnStop) {
			finish();
		}
		super.onStop();
	}
    
	/**
	 * Compares against the localized strings, so a hint matches only if it came from the same
	 * resources. Each color is ARGB with the same 0x98 alpha; an unmatched hint gives 0, which is
	 * fully transparent.
	 */
	private int colorForStatus(String hint) {
		if (hint.equals(this.getString(R.string.shell_normal))) {
			return 0x987CA232;
		} else if (hint.equals(this.getString(R.string.shell_alert))) {
			return 0x98F58B0D;
		} else if (hint.equals(this.getString(R.string.shell_panic))) {
			return 0x98B90500;
		} else if (hint.equals(this.getString(R.string.shell_private))) {
			return 0x98737376;
		}
		return 0;
	}

	private AnimationSet createFadeInAnimation() {
		// Both parts share one interpolator: alpha 0 to 1 over 200 ms, while the view slides up
		// from one own height below to its place over 250 ms.
		AnimationSet animation = new AnimationSet(true);
		Animation a = new AlphaAnimation(0.0f, 1.0f);
		a.setDuration(200);
		animation.addAnimation(a);
		Animation c = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		c.setDuration(250);
		animation.addAnimation(c);
		return animation;
	}
	
	private AnimationSet createFadeOutAnimation() {
		// Mirrors the fade-in: alpha 1 to 0 over 200 ms while the view slides up by one own height
		// over 250 ms.
		AnimationSet animation = new AnimationSet(true);
		Animation a = new AlphaAnimation(1.0f, 0.0f);
		a.setDuration(200);
		animation.addAnimation(a);
		Animation c = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		c.setDuration(250);
		animation.addAnimation(c);	
		return animation;
	}
	
	private void showSliderTestHint(boolean show) {
		View darkBg = this.findViewById(R.id.bg_dark);
		View sliderTestHint = this.findViewById(R.id.slider_arrow_test);
		View sliderTestText = this.findViewById(R.id.slider_text_test);
		
		int visibility = show ? View.VISIBLE : View.GONE;
		
		darkBg.setVisibility(visibility);
		sliderTestHint.setVisibility(visibility);
		sliderTestText.setVisibility(visibility);
		
		if (show) {
			// While shown, touching the dark background is handled by CollapseOnTouchListener.
			darkBg.setOnTouchListener(new CollapseOnTouchListener(this));
		} else {
			darkBg.setOnTouchListener(null);
		}
	}
	
	private void showSliderMenuHint(boolean show, boolean panicTestVisible) {
		View darkBg = this.findViewById(R.id.bg_dark);
		View sliderMenuHint = this.findViewById(R.id.slider_menu_hint);
		View touchHint = this.findViewById(R.id.touch_continue_hint);
		LinearLayout indicators = (LinearLayout) this.findViewById(R.id.progress_indicators);
		ImageView addFriendsMarker = (ImageView) this.findViewById(R.id.marker_add_friends);
		ImageView newFunctionalitiesMarker = (ImageView) this.findViewById(R.id.marker_new_functionalities);
		ImageView panicTestMarker = (ImageView) this.findViewById(R.id.marker_panic_test);
		
		int visibility = show ? View.VISIBLE : View.GONE;
		
		darkBg.setVisibility(visibility);
		sliderMenuHint.setVisibility(visibility);
		touchHint.setVisibility(visibility);
		indicators.setVisibility(visibility);
		
		// With show true, the markers follow panicTestVisible; with show false, the else block
		// below hides all three anyway.
		if (panicTestVisible) {
			addFriendsMarker.setVisibility(View.VISIBLE);
			newFunctionalitiesMarker.setVisibility(View.VISIBLE);
			panicTestMarker.setVisibility(View.VISIBLE);
		} else {
			addFriendsMarker.setVisibility(View.GONE);
			newFunctionalitiesMarker.setVisibility(View.GONE);
			panicTestMarker.setVisibility(View.GONE);
		}
		
		// Unlike the new-features hint, all three markers get the o_new image here.
		if (show) {
			addFriendsMarker.setImageResource(R.drawable.o_new);
			newFunctionalitiesMarker.setImageResource(R.drawable.o_new);
			panicTestMarker.setImageResource(R.drawable.o_new);
		} else {
			addFriendsMarker.setVisibility(View.GONE);
			newFunctionalitiesMarker.setVisibility(View.GONE);
			panicTestMarker.setVisibility(View.GONE);
		}
		
		if (show) {
			darkBg.setOnTouchListener(new HideOnTouchListener(this));
		} else {
			darkBg.setOnTouchListener(null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data); 
	    
	    // Code 101 matches the request from onDimensionsChanged. Result 11 with a non-empty
	    // individual id stores it as the test preference, shows the slider test hint and disables
	    // the main buttons; the id is logged whenever the result is 11.
	    if (requestCode == 101) {
	        if(resultCode == 11) {
	            String individualId = data.getStringExtra(ChooseIndividuals.individualIdExtraKey);
	            if (individualId != null && !individualId.equals("")) {
	            	StateMachine.setTestPref(this, individualId);
	            	this.showSliderTestHint(true);
	            	this.setButtonsEnabled(false);
	            }
	            Logger.info("PANIC_TEST", "IndividualId = " + individualId);
	        }
	        
	    } 
	}
	
	
	public void setButtonsEnabled(boolean enabled) {
		
		// Disabled buttons are drawn at alpha 127 out of 255, about half opacity, and also stop
		// taking clicks.
		int alpha = enabled ? 255 : 127;

		this.dearFriendsButton.setEnabled(enabled);
		this.dearFriendsButton.setClickable(enabled);
		this.dearFriendsButton.setAlpha(alpha);
		
		this.communicateButton.setEnabled(enabled);
		this.communicateButton.setClickable(enabled);
		this.communicateButton.setAlpha(alpha);
		
		this.adviceButton.setEnabled(enabled);
		this.adviceButton.setClickable(enabled);
		this.adviceButton.setAlpha(alpha);
		
	}
		
	/**
	 * Same rule as setButtonsEnabled, but for the communicate button alone, so the mode can
	 * disable it without touching the others.
	 */
	public void setCommunicateEnabled(boolean enabled) {		
		int alpha = enabled ? 255 : 127;
		this.communicateButton.setEnabled(enabled);
		this.communicateButton.setClickable(enabled);
		this.communicateButton.setAlpha(alpha);
		
	}
	
	public void openAnticoactionHelper() {
		// Starts the assistant and removes this activity so that back does not return to it.
		startActivity(new Intent(this, AnticoactionHelper.class));
		this.finish();
	}
	
	/**
	 * Static, so it also reaches the next instance until an onCreate resets it.
	 */
	public void markFinishOnStop() {
		finishOnStop = true;
	}
	
	@Override
	public void onItemSelected(GeolocatedChatEntity chatItem) {
		// Professional chats send MSG_PROFESSIONAL and all other chat types send MSG_STANDARD to
		// licenseHandler.
		if (chatItem.getChatType() == ChatType.PROFESSIONAL) {			
			licenseHandler.sendEmptyMessage(MSG_PROFESSIONAL);
		} else {			
			licenseHandler.sendEmptyMessage(MSG_STANDARD);
		}
	}

	private void addBizButton(AgenttoPresenter aPresenter) {
		LayoutInflater inflater =
    		(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	FrameLayout fl = (FrameLayout) this.findViewById(R.id.agentto_acitivity_default_outterLinear);
    	// Inflated with the frame as parent for layout params but not attached, then added
    	// explicitly.
    	View bottomLayout = inflater.inflate(R.layout.shell_control_agentto_itens_with_biz, fl, false);
    	
    	fl.addView(bottomLayout);
    	
    	this.bizButton = (ImageButton) this.findViewById(R.id.shell_control_agentto_biz);
    	// If the inflated layout has no biz button, bizButton and bizMarker stay null; onResume
    	// and measure check bizMarker before starting the badge task.
    	if (this.bizButton != null) {
    		this.bizButton.setTag("bizButton");
    		this.bizButton.setOnClickListener(aPresenter);
    		
    		this.bizMarker = (ImageView) this.findViewById(R.id.shell_control_agentto_biz_marker);
    	}
	}
	
	@Override
	public void measure() {
		// Refreshes the badges through the same background task as onResume, only when the biz
		// marker exists.
		if (this.bizMarker != null) {
			new NotificationBadgeTask(this).execute(new Void[0]);
		}
	}
}
