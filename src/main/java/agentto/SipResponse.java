package agentto;

public class SipResponse extends SipMessage {
    private SipStatusCode status;
    
    public boolean isError()
    {
    	// Any status of 400 or above counts as an error, and so does a null status, as fromCode
    	// gives for unlisted codes.
    	return status == null || status.getCode()>=400;
    }
    
    public SipStatusCode getStatus() {
		return status;
	}
	
    public void setStatus(SipStatusCode status) {
		this.status = status;
	}
	
	public SipResponse() {}
	
	public SipResponse(SipStatusCode status)
	{
		setStatus(status);
	}
    
    public SipResponse(String method, byte flags, SipStatusCode status, String origin, 
    						String destination, String[] args) {
    	super(method, flags, origin, destination, args);
    	this.status = status;
    }
    
    @Override
    public String toString(){
		// The status sits fourth, between flags and destination, where the parser expects it.
		return String.format("%s %s %s %s %s %s", getMethod(), getOrigin(), Byte.toString(getFlags()),
				getStatus() == null ? null : getStatus().getCode(), getDestination(), getArgsJoined());
    }

}
