/*
 * Drives an Android map screen for one occurrence, with a sliding drawer over the map. The drawer
 * holds either an inflated initiatives list with send controls or a view supplied by a subclass.
 * onCreate binds the drawer first, then builds the controller from createController and restores
 * its state before filling the drawer, because loading initiatives needs the controller's
 * occurrence. Initiative events from InitiativeReceiver and InitiativeQueueService arrive through
 * the listener callbacks and are passed to uiHandler as message codes 0, 1 or 2. A republish event
 * is replayed in onResume when it arrives while paused. In PTT mode a PTTButton with sliding
 * message and button panels replaces the send block. Back presses close those panels first, then
 * the drawer, then map mode.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.AudioStreamingController;
import agentto.CategoryClickListener;
import agentto.ChatSender;
import agentto.DrawerScrollListener;
import agentto.DatabaseHelper;
import agentto.InitiativeAdapter;
import agentto.InitiativeListener;
import agentto.Initiative;
import agentto.Logger;
import agentto.MessageType;
import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.OccurrenceButtonListener;
import agentto.OccurrenceCategory;
import agentto.OccurrenceController2;
import agentto.OccurrenceDrawerController;
import agentto.OccurrenceMessageHandler;
import agentto.OccurrenceStatus;
import agentto.Occurrence;
import agentto.PanelHideListener;
import agentto.PanelShowListener;
import agentto.PointMarkerView;
import agentto.PttActions;
import agentto.PttStateHandler;
import agentto.Refreshable2;
import agentto.SelectionListener;
import agentto.EnterMapModeClickListener;
import agentto.ShutdownClickListener;
import agentto.SipClient;
import agentto.ToastMessage;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeReceiver;
import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;
import agentto.application.shell.control.explorer.deviceLayoutState.HeaderBar;
import agentto.execution.voip.PTTBar.PTTButton;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.io.IOException;

public abstract class OccurrenceActivity extends BaseMapActivity
	implements SelectionListener, InitiativeListener, AdapterView.OnItemClickListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener
{

	protected ImageButton expandMapButton;
	public SlidingDrawer drawer;
    protected TextView unreadCountView;
    /**
     * True while in map mode; set by enterMapMode and cleared by exitMapMode. While it is set,
     * orientation changes leave the layout alone and the closed strip is not touched.
     */
    protected boolean detailsShown;
    /**
     * True between onResume and onPause; onInitiativeAdded uses it to choose between reloading at
     * once and setting refreshPending.
     */
    protected boolean resumed;
    /**
     * Set when a republish arrives while paused; onResume clears it and reloads the controller
     * once.
     */
    protected boolean refreshPending;
    /**
     * True when getContentContainer returned null, so the drawer holds the inflated
     * send/initiatives layout; loadInitiatives and bindViews work only in this mode.
     */
    protected boolean usesSendLayout;

    /**
     * Cached occurrence id string; resolveTitle fills it lazily while it is null or empty.
     */
    public String title;
    
    protected ChatSender occurrenceData;
    public OccurrenceController2 controller2;
    protected HeaderBar headerBar = new HeaderBar(this);
    
    public TextView organizationNameView;
    
    final View.OnClickListener expandMapListener = new EnterMapModeClickListener(this);
    
    View.OnClickListener sendListener = new OccurrenceButtonListener(this);

	public ImageButton sendImageButton;
	public ImageButton sendAudioButton;
	public ImageButton sendVideoButton;
	public EditText messageEditText;
	public Button sendMessageButton;
	protected LinearLayout sendBlock;
	/**
	 * These three paddings are read from the center layout in bindDrawer, before enterMapMode sets
	 * all its padding to zero.
	 */
	protected int paddingBottom;
	protected int paddingLeft;
	protected int paddingRight;
	protected ListView initiativesList;
	protected ImageButton shutDownButton;
	public Button categoryButton;
	protected ImageView arrowIcon;
	protected View headerView;
	
	public InitiativeAdapter initiativesAdapter;

	public final int stateZero=0;
	public final int stateOne=1;
	public final int stateTwo=2;
	public final int stateThree=3;
	public final int stateFour=4;
	public final int stateFive=5;
	public final int stateSix=6;
	public final int stateSeven=7;
	
	
	/**
	 * Receives codes 0 and 2 from onInitiativeAdded, 0 from onSelected and 1 from
	 * onInitiativeRemoved, which lets the callbacks hand UI work to OccurrenceMessageHandler.
	 */
	public Handler uiHandler = new OccurrenceMessageHandler(this);
	
	/**
	 * Order matters: bindDrawer must run before the drawer is used, and the controller must
	 * restore the occurrence before loadInitiatives reads its id. The send-layout views can only
	 * be found after the inflated block is added to the drawer content.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        InitiativeReceiver.finishCoordination(this);
		InitiativeReceiver.addListener(this);
		Logger.warn("occurrenceLifecycle", "OnCreate");

		bindDrawer();

		controller2 = createController();
		controller2.restoreOrInitialize(savedInstanceState);

		ViewGroup content = getContentContainer();
		// A null container selects the built-in send layout; otherwise the subclass view goes into
		// the drawer, and the PTT views stay null.
		usesSendLayout = (content == null);

		if (usesSendLayout)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup sendBlock = (ViewGroup) inflater.inflate(R.layout.occurrence_view_send_initiatives, null);
			sendBlock.setBackgroundResource(R.drawable.agentto_tiled_bg);
			((ViewGroup) drawer.getContent()).addView(sendBlock);

			sendMessageButton = (Button) findViewById(R.id.occurrence_send_message_button);
			sendMessageButton.setOnClickListener(sendListener);
			// In PTT mode the _ptt variants of the image, audio and video buttons are used, all
			// wired to the same sendListener.
			sendImageButton = (ImageButton) findViewById(isPttMode() ? R.id.occurrence_send_image_button_ptt 
					: R.id.occurrence_send_image_button);
			sendAudioButton = (ImageButton) findViewById(isPttMode() ? R.id.occurrence_send_audio_button_ptt 
					: R.id.occurrence_send_audio_button);
			sendVideoButton = (ImageButton) findViewById(isPttMode() ? R.id.occurrence_send_video_button_ptt 
					: R.id.occurrence_send_video_button);
			sendImageButton.setOnClickListener(sendListener);
			sendAudioButton.setOnClickListener(sendListener);
			sendVideoButton.setOnClickListener(sendListener);
			messageEditText = (EditText) findViewById(R.id.occurrence_send_message_editText);
			initiativesList = (ListView) findViewById(R.id.occurrence_initiatives_list);
			initiativesList.setOnItemClickListener(this);
			initiativesList.setEmptyView(findViewById(R.id.occurrence_initiatives_emptyView));

			// Initiatives are loaded here only on a recreation with saved state and a restored
			// occurrence.
			if (savedInstanceState != null && controller2.occurrence != null)
			{
				loadInitiatives(controller2.occurrence.getId());
			}

            // Binds the PTT views; they exist only in the send layout, which is why later PTT code
            // checks pttButton for null.
            bindViews();
		}
		else
		{
			((ViewGroup) drawer.getContent()).addView(content);
		}

		// Looked up in both branches, so either drawer content or the base layout must contain the
		// expand-map button.
		expandMapButton = (ImageButton) findViewById(R.id.agentto_occurrence_activity_expand_map);
		expandMapButton.setOnClickListener(expandMapListener);
		drawer.setOnDrawerScrollListener(new DrawerScrollListener(this));

		String occurrenceTitle = getOccurrenceTitle();
		TextView occurrenceTitleView = (TextView) drawer.getHandle().findViewById(R.id.agenttoservices_bodyguard_service_occurrence_drawer_handle_text);
		occurrenceTitleView.setText(occurrenceTitle);
		
		
		organizationNameView = (TextView) findViewById(R.id.occurrence_organization_name);
		
		Logger.error("MIGRATION PROFILING", "done");
	}

	/**
	 * Stops any audio streams on each start. The pttListening flag keeps the listener from being
	 * registered twice, because unregisterPtt runs only in onDestroy.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		AudioStreamingController.getInstance().stopAll();
		if (pttButton != null && !pttListening) registerPtt();
	}
	
	@Override
	public void onResume()
	{
		// Registers this activity as the selection listener before the base resume, so onSelected
		// can fire from then on.
		InitiativeQueueService.setSelectionListener(this);

		super.onResume();
		resumed = true;
		if (refreshPending)
		{
			refreshPending = false;
			controller2.reload();
		}
		
		// Built-in zoom controls are shown only while the drawer is closed
		if (!drawer.isOpened())
		{
			createMapView().setBuiltInZoomControls(true);
		}
		else
		{
			createMapView().setBuiltInZoomControls(false);
		}	
	}

	/**
	 * resumed is cleared first, so republish events that arrive from here on are deferred. PTT is
	 * stopped and the SIP socket reset; an IOException is only logged, and pausing carries on.
	 */
	@Override
	public void onPause()
	{
		resumed = false;
		SipClient.getInstance().stopPtt(OccurrenceActivity.this.getApplicationContext(), 
				false);
		try
		{
			SipClient.getInstance().resetSocket();
		}
		catch (IOException e)
		{
			Logger.error("OccurrenceActivity", "onPause diconnectSIPSocket ERROR= ", e);
		}

		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		Logger.warn("occurrenceLifecycle", "OnDestroy");
		InitiativeQueueService.clearSelectionListener();
		InitiativeReceiver.removeListener(this);
		InitiativeReceiver.slideDownIfPanic(this);
		
		// The initiator's marker is keyed by the string form of its stakeholder row id; getItem
		// gives null when no marker was added, and the null check covers that.
		PointMarkerView previousMarker = (PointMarkerView) getItem(String.valueOf(controller2.initiatorStakeholderRowId));
		if (previousMarker != null)
		{
			previousMarker.stopObserving();
		}

		// Background tasks are cancelled and PTT released before the base destroy; detaching the
		// button listener keeps it from calling back into a dead activity.
		controller2.cancelTasks();
		unregisterPtt();
		if (pttButton != null) pttButton.setOnPTTButtonEventListener(null);

		super.onDestroy();
	}
	
	/**
	 * Only intents whose reload extra is true are handled. setIntent runs first so later getIntent
	 * calls see the new intent, and the map items are cleared before the controller initializes
	 * from scratch with a null bundle.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		if (intent.getBooleanExtra(OccurrenceController2.ACTION_RELOAD_OCCURRENCE_DATA, false))
		{
			setIntent(intent);
			clearItems();
			controller2.restoreOrInitialize(null);
		}
	}
	
	/**
	 * Hides the drawer and default header, goes fullscreen and removes the center layout padding;
	 * exitMapMode reverses the visibility and fullscreen state.
	 */
	public void enterMapMode()
	{
		setDrawerAndHeaderVisibility(View.GONE);
        enterFullscreen();
        detailsShown = true;

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.occurrence_center_layout);
        layout.setPadding(0, 0, 0, 0);
        
        onPanelHidden();
	}
	
	private void setDrawerAndHeaderVisibility(int visibility)
	{
		drawer.setVisibility(visibility);
		View defaultHeader = findViewById(R.id.agentto_acitivity_default_header);
		defaultHeader.setVisibility(visibility);
	}
	
	/**
	 * rowId is the adapter row id of the clicked initiative. The detail screen receives it and the
	 * current occurrence row id, so controller2.occurrence must be loaded.
	 */
	@Override
	public void onItemClick(AdapterView parent, View target, int position, long rowId)
	{
		Logger.debug("InitiativeDetail", "Clicked on rowId: " + rowId);

		Initiative i = Initiative.findById(this, Initiative.class, rowId);

		Intent goToActivity = new Intent(this, InitiativeDetail.class);

		goToActivity.putExtra("initiative_detail_initial_row_id", rowId);
		goToActivity.putExtra("occurrence_row_id", controller2.occurrence.getId());
		startActivity(goToActivity);
	}

	/**
	 * True hides the send block and its divider line; false shows them, except in PTT mode, where
	 * the PTT button is shown instead. For example, with false and PTT mode the block and line are
	 * GONE and the PTT button VISIBLE. With true, everything is hidden, the PTT panels become
	 * INVISIBLE, and the list bottom margin is reset to 0.
	 */
	public void setSendBlockVisible(boolean visible)
	{
		View sendBlock = findViewById(R.id.occurrence_send_initiatives_block);
		if (sendBlock != null) sendBlock.setVisibility((visible || isPttMode()) ? View.GONE : View.VISIBLE);

		View line = findViewById(R.id.occurrence_view_send_initiatives_line);
		if (line != null) line.setVisibility((visible || isPttMode()) ? View.GONE : View.VISIBLE);

		if (pttButton != null)
		{
			// messageLayout and buttonsLayout are bound together with pttButton in bindViews, so
			// the null check on pttButton covers them as well.
			pttButton.setVisibility((!visible && isPttMode()) ? View.VISIBLE : View.GONE);
			if (isPttMode() && visible)
			{
				messageLayout.setVisibility(View.INVISIBLE);
				buttonsLayout.setVisibility(View.INVISIBLE);
			}
			if (visible || !isPttMode())
			{
				applyListMargin(0, 0);
			}
		}
	}

	/**
	 * Counts this occurrence's initiatives whose Read column is not 'true' and whose Title is not
	 * empty. The badge shows only when the count is above zero and the drawer is closed. Needs
	 * controller2.occurrence whenever the badge view exists.
	 */
	public void updateUnreadCount()
	{
		if (unreadCountView != null)
		{
			int count = Initiative.countWhere(this, Initiative.class, "Read != 'true' AND Title != '' AND OccurrenceRowId = "
					+ controller2.occurrence.getId());

			Logger.debug("MIGRATION", "Number of unread initiatives" + count);

			unreadCountView.setText(String.valueOf(count));
			if (count > 0 && !drawer.isOpened())
			{
				unreadCountView.setVisibility(View.VISIBLE);
			}
			else
			{
				unreadCountView.setVisibility(View.GONE);
			}
		}
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The controller writes its state before the base class saves the views; onCreate reads it
		// back through restoreOrInitialize.
		controller2.saveState(outState);
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * Back closes the innermost open layer: the message panel, then the buttons panel, then the
	 * drawer, then map mode. Only when none is open does the activity finish.
	 */
	@Override
	public void onBackPressed()
	{
		if (messageLayout != null && messageLayout.getVisibility()==View.VISIBLE)
		{
			// A null show argument makes transitionPanels only slide the panel out.
			transitionPanels(messageLayout, null);
		}
		else if(buttonsLayout != null && buttonsLayout.getVisibility()==View.VISIBLE)
		{
			transitionPanels(buttonsLayout, null);
		}
		else if (drawer != null && drawer.isOpened())
		{
			drawer.animateClose();
		}
		else if (detailsShown)
		{
			exitMapMode();
		}
		else
		{
			super.onBackPressed();
		}
	}

	protected void exitMapMode()
	{
		setDrawerAndHeaderVisibility(View.VISIBLE);
		detailsShown = false;

        exitFullscreen();

        onPanelShown();
	}

	/**
	 * The category button is optional, but the shut-down button, the drawer and the center layout
	 * must exist in every layout, because their calls are not null-checked.
	 */
	private void bindDrawer()
	{
		categoryButton = (Button) findViewById(R.id.occurrence_category_button);
		if (categoryButton != null)
		{
			View.OnClickListener categoryClickListener = new CategoryClickListener(this);

			categoryButton.setOnClickListener(categoryClickListener);
		}		

		shutDownButton = (ImageButton) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down);
		shutDownButton.setOnClickListener(new ShutdownClickListener(this));

		unreadCountView = (TextView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_drawer_unread_count);

		drawer = (SlidingDrawer) findViewById(R.id.agenttoServices_bodyguard_service_occurrence_slidingDrawer);
		drawer.setOnDrawerCloseListener(this);
		drawer.setOnDrawerOpenListener(this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.occurrence_center_layout);
		paddingBottom = layout.getPaddingBottom();
		paddingLeft = layout.getPaddingLeft();
		paddingRight = layout.getPaddingRight();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.warn("occurrenceLifecycle", "OccurrenceActivity OnActivityResult");
		// Only CategoryPicker.RESULT_SELECTED reads the selected value, and for it data must be non-null.
		if (resultCode == CategoryPicker.RESULT_SELECTED)
		{        
			String selectedValue = data.getStringExtra("bodyguard_occurrence_extra_selected_value");
			// categoryButton must exist whenever a category result is returned.
			categoryButton.setText(selectedValue);
		}		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public MapView createMapView()
	{
		return (MapView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_map);

	}

	@Override
	protected boolean hasArView()
	{
		return false;
	}

	@Override
	protected void onMapReady()
	{

	}
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	/**
	 * Clears the controller's notification, rotates both handle arrows back to 0 degrees,
	 * requeries the list so read state is current, and dismisses the occurrence's notification.
	 */
	@Override
	public void onDrawerClosed()
	{
		controller2.cancelNotification();

		ImageView arrow1 = (ImageView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_drawer_handle_arrow_l);
		ImageView arrow2 = (ImageView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_drawer_handle_arrow_r);

		// The left and right arrows turn in opposite directions, so they stay mirror images.
		rotateArrow(arrow1, 180, 0);
		rotateArrow(arrow2, -180, 0);

		refreshInitiatives();

		dismissNotification(resolveTitle());
	}

    public static String titleOf(OccurrenceActivity occurrenceActivity)
    {
        return occurrenceActivity.resolveTitle();
    }
    
    /**
     * Fetches the occurrence id by row id only when the cache is empty and an occurrence is
     * loaded; otherwise it returns the cached value, which may be null. The result is used as the
     * PTT channel name and parsed as an int by dismissNotification.
     */
    private String resolveTitle()
	{
        if ((title == null || title.equals("")) && controller2.occurrence != null)
        {
			title = Occurrence.getOccurrenceIdByRowId(this, controller2.occurrence.getId());
        }
		return title;
	}

	/**
	 * The spinner animation starts only when the border view exists, and then the message view's
	 * first child must be an ImageView; hideLoading reverses these steps.
	 */
	public void showLoading()
	{
		ViewGroup loadingMessageView = (ViewGroup) findViewById(R.id.occurrence_loading_initiative_message);
		View loadingBorder = findViewById(R.id.occurrence_loading_initiative_message_bottom_border);
		if (loadingBorder != null)
		{
			loadingBorder.setVisibility(View.VISIBLE);
			ImageView loadingIcon = (ImageView) loadingMessageView.getChildAt(0);
			loadingIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_infinte));
		}
		if (loadingMessageView != null) loadingMessageView.setVisibility(View.VISIBLE);
	}

	public void hideLoading()
	{
		ViewGroup loadingMessageView = (ViewGroup) findViewById(R.id.occurrence_loading_initiative_message);
		View loadingBorder = findViewById(R.id.occurrence_loading_initiative_message_bottom_border);
		if (loadingBorder != null)
		{
			loadingBorder.setVisibility(View.GONE);
			ImageView loadingIcon = (ImageView) loadingMessageView.getChildAt(0);
			loadingIcon.clearAnimation();
		}
		if (loadingMessageView != null) loadingMessageView.setVisibility(View.GONE);
	}

	// refresh initiatives list
	public void refreshInitiatives()
	{
		// Any exception is caught and ignored, so a drawer close still goes on when the list or
		// its adapter is missing, as in content-container mode.
		try
		{
			// Refresh the list
			((InitiativeAdapter) initiativesList.getAdapter()).getCursor().requery();
			((InitiativeAdapter) initiativesList.getAdapter()).notifyDataSetChanged();
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Default empty extra title; subclasses may override it.
	 */
	public String getExtraTitle()
	{
		return "";
	}

	/**
	 * Flips both handle arrows by 180 degrees, hides the unread badge while the list is visible,
	 * and dismisses the occurrence's notification.
	 */
	@Override
	public void onDrawerOpened()
	{
		ImageView arrow1 = (ImageView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_drawer_handle_arrow_l);
		ImageView arrow2 = (ImageView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_drawer_handle_arrow_r);

		rotateArrow(arrow1, 0, 180);
		rotateArrow(arrow2, 0, -180);

		// on open hide the unread count notifier number
		if (unreadCountView != null)
		{
			unreadCountView.setVisibility(View.GONE);
		}

		dismissNotification(resolveTitle());
	}

	/**
	 * Rotates about the arrow's center (0.5 of its own width and height) over 300 ms; fill-after
	 * keeps the final angle, so the arrow stays turned after the animation.
	 */
	private void rotateArrow(ImageView arrow, int startDegrees, int endDegrees)
	{
		RotateAnimation r = new RotateAnimation(startDegrees, endDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		r.setDuration(300);
		r.setFillEnabled(true);
		r.setFillAfter(true);
		arrow.startAnimation(r);
	}

	public void showMessageDialog(String message)
	{
		new ToastMessage(OccurrenceActivity.this, message, false, 0, true);
	}

	/**
	 * Events for any other occurrence are ignored. Each matching event sends code 0. A category
	 * message sends code 2 after the controller takes the new category, and a republish either
	 * reloads now or waits for onResume.
	 */
	@Override
	public void onInitiativeAdded(long occurrenceRowId, long initiativeRowId, MessageType messageType, String body)
	{
		if (controller2.occurrence != null && occurrenceRowId == controller2.occurrence.getId())
		{
			uiHandler.sendEmptyMessage(0);
			
			if (messageType == MessageType.OCCURRENCE_CATEGORY)
			{
				// The body must be a numeric category id; Integer.parseInt throws
				// NumberFormatException otherwise, and the lookup result is used without a null
				// check.
				OccurrenceCategory category = OccurrenceCategory.findByCategoryId(this, Integer.parseInt(body));
				controller2.occurrence.setCategoryRowId(category.getId());
				controller2.categoryKey = category.getId();
				// The category's name2 is treated as the name of a string resource; getIdentifier
				// returns 0 when no such resource exists, and getString then throws
				// Resources.NotFoundException.
				controller2.categoryName = getString(getResources().getIdentifier(category.getName2(), "string", getPackageName()));
				uiHandler.sendEmptyMessage(2);
			}

			if (messageType == MessageType.OCCURRENCE_REPUBLISH)
			{
				if (!resumed)
				{
					refreshPending = true;
				}
				else
				{
					controller2.reload();
				}
			}
		}
	}

	@Override
	public void onSelected(long occurrenceRowId)
	{
		// Matching is done on the occurrence row id, in the same way as in onInitiativeAdded.
		if (controller2.occurrence != null && occurrenceRowId == controller2.occurrence.getId())
		{
			uiHandler.sendEmptyMessage(0);
			// Uses the static confirmationRefreshable, which must have been set through setConfirmationRefreshable.
			if (hasFailedConfirmation(occurrenceRowId))
				confirmationRefreshable.refresh();
		}
	}
	
	/**
	 * True when the Initiative table holds at least one CONFIRMATION initiative with status FAILED
	 * for the occurrence. Any exception is logged and gives false, and the cursor and database are
	 * closed in every case.
	 */
	@SuppressWarnings("unused")
	private boolean hasFailedConfirmation(long occurrenceRowId)
	{
		Cursor c = null;
		SQLiteDatabase db = null;
		boolean result = false;
		try
		{
			db = DatabaseHelper.openDatabase(this, "Occurrence", Context.MODE_PRIVATE, null);
			// occurrenceRowId is a long, so the text put into the where clause is only digits and
			// a possible minus sign.
			String where = "OccurrenceRowId = " + occurrenceRowId + " AND "
					+ "InitiativeType = 'CONFIRMATION' AND "
					+ "Status = 'FAILED'";
			c = db.query("Initiative", null, where, null, null, null, null);
			if (c.moveToFirst())
			{
				Logger.info("CONFIRMATION", "Confirmation initiative failed. Notifying listeners...");
				result = true;
			}
		}
		catch (Exception e)
		{
			Logger.info("CONFIRMATION", "Error getting Confirmation initiative failed!");
		}
		finally
		{
			if(c != null)
				c.close();
			if(db != null)
				db.close();
		}
		return result;
	}

	@Override
	public void onInitiativeRemoved(long occurrenceRowId)
	{
		if (controller2.occurrence != null && occurrenceRowId == controller2.occurrence.getId())
		{
			// Code 1 tells the UI handler that an initiative was removed from this occurrence.
			uiHandler.sendEmptyMessage(1);
		}
	}

	public void setOccurrenceClosed(boolean showClosedStrip)
	{
		// The closed strip is shown only when showClosedStrip is true outside map mode. With the
		// default message id of 0 the strip is hidden again. The shut-down button and send block
		// are hidden in every case.
		if (showClosedStrip && !detailsShown)
		{
			// Verify if the strip is not the map mode strip
			// configure strip message
			TextView closedStrip = (TextView) findViewById(R.id.occurrence_closed_strip);
			closedStrip.setVisibility(View.VISIBLE);
			
			int closedMessage = getClosedMessageId();
			if (closedMessage > 0)
			{
				closedStrip.setText(getString(closedMessage));
			}
			else
			{
				closedStrip.setVisibility(View.GONE);
			}
		}

		// Runs whatever the strip state is: a closed occurrence loses its shut-down button, and
		// setSendBlockVisible(true) hides the send controls.
		shutDownButton.setVisibility(View.GONE);
		setSendBlockVisible(true);
	}	
	/**
	 * In map mode the strip is left as it is; the send controls are restored in both cases.
	 */
	public void hideClosedStrip()
	{
		if (!detailsShown)
		{
			TextView closedStrip = (TextView) findViewById(R.id.occurrence_closed_strip);
			if (closedStrip != null) closedStrip.setVisibility(View.GONE);
		}
		setSendBlockVisible(false);
	}

	/**
	 * OPEN, RUNNING and TEMPORARY count as open; any other status, including null, goes down the
	 * closed path.
	 */
	public void setOccurrenceStatus(boolean showClosedStrip, OccurrenceStatus status)
	{
		if (status == OccurrenceStatus.OPEN || status == OccurrenceStatus.RUNNING || status == OccurrenceStatus.TEMPORARY)
		{
			hideClosedStrip();
		}
		else
		{
			setOccurrenceClosed(showClosedStrip);
		}
	}

	/**
	 * Default of 0 means no message, which makes setOccurrenceClosed hide the strip; subclasses
	 * return a string resource id to show one.
	 */
	protected int getClosedMessageId()
	{
		return 0;
	}

	/**
	 * Replaces the list adapter with a new one over the given occurrence's initiatives; in
	 * content-container mode it does nothing.
	 */
	public void loadInitiatives(long occurrenceRowId)
	{
		if (usesSendLayout)
		{
			initiativesAdapter = InitiativeAdapter.create(this, occurrenceRowId, R.layout.ocurrence_initiative_list_item);
			initiativesList.setAdapter(initiativesAdapter);
		}
	}

	/**
	 * Outside map mode, landscape goes fullscreen and every other orientation, including
	 * undefined, leaves it. The sensor orientation request then runs in both modes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		int orientation = newConfig.orientation;

		Logger.info("ORIENTATION", orientation + "");

		if (!detailsShown)
		{
			switch (orientation)
			{
				case Configuration.ORIENTATION_LANDSCAPE:
					applyLandscapeLayout();
					break;
				default:
                    applyDefaultLayout();
                    break;
			}
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onConfigurationChanged(newConfig);
	}

	private void applyDefaultLayout()
	{
        exitFullscreen();
	}

	private void applyLandscapeLayout()
	{
        enterFullscreen();
	}

	public abstract void enterFullscreen();
	public abstract void exitFullscreen();

	public abstract boolean isPttMode();
	
	/**
	 * Returning null selects the built-in send/initiatives layout.
	 */
	protected abstract ViewGroup getContentContainer();

	protected abstract void onPanelHidden();
	protected abstract void onPanelShown();

	protected abstract String getOccurrenceTitle();

	/**
	 * Called once in onCreate, before any view that needs the occurrence is filled.
	 */
	protected abstract OccurrenceController2 createController();

	/**
	 * For "42" this cancels the notification tagged "Panic" with id 42; the id must parse as an
	 * int. Null, empty and "null" skip the cancel, but category notifications are still cleared
	 * with the same id.
	 */
	public void dismissNotification(String occurrenceId)
	{
		if (occurrenceId != null && !occurrenceId.equals("") & !occurrenceId.equals("null"))
		{	
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel("Panic", Integer.parseInt(occurrenceId));
		}
		
		NotificationItem.clearCategoryNotifications(this, occurrenceId, getNotificationCategory());

	}
	protected abstract NotificationCategory getNotificationCategory();


	/**
	 * Static, so it is shared by every instance until clearConfirmationRefreshable is called.
	 */
	private static Refreshable2 confirmationRefreshable;
	/**
	 * Handler for PTT state messages, built with this activity at field initialization.
	 */
	public Handler pttStateHandler = new PttStateHandler(this);

	/**
	 * Stored statically, so the refreshable stays set for every instance until
	 * clearConfirmationRefreshable is called.
	 */
	public static void setConfirmationRefreshable(Refreshable2 refreshable)
	{
		confirmationRefreshable = refreshable;
	}

	public static void clearConfirmationRefreshable()
	{
		confirmationRefreshable = null;
	}
	
	/**
	 * Turns the category button into plain text: no clicks, a transparent background, a fixed
	 * opaque text color and 18 sp text.
	 */
	protected void disableCategoryButton()
	{
		categoryButton.setClickable(false);
		categoryButton.setBackgroundColor(Color.TRANSPARENT);
		categoryButton.setTextColor(0xFFB80E2B);
		categoryButton.setTextSize(18);
	}

	public void setCategoryText(String categoryName)
	{
		if (categoryButton != null)
		{
			categoryButton.setText(categoryName);
		}
	}

	/**
	 * The PTT views are set only by bindViews and stay null in content-container mode.
	 * pttListening is true between registerPtt and unregisterPtt.
	 */
	private PTTButton pttButton;
	private ViewGroup messageLayout;
	private ViewGroup buttonsLayout;
	private ImageButton pttSendButton;
	private EditText messageInput;
	private boolean pttAttached = false;
	private boolean pttListening = false;
	PttActions pttListener = new OccurrenceDrawerController(this);;

	/**
	 * These static accessors give other classes read access to the private PTT fields of a given
	 * activity.
	 */
	public static PTTButton getPttButton(OccurrenceActivity occurrenceActivity)
	{
		return occurrenceActivity.pttButton;
	}

	public static ViewGroup getMessageLayout(OccurrenceActivity occurrenceActivity)
	{
		return occurrenceActivity.messageLayout;
	}

	public static ViewGroup getButtonsLayout(OccurrenceActivity occurrenceActivity)
	{
		return occurrenceActivity.buttonsLayout;
	}

	public static ImageButton getSendImageButton(OccurrenceActivity occurrenceActivity)
	{
		return occurrenceActivity.pttSendButton;
	}

	public static EditText getMessageInput(OccurrenceActivity occurrenceActivity)
	{
		return occurrenceActivity.messageInput;
	}

	public static boolean isPttAttached(OccurrenceActivity occurrenceActivity)
	{
		return occurrenceActivity.pttAttached;
	}

	/**
	 * Every view looked up here must be in the send layout, because the button and the send
	 * control are used without null checks.
	 */
	private void bindViews()
	{
		messageLayout = (ViewGroup) findViewById(R.id.msg_layout);
		buttonsLayout = (ViewGroup) findViewById(R.id.buttons_layout);
		messageInput = (EditText) findViewById(R.id.input_message);
		pttSendButton = (ImageButton) findViewById(R.id.button_send_message);
		pttSendButton.setOnClickListener(sendListener);
		pttButton = (PTTButton)findViewById(R.id.voip_PTTButton);
		pttButton.setLeftButtonIcon(R.drawable.ic_attach);
		pttButton.setRightButtonIcon(R.drawable.ic_send_message);
	}

	/**
	 * Joins channel 'G' named by the resolved occurrence id, so the title must be resolvable when
	 * onStart runs.
	 */
	private void registerPtt()
	{
		pttButton.setOnPTTButtonEventListener(pttListener);
		pttButton.setChannel('G', resolveTitle());
		pttListening = true;
	}

	/**
	 * Stops streaming and releases the button, then clears pttListening so a later onStart could
	 * register again.
	 */
	private void unregisterPtt()
	{
		AudioStreamingController.getInstance().stopAll();
		if (pttButton != null) pttButton.release();
		pttListening = false;
	}

	/**
	 * Slides the panel up from one full panel height below its place to its final position over
	 * 200 ms. The panel is made visible before the animation starts, and PanelShowListener
	 * receives the animation events.
	 */
	public void showPanel(ViewGroup panel)
	{
		TranslateAnimation anim;
		anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(200);

		panel.setVisibility(View.VISIBLE);
		panel.requestFocus();
		panel.startAnimation(anim);

		anim.setAnimationListener(new PanelShowListener(this, panel));
	}

	public static void swapPanels(OccurrenceActivity occurrenceActivity, ViewGroup hide, ViewGroup show)
	{
		occurrenceActivity.transitionPanels(hide, show);
	}

	/**
	 * A visible hide panel is made INVISIBLE and slides down by its own height while the list
	 * margin grows, and PanelHideListener gets show to use when the slide ends. Otherwise show, if
	 * not null, is shown directly. If hide is not visible and show is null, nothing happens.
	 */
	private void transitionPanels(final ViewGroup hide, final ViewGroup show)
	{
		if (hide.getVisibility() == View.VISIBLE)
		{
			// 70 dips at density 2.0 gives a 140 px bottom margin.
			applyListMargin(70, 0);


			TranslateAnimation anim;
			anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			anim.setDuration(200);

			hide.setVisibility(View.INVISIBLE);
			hide.startAnimation(anim);

			anim.setAnimationListener(new PanelHideListener(this, show));
		}
		else
		{
			if (show != null)
			{
				showPanel(show);
			}
		}
	}

	public static void setListMargin(OccurrenceActivity occurrenceActivity, int dips, int pixels)
	{
		occurrenceActivity.applyListMargin(dips, pixels);
	}

	/**
	 * Bottom margin equals dips times density, truncated to an int, plus pixels; (70, 0) at
	 * density 1.5 gives 105 px. The list's layout params must be LinearLayout params.
	 */
	private void applyListMargin(int dips, int pixels)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) initiativesList.getLayoutParams();
		int bottomMargin = (int) (dips * getResources().getDisplayMetrics().density);
		bottomMargin += pixels;
		params.setMargins(0, 0, 0, bottomMargin);
		initiativesList.setLayoutParams(params);
	}

	public static void refreshListFor(OccurrenceActivity occurrenceActivity, Boolean scrollToTop)
	{
		occurrenceActivity.refreshList(scrollToTop);
	}

	/**
	 * Requires initiativesAdapter from loadInitiatives. scrollToTop is unboxed, so null throws
	 * NullPointerException; true moves the list to its first row.
	 */
	private void refreshList(Boolean scrollToTop)
	{
		initiativesAdapter.getCursor().requery();
		initiativesAdapter.notifyDataSetChanged();

		if (scrollToTop)
		{
			initiativesList.setSelection(0);
		}
	}
}
