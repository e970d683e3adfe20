/*
 * Hosts a three-page ViewPager with a tab indicator and a refresh button, and passes callbacks
 * from the contact, chat and sync services on to the people fragment. onCreate builds the pager
 * and chooses the start page. onResume returns to that page and registers this activity as the
 * static listener of six services, and onPause records the page and sets those listeners back to
 * null. onComplete and onMessage reach the people fragment and then signal refreshHandler, while
 * refresh and item selection post messages to circleHandler. The two fragment fields are filled
 * only through the static setters, so they stay null until those are called.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.panel;

import agentto.BooleanListener;
import agentto.ChatSelectionCallback;
import agentto.CompletionCallback;
import agentto.ContactListFragment;
import agentto.ContactRefreshListener;
import agentto.FeatureCategory;
import agentto.GeolocatedChatEntity;
import agentto.Logger;
import agentto.MessageCallback;
import agentto.PageChangeListener;
import android.support.v4.app.FragmentManager;
import agentto.PanelRefreshHandler;
import agentto.PeopleFragment;
import agentto.PeoplePagerAdapter;
import agentto.RecentsFragment;
import agentto.Refreshable3;
import agentto.StringCallback;
import agentto.SyncHandler;
import agentto.TouchBlockListener;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.cache.SyncInvitationsService;
import agentto.application.agenttoServices.bodyguard.service.relationship.cache.SyncPersonService;
import agentto.application.agenttoServices.bodyguard.service.relationship.cache.SyncRelationshipService;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageService;
import agentto.application.agenttoServices.bodyguard.service.relationship.contact.ContactsSyncService;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoFragmentActivity;
import agentto.technology.mvc.view.viewpagerindicator.TabPageIndicator;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

public class PeoplePanelActivity extends AgenttoFragmentActivity
		implements 	StringCallback, MessageCallback, CompletionCallback, ChatSelectionCallback, Refreshable3,
					BooleanListener {
	
	/**
	 * Pager index to show. It is 0 by default and 2 when started from recents. A saved value
	 * replaces it after a restore, and the pager's position replaces it on pause and on save.
	 */
	protected int currentPage = 0;
    /**
     * Bundle key under which currentPage survives recreation.
     */
    private final String currentPageKey = "currentPage";
    
    ViewPager pager; 
	
    public String[] stripeTitles;
    
    /**
     * Count of the pages
     */
    public static int PAGE_COUNT = 3;
    
    private FragmentManager pagerFragmentManager;
    
    PeoplePagerAdapter pagerAdapter;
    
    private ImageButton refreshButton;
    
    private PeopleFragment listFragment;

    /**
     * Filled only through setPanelListener and read only through getPanelListener.
     */
    private RecentsFragment panelListener;

    /**
     * If true, the panel opens on the recents page
     */
    public static final String EXTRA_START_FROM_RECENTS = "startFromRecents";
    
    TabPageIndicator tabIndicator;
    
    public ContactListFragment contactSync;
    
    private int tabIndex;
    
    /**
     * Click listener for refresh button
     */
    private View.OnClickListener refreshClickListener = new ContactRefreshListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Logger.info("PROFILING_PeoplePanel","activity onCreate");
		
		setContentView(R.layout.agenttoservices_bodyguard_service_relationship_panel);
		
		//If started from recents, set current page to recents
		final Bundle extras = getIntent().getExtras();
        // Extras are optional. Without them currentPage keeps its initial 0.
        if (extras != null) {
            final boolean fromPush = extras.getBoolean(EXTRA_START_FROM_RECENTS, false);
            Logger.info("PeoplePanel", "start from recents: "+fromPush);
            if(fromPush) {
            	// Index 2 is the last of the PAGE_COUNT pages, which the extra's documentation
            	// calls the recents page.
            	currentPage = 2;
            } else {
            	currentPage = 0;
            }
        }
		
        refreshButton = (ImageButton)this.findViewById(
				R.id.agentto_service_relationship_panel_refresh);
		// The button starts hidden and disabled. onValueChanged later toggles only clickable
		// and enabled, never visibility.
		refreshButton.setVisibility(View.INVISIBLE);
		refreshButton.setClickable(false);
		refreshButton.setEnabled(false);
		refreshButton.setOnClickListener(refreshClickListener);
		
		stripeTitles = getResources().getStringArray(
				R.array.agenttoServices_bodyguard_service_relationship_panel_stripe_titles);
		
		pagerFragmentManager = getSupportFragmentManager();
		pagerAdapter = new PeoplePagerAdapter(this, pagerFragmentManager);
        pager = (ViewPager) findViewById(R.id.agentto_service_relationship_panel_people_pager);
        pager.setAdapter(pagerAdapter);
        // With three pages, keeping two offscreen pages on each side keeps every page alive in the
        // pager, whichever tab is current.
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin(0);
        pager.setClipChildren(false);
        pager.setHorizontalFadingEdgeEnabled(false);
        pager.setHorizontalScrollBarEnabled(false);
        pager.setVerticalScrollBarEnabled(false);
        
        // Read after the extras, so after recreation the saved page overrides the
        // start-from-recents choice.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(currentPageKey);
        }
        
        tabIndicator = (TabPageIndicator) findViewById(R.id.agentto_service_relationship_panel_pager_indicator);
		// Bind the tab indicator to the pager
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(new PageChangeListener(this));

		super.onCreate(savedInstanceState);

	}	
	
	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // We should always save the current page for restoring later. 
        currentPage = pager.getCurrentItem();
        // The value comes from the pager, not from the field, because the user may have swiped
        // since onResume. onCreate reads it back under the same key.
        outState.putInt(currentPageKey, currentPage);

        super.onSaveInstanceState(outState);
    }

	@Override
    protected void onResume() {
        // Runs before super.onResume. The true argument animates the move to the page chosen in
        // onCreate or recorded in onPause.
        pager.setCurrentItem(currentPage, true); 
        super.onResume();
        
        /*
         * register this activity as listener again
         */
        ContactsSyncService.setSyncListener(this);
    	// Together with the null calls in onPause, this routes the services' callbacks to this
    	// activity only between resume and pause.
    	ChatMessageService.setChatListener(this);
    	ContactListFragment.setSyncListener((BooleanListener) this);
    	SyncPersonService.setListener(this);
    	SyncRelationshipService.setListener(this);
    	SyncInvitationsService.setListener(this);
        
        // headerBar belongs to the base activity. Its buttons are disabled and button 0 is hidden
        // on every resume, not only on the first one.
        headerBar.setButtonsEnabled(false);
        headerBar.setButtonVisibility(0, View.GONE);
	}
    
    @Override
	protected void onPause() {
		// Remembered so that the next onResume scrolls back to the same page.
		currentPage = pager.getCurrentItem();
		
		/*
		 * remove this activity as listener
		 */
        ContactsSyncService.setSyncListener(null);
        ChatMessageService.setChatListener(null);
        ContactListFragment.setSyncListener((BooleanListener) null);
        SyncPersonService.setListener(null);
        SyncRelationshipService.setListener(null);
        SyncInvitationsService.setListener(null);
		
		super.onPause();
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.agenttoServices_bodyguard_service_relationship_panel_panelTitle);
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.InnerCircle;
	}
	
	@Override
	public void refresh() {
		// Message code 0 here and 1 in onItemSelected let the one SyncHandler tell a refresh from
		// a selection. The selected entity itself is not passed on.
		circleHandler.sendEmptyMessage(0);
	}

	@Override
	public void onItemSelected(GeolocatedChatEntity entity) {
        circleHandler.sendEmptyMessage(1);
    }
	
	/**
	 * Field initialisers run while the activity is constructed, before onCreate, so both handlers
	 * exist before onResume registers any listener.
	 */
	Handler circleHandler = new SyncHandler(this);

	Handler refreshHandler = new PanelRefreshHandler(this);

	/*
	 * Set the refresh button non-clickable while flag is true, clickable otherwise
	 */
	@Override
	public void onValueChanged(boolean flag){
		// Reached through the BooleanListener that onResume registers with ContactListFragment.
		if(flag) {
			refreshButton.setClickable(false);
			refreshButton.setEnabled(false);
		} else {
			refreshButton.setClickable(true);
			refreshButton.setEnabled(true);
		}
	}
	
	/*
	 * Implement StringCallback, MessageCallback, CompletionCallback
	 */
	@Override
	public void onComplete() {
		// The fragment may not be set yet. Its update is then skipped, but refreshHandler is still
		// signalled.
		if(listFragment != null) listFragment.refreshPeople();	
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public void onMessage(String message) {
		if(listFragment != null) listFragment.onMessage(message);	
		refreshHandler.sendEmptyMessage(0);
		
	}

	@Override
	public void onResult(String message) {
		// Unlike onComplete and onMessage, a result is only forwarded and nothing is posted to
		// refreshHandler.
		if(listFragment != null) { 
			listFragment.onResult(message);	
		}
	}

	/**
	 * Accessor method used to get the refresh button
	 * (so that it can be hidden/shown)
	 */
	public static ImageButton getRefreshButton(PeoplePanelActivity panelActivity)
	{
		// Static and given the activity as an argument, so other classes can reach the private
		// field. Returns the button looked up in onCreate.
		return panelActivity.refreshButton;
	}
	
	/**
	 * Accessor method used to get the people list fragment
	 */
	public static PeopleFragment getListFragment(PeoplePanelActivity panelActivity)
	{
		// Null until setListFragment has been called.
		return panelActivity.listFragment;
	}
	
	public static void setListFragment(PeoplePanelActivity panelActivity, PeopleFragment fragment)
	{
		panelActivity.listFragment = fragment;
	}
	
	public static void setPanelListener(PeoplePanelActivity panelActivity, RecentsFragment fragment) {
		panelActivity.panelListener = fragment;
	}
	
	 public static RecentsFragment getPanelListener(PeoplePanelActivity panelActivity) {
		 return panelActivity.panelListener;
	 }

	public void showDarkBackground(){
		// The overlay view may be absent from the layout, so a missing view is skipped.
		final View view = findViewById(R.id.bg_dark);
		if (view!=null){
			view.setVisibility(View.VISIBLE);
			// A new TouchBlockListener replaces any earlier one each time the overlay is shown.
			view.setOnTouchListener(new TouchBlockListener(this));
		}
	}

	public void hideDarkBackground(){
		final View view = findViewById(R.id.bg_dark);
		// GONE rather than INVISIBLE, so the overlay neither draws nor takes space. Its touch
		// listener stays set.
		if (view!=null)
			view.setVisibility(View.GONE);
	};
}
