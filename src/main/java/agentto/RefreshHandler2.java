/*
 * Handler that starts a new NotificationLoadTask for every message, whatever its contents, so each
 * message triggers one reload.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler2 extends Handler {

	final Agentto console;
	
	public RefreshHandler2(Agentto console) {

		this.console = console;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	
    	new NotificationLoadTask(console, null).execute();
    }
};
