/*
 * Makes Back on the loading dialog close the whole screen: on key-down it cancels the load task
 * with interruption, dismisses the dialog and finishes the activity.
 */
package agentto;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AntiCoactionKeyListener implements DialogInterface.OnKeyListener {
	
	final AntiCoactionLoadTask task;
	
	AntiCoactionKeyListener(AntiCoactionLoadTask task){
		this.task = task;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only key-down of Back is consumed; its key-up and all other keys return false and pass
		// on.
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				task.cancel(true);
				dialog.dismiss();
				task.owner.activity.finish();
				result = true;
			}
		}
		return result;
	}

}
