/*
 * Retries a failed favorites load by running a new task, since a finished AsyncTask cannot execute
 * again.
 */
package agentto;

import android.content.DialogInterface;

class RetryClickListener5 implements DialogInterface.OnClickListener
{
	final FavoritesLoadTask task;
	RetryClickListener5( final FavoritesLoadTask task )
	{
		this.task = task;
	}
	public void onClick( final DialogInterface dialog, final int id )
	{
		new FavoritesLoadTask( this.task.controller ).execute( this.task.controller.personId );
	}
}
