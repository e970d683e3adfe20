/*
 * Back on the logout progress dialog cancels LogoutTask without interruption and consumes the key;
 * other keys pass through.
 */
package agentto;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LogoutKeyListener implements DialogInterface.OnKeyListener {
	
	final LogoutTask task;
	
	LogoutKeyListener(LogoutTask task){
		this.task = task;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// With cancel(false), a running doInBackground keeps going, and AsyncTask then
				// calls onCancelled instead of onPostExecute.
				task.cancel(false);
				result = true;
			}
		}
		return result;
	}

}
