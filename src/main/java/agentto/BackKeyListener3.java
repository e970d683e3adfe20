/*
 * Lets the back key ask a ProgressDialogTask to cancel without interrupting its running work.
 */
package agentto;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener3 implements DialogInterface.OnKeyListener
{
	final ProgressDialogTask task;

	BackKeyListener3( final ProgressDialogTask task )
	{
		this.task = task;
	}

	@Override
	public boolean onKey( final DialogInterface dialog, final int keyCode, final KeyEvent event )
	{
		boolean result = false;
		// Acts on the press only; returning true consumes it so the dialog does not handle back
		// itself.
		if( (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) )
		{ // Try stop the task.
			this.task.cancel( false );
			result = true;
		}
		return result;
	}
}
