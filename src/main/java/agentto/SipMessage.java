/*
 * Holds one whitespace-separated SIP-style text message: method, origin, a flags byte, destination
 * and trailing arguments. argsJoined caches the arguments joined by single spaces; setArgs
 * refreshes it, but setArgsJoined can set it on its own.
 */
package agentto;

import android.text.TextUtils;

public class SipMessage {
    private String method;
    private String origin;
    private byte flags;
    private String destination;
    private String argsJoined;
    private String[] args;
	
    public String[] getArgs() {
		return args;
	}
	
    public void setArgs(String[] args){
    	this.args=args;
        // Recomputed here so that toString shows the new arguments; {"a","b"} gives "a b".
        argsJoined = TextUtils.join(" ", args);
    }
    
    public SipMessage() {}
    public String getMethod() {
		return method;
	}
	
    public void setMethod(String method) {
		this.method = method;
	}
	
    public String getOrigin() {
		return origin;
	}
	
    public void setOrigin(String origin) {
		this.origin = origin;
	}
    
    public byte getFlags() {
		return flags;
	}
    
    public void setFlags(byte flags) {
		this.flags = flags;
	}
	
    public String getDestination() {
		return destination;
	}
	
    public void setDestination(String destination) {
		this.destination = destination;
	}
	
    public String getArgsJoined() {
		return argsJoined;
	}
	
    public void setArgsJoined(String argsJoined) {
		this.argsJoined = argsJoined;
	}
    
    public SipMessage(String method, byte flags, String origin, 
    							String destination, String[] args) {
    	this.method = method;
    	this.flags = flags;
    	this.origin = origin;    	
        this.destination = destination;
        setArgs(args);
    }
    
    @Override
    public String toString() {
    	// Flags sit between origin and destination, the same token order that SipParser reads.
    	return String.format("%s %s %s %s %s", method, origin, Byte.toString(flags), destination,argsJoined);
    }

}
