/*
 * Lets the back key on the favorites progress dialog cancel the load, interrupting it, and close
 * the favorites activity.
 */
package agentto;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Callback to receive key presses from the progress dialog
class ProgressKeyListener implements DialogInterface.OnKeyListener
{
	final FavoritesLoadTask task;
	ProgressKeyListener( final FavoritesLoadTask task )
	{
		this.task = task;
	}
	public boolean onKey( final DialogInterface dialog, final int keyCode, final KeyEvent event )
	{
		// Both press and release match; returning false leaves the key to the dialog.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			this.task.cancel( true );
			this.task.controller.activity.finish();
		}
		return false;
	}
}
