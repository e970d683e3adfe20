/*
 * Applies the controller forwarding to a TabActivity. The controller set through setController is
 * passed to ActivityHelper with each lifecycle step, menu selection, key press and activity
 * result, ahead of TabActivity's own handling. Here onCreate, onResume, onPause and onDestroy are
 * public rather than protected, so they are callable from outside the class hierarchy.
 */
package agentto.technology.mvc.view;

import agentto.ActivityHelper;
import agentto.BaseController;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

public class TabActivityView extends TabActivity 
{
	private BaseController controller;

	public void setController(BaseController bc)
	{ 
		this.controller = bc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The controller acts on the saved state before TabActivity's own creation work.
		ActivityHelper.dispatchCreate(savedInstanceState, this.controller);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ActivityHelper.dispatchOptionsItemSelected(item, this.controller);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		ActivityHelper.dispatchKeyDown(keyCode, event, this.controller);

		// Whether the key counts as handled is decided by the superclass result alone.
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
		// The stop is forwarded whether or not setController was ever called.
		ActivityHelper.dispatchStop(controller);
		super.onStop();
	}
	
	@Override
	protected void onStart()
	{
		ActivityHelper.dispatchStart(controller);
		super.onStart();
	}

	@Override
	public void onResume()
	{
		ActivityHelper.dispatchResume(this.controller);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		ActivityHelper.dispatchPause(this.controller);
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		ActivityHelper.dispatchDestroy(this.controller);
		super.onDestroy();
	}
	
}
