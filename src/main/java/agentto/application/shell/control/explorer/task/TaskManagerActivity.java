/*
 * Shows one task as a page in a web view. onCreate reads the task's context string, URL, id and
 * row id from the launching intent. It appends the display size and task id to the context string
 * and passes it, the URL and a progress bar to the web view's loadPage. A TaskOccurrenceHandler
 * built for the row id is exposed to the page's JavaScript. showConnectionError shows a dialog
 * whose two buttons are handled by ReloadTaskListener and FinishTaskListener, each given this
 * activity.
 */
package agentto.application.shell.control.explorer.task;

import agentto.AlertDialogBuilder;
import agentto.WarningDialog;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoWebView;
import agentto.FeatureCategory;
import agentto.ReloadTaskListener;
import agentto.FinishTaskListener;
import agentto.TaskOccurrenceHandler;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class TaskManagerActivity  extends AgenttoActivity {
	/**
	 * Public and stays null until onCreate has found the view.
	 */
	public AgenttoWebView webView = null;
	
	/**
	 * Intent extra keys this activity reads; EXTRA_TITLE is read only by getScreenTitle, the
	 * others in onCreate.
	 */
	public static final String EXTRA_TITLE = "task_title";
	public static final String EXTRA_URL = "task_url";
	public static final String EXTRA_CONTEXT = "task_context";
	public static final String EXTRA_ROW_ID = "task_row_id";
	public static final String EXTRA_ID = "task_id";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shell_control_explorer_task_activity);
		super.onCreate(savedInstanceState);
		
		String context = getIntent().getStringExtra(EXTRA_CONTEXT);
		String url = getIntent().getStringExtra(EXTRA_URL);
		String taskId = getIntent().getStringExtra(EXTRA_ID);
		// The row id is -1 when the launching intent carries no such extra.
		long rowId = getIntent().getLongExtra(EXTRA_ROW_ID, -1);
		
		// Append the screen size and the task id to the page parameters
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Example: a 1080x1920 display and task id 7 give "&SCREEN_SIZE=1080x1920&TASKID=7"; a
		// missing task id is concatenated as "TASKID=null".
		String screenSize = "&SCREEN_SIZE=" + metrics.widthPixels + "x" + metrics.heightPixels;
		screenSize += "&TASKID=" + taskId;
		context += screenSize;
		
		TaskOccurrenceHandler handler = new TaskOccurrenceHandler(this, rowId);
		
		webView = (AgenttoWebView) findViewById(R.id.webView);
		// Page scripts reach the handler through a global object named "Android".
		webView.addJavascriptInterface(handler, "Android");
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Fully transparent, so the layout behind the web view shows through.
		webView.setBackgroundColor(0x00000000);
		
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.pB1);

		webView.loadPage(url, progressBar, context);
	}
	
	@Override
	public String getScreenTitle() {
		return this.getIntent().getStringExtra(EXTRA_TITLE);
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Other;
	}
	
	/**
	 * The dialog is not cancelable, so it can only be left through one of its two buttons. If the
	 * window token is gone, no dialog appears and the exception is swallowed.
	 */
	public void showConnectionError(String pMessage) {
		try {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
		
			builder.setContent(pMessage);
			builder.setTitle(getString(R.string.shell_control_explorer_console_antiCoaction_connectionError_title));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataTryAgain), new ReloadTaskListener(this))
			.setNegativeButton(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataCancel), new FinishTaskListener(this));
		
			WarningDialog dialog = builder.create();
			dialog.show(); 
		} catch (WindowManager.BadTokenException exception) {
			//if the shell was closed (killed by Android OS for example), this exception will be thrown 
		}
	}
}
