/*
 * Gives the support-library FragmentActivity the same controller wiring as the plain activity
 * view. A single controller, set through setController, is passed to ActivityHelper with each
 * lifecycle step, menu selection, key press and activity result before FragmentActivity handles
 * the event itself. Unlike ActivityView, this class is not abstract and can be used directly.
 */
package agentto.technology.mvc.view;

import agentto.ActivityHelper;
import agentto.BaseController;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

public class FragmentActivityView extends FragmentActivity 
{
	private BaseController controller;

	public void setController(BaseController bc)
	{ 
		// A new controller takes effect from the next forwarded event; earlier callbacks are not
		// replayed to it.
		controller = bc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ActivityHelper.dispatchCreate(savedInstanceState, this.controller);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ActivityHelper.dispatchOptionsItemSelected(item, controller);
		// The value returned to Android is always the superclass's, so the controller cannot
		// change whether the item counts as consumed.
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
		// The controller gets the result before FragmentActivity's own handling, which is where
		// results are routed to fragments.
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
