/*
 * Gives map screens the same controller wiring as the other views. A single controller field, set
 * through setController, receives each lifecycle step, menu selection, key press and activity
 * result via ActivityHelper before the MapActivity superclass runs. The class stays abstract, so
 * subclasses still implement MapActivity's required isRouteDisplayed.
 */
package agentto.technology.mvc.view;

import agentto.ActivityHelper;
import agentto.BaseController;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;

public abstract class MapActivityView extends MapActivity
{
	private BaseController controller;

	public void setController(BaseController bc)
	{ 
		this.controller = bc;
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
		ActivityHelper.dispatchOptionsItemSelected(item, this.controller);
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
		// The controller is notified before, and outside of, the guarded superclass call.
		ActivityHelper.dispatchPause(this.controller);
		try
		{
			// Any Exception thrown while MapActivity pauses is caught and dropped, so this onPause
			// does not propagate it.
			super.onPause();
		} catch (Exception e)
		{}
	}

	@Override
	protected void onDestroy()
	{
		ActivityHelper.dispatchDestroy(this.controller);
		// The controller is told of destruction before the superclass tears the activity down.
		super.onDestroy();
	}
}
