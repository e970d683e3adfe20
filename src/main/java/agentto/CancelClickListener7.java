/*
 * Closes the error dialog and finishes the favorites activity when the user declines to retry the
 * load.
 */
package agentto;

import android.content.DialogInterface;

class CancelClickListener7 implements DialogInterface.OnClickListener
{
	final FavoritesLoadTask task;
	CancelClickListener7( final FavoritesLoadTask task )
	{
		this.task = task;
	}
	public void onClick( final DialogInterface dialog, final int id )
	{
		dialog.cancel();
		this.task.controller.activity.finish();
	}
}
