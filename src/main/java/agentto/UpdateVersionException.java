/*
 * Checked exception tied to the update activity. An optional cause is held in its own field and
 * read with getInnerException, separately from Throwable's cause, which stays unset.
 */
package agentto;

import agentto.application.shell.control.explorer.authenticator.AgenttoUpdateVersion;

public class UpdateVersionException extends Exception  {

	final AgenttoUpdateVersion version;
	private Exception cause;
	
	public UpdateVersionException(AgenttoUpdateVersion version)
	{
		this.version = version;
		cause = null;
	}
	
	public UpdateVersionException(AgenttoUpdateVersion version, Exception cause)
	{
		this.version = version;
		this.cause = cause;
	}
	
	public Exception getInnerException() 
	{
		return cause;
	}
}
