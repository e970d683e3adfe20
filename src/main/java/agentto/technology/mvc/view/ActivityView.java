/*
 * Forms an abstract Activity base that forwards each lifecycle callback, menu selection, key press
 * and activity result to one controller through ActivityHelper. The controller lives in a single
 * field set by setController. Every override hands the event to ActivityHelper first and then runs
 * the Activity's own handling.
 */
package agentto.technology.mvc.view;

import agentto.ActivityHelper;
import agentto.BaseController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

public abstract class ActivityView extends Activity
{
	/**
	 * Receives every forwarded event, and stays null until setController is called.
	 */
	private BaseController controller;

	public void setController(BaseController bc)
	{ 
		this.controller = bc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The controller sees the saved state before super.onCreate runs, so a controller set
		// later misses this call.
		ActivityHelper.dispatchCreate(savedInstanceState, controller);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ActivityHelper.dispatchOptionsItemSelected(item, this.controller);
		// The value returned to Android is always the superclass's, whatever the controller does.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		ActivityHelper.dispatchKeyDown(keyCode, event, this.controller);

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ActivityHelper.dispatchActivityResult(requestCode, resultCode, data, this.controller);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop()
	{
		ActivityHelper.dispatchStop(this.controller);
		super.onStop();
	}
	
	@Override
	protected void onStart()
	{
		ActivityHelper.dispatchStart(this.controller);
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		ActivityHelper.dispatchResume(this.controller);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		ActivityHelper.dispatchPause(this.controller);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		ActivityHelper.dispatchDestroy(this.controller);
		super.onDestroy();
	}
	
}
