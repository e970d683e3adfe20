package agentto.execution.cloudConnector.statusReport.statusEncode.messages;

import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;

import android.content.Context;

/**
 * Defines an action type status message  
 * 
 */
public class Action extends StatusMessage{
	
	/**
	 * Carries only the base fields and declares none of its own.
	 */
	public Action(Context context)
	{
		 super(context);
	}
}
