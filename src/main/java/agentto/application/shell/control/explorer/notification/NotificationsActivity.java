/*
 * Shows the notification categories as pages of a ViewPager with a tab indicator, using
 * NotificationsPresenter as controller and page listener. While resumed it registers itself with
 * NotificationService, whose restoreState calls post message 0 to NotificationsHandler for a
 * refresh. On pause it unregisters and marks the current page's category as read. A static
 * database handle opened in onCreate and onResume is shared and closed in onDestroy.
 */
package agentto.application.shell.control.explorer.notification;

import agentto.DatabaseHelper;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoFragmentActivity;
import agentto.FeatureCategory;
import agentto.technology.mvc.view.viewpagerindicator.TabPageIndicator;
import agentto.StateRestorable;
import agentto.RefreshClickListener2;
import agentto.NotificationsHandler;
import agentto.NotificationsPagerAdapter;
import agentto.NotificationsPresenter;
import agentto.NotificationCategory;
import agentto.NotificationItem;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class NotificationsActivity extends AgenttoFragmentActivity implements StateRestorable
{
    /**
     * Static and shared across instances. It is null until openDatabase succeeds and again after
     * onDestroy.
     */
    public static SQLiteDatabase database;
    
	/**
	 * Intent extra holding the page index to select. It is read on create and on each new intent
	 * and applied in onResume.
	 */
	public static String INITIAL_PAGE_EXTRA = "bodyguard_notifications_initial_page";
	
	ViewPager pager;
	public String[] stripeTitles;
	public int selectedPage;
	public NotificationsPagerAdapter pagerAdapter;
	public NotificationsPresenter pageListener;

	public ViewGroup refreshPanel;
 	private Dialog dialog;
	public void setDialog(Dialog dialog)
	{
		this.dialog = dialog;
	}
	public Dialog getDialog()
	{
		return dialog;
	}

	View.OnClickListener refreshClickListener = new RefreshClickListener2(this);
	private Handler refreshHandler = new NotificationsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		pageListener = new NotificationsPresenter(this);
		setController(pageListener);

		setContentView(R.layout.shell_control_explorer_notifications_activity);
		
		stripeTitles = getResources().getStringArray(R.array.shell_control_notification_types_stripe_titles);
		pagerAdapter = new NotificationsPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager)findViewById(R.id.shell_control_explorer_notifications_pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin(0);
        pager.setClipChildren(false);
        pager.setHorizontalFadingEdgeEnabled(false);
        pager.setHorizontalScrollBarEnabled(false);
        pager.setVerticalScrollBarEnabled(false);

		refreshPanel = (ViewGroup)findViewById(R.id.agentto_service_notifications_panel_refresh);
		refreshPanel.setOnClickListener(refreshClickListener);
		
		// Defaults to page 0. onResume scrolls the pager to it.
		selectedPage = getIntent().getIntExtra(INITIAL_PAGE_EXTRA, 0);

        TabPageIndicator indicator = (TabPageIndicator) this.findViewById(R.id.shell_control_explorer_notifications_pager_indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(pageListener);
        
        // super.onCreate runs only after the views, adapter and listeners above are set up.
        super.onCreate(savedInstanceState);

        openDatabase();   		
	}
		
	@Override
	protected void onNewIntent(Intent intent) 
	{
		// Updating selectedPage here lets the following onResume switch a reused instance to the
		// requested page.
		selectedPage = intent.getIntExtra(INITIAL_PAGE_EXTRA, 0);
		super.onNewIntent(intent);
	}

	public int getCurrentPage()
	{
		return pager.getCurrentItem();
	}


	/**
	 * Set to false by onSaveInstanceState and back to true by onResume; while false, onPause does
	 * not mark the current category as seen.
	 */
	private boolean saveOnPause = true;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		saveOnPause = false;
		super.onSaveInstanceState(outState);
	}
	
	@Override
    protected void onResume()
    {
        openDatabase();
        saveOnPause = true;
        
		NotificationService.setActivityListener(this);
		pager.setCurrentItem(selectedPage, true);
        super.onResume();
        headerBar.setProgressVisible(false);
		headerBar.setButtonVisibility(0, View.GONE);
    }

	@Override
    protected void onPause()
    {
        NotificationService.setActivityListener(null);
         
        // The page index is used as an ordinal of NotificationCategory, so the page order must
        // match the enum order.
        NotificationCategory notificationType = NotificationCategory.values()[pager.getCurrentItem()];
		if (saveOnPause) NotificationItem.markCategoryRead(this,notificationType);

		if(dialog != null){
			if(dialog.isShowing()) dialog.dismiss();
		}
        super.onPause();
    }
    
	@Override
	protected void onDestroy()
	{
        if (database != null) 
        {
            database.close();
            database = null;
        }

        super.onDestroy();
	}

	@Override
    public String getScreenTitle()
    {
        return getResources().getString(R.string.shell_control_explorer_console_agentto_notifications);
    }
    
    @Override
    public FeatureCategory getFeatureCategory()
    {
    	return FeatureCategory.Notifications;
    }

	/**
	 * Errors are swallowed and leave database null. The next call tries again.
	 */
	private void openDatabase()
    {
        try
        {
            if (database == null)
            {
                database = DatabaseHelper.openDatabase(this, "Notification", Context.MODE_PRIVATE, null);
            }
        }
        catch (Exception e)
        {

        }
    }

	@Override
	public void restoreState() 
	{
		// Called from NotificationService, so the refresh is requested as message 0 to the handler
		// rather than done here directly.
		refreshHandler.sendEmptyMessage(0);
	}
	
	
	static int pageCount = 0;
	
	public static int refreshDelay= 2000;
	public static int pageLimit = 5;
}
