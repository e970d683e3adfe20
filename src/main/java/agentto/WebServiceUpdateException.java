/*
 * Update failure raised by the web service stage, which UpdateVersionWebTask maps to result 2 and
 * the retry dialog. The activity is also kept a second time, in version2.
 */
package agentto;

import agentto.application.shell.control.explorer.authenticator.AgenttoUpdateVersion;

public class WebServiceUpdateException extends UpdateVersionException {

	final AgenttoUpdateVersion version2;

	public WebServiceUpdateException(AgenttoUpdateVersion version) {
		super(version);
		this.version2 = version;
	}
	
	public WebServiceUpdateException(AgenttoUpdateVersion version, Exception cause) {
		super(version, cause);
		this.version2 = version;
	}
}
