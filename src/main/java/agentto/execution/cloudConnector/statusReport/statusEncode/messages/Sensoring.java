package agentto.execution.cloudConnector.statusReport.statusEncode.messages;

import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;

import android.content.Context;

/**
 * Defines an status message of "sensoring" type 
 * 
 */
public class Sensoring extends StatusMessage{
	
	/**
	 * Carries only the base fields and declares none of its own.
	 */
	public Sensoring(Context context)
	{
		 super(context);
	}

}
