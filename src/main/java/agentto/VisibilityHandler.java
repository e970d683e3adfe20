/*
 * Handler that reveals markers: message 1476 makes the people marker visible, and any other what
 * value does the same for getBizMarker's view.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class VisibilityHandler extends Handler {

	final Agentto console;
	
	public VisibilityHandler(Agentto console) {
		this.console = console;
	}

	@Override
	public void handleMessage(Message msg) {
	
		if (msg.what == 1476) {

	  		// Only a GONE marker is changed, so an INVISIBLE one stays hidden.
	  		if (Agentto.getPeopleMarker(console).getVisibility() == View.GONE) {
		  		
		    	Agentto.getPeopleMarker(console).setVisibility(View.VISIBLE);
	    	}
	  	} else  {
	  		
	  		// getBizMarker may return null, and then the message does nothing.
	  		if (Agentto.getBizMarker(console) != null)  { 	
		  		if (Agentto.getBizMarker(console).getVisibility() == View.GONE) {
		  		
			    	Agentto.getBizMarker(console).setVisibility(View.VISIBLE);
	    		}
	    	}
	  	}
	}
}
