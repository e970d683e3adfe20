package agentto.technology.mvc.view;

import agentto.ActivityHelper;
import agentto.BaseController;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;

/**
 * Map activity that hands each callback to its controller before the framework's handling runs.
 */
public abstract class MapActivityView extends MapActivity
{
	private BaseController controller;

	/**
	 * Set this before onCreate, or the create dispatch receives a null controller.
	 */
	public void setController(BaseController bc)
	{ 
		this.controller = bc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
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
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ActivityHelper.dispatchActivityResult(requestCode, resultCode, data, this.controller);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onStop()
	{
		ActivityHelper.dispatchStop(this.controller);
		super.onStop();
	}
	
	@Override
	public void onStart()
	{
		ActivityHelper.dispatchStart(this.controller);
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
		// The controller is notified first, and any Exception from the superclass pause is
		// dropped, so it never leaves onPause.
		try
		{
			super.onPause();
		} catch (Exception e)
		{}
	}

	@Override
	public void onDestroy()
	{
		ActivityHelper.dispatchDestroy(this.controller);
		super.onDestroy();
	}
}
