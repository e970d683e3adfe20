/*
 * Lists SIP status codes with their numeric values, grouped as provisional 1xx, success 200,
 * request failure 4xx and server failure 5xx. getCode gives the number and fromCode maps a number
 * back. SipParser uses fromCode on the status token of each SIPRESPONSE line, and SipResponse
 * treats codes from 400 up as errors.
 */
package agentto;

public enum SipStatusCode {
	/**
	 * Provisional codes below 200 do not count as errors in SipResponse.
	 */
	SIPProvisionalStatusCode_Trying(100), 
	SIPProvisionalStatusCode_Ringing(180), 
	SIPProvisionalStatusCode_CallIsBeingForwarded(181), 
	SIPProvisionalStatusCode_Queued(182), 
	SIPProvisionalStatusCode_SessionProgress(183),
	
	/**
	 * The only success code listed, so 201 to 299 all map to null.
	 */
	SIPResponseOK(200), 

	/**
	 * SipParser builds a response with this code when a line has too few tokens.
	 */
	SIPRequestFailureStatusCode_BadRequest(400), 
	SIPRequestFailureStatusCode_Unauthorized(401), 
	SIPRequestFailureStatusCode_PaymentRequired(402), 
	SIPRequestFailureStatusCode_Forbidden(403), 
	/**
	 * SendSipResponseTask sends this when the proxy disconnects or its 10.5 s wait runs out.
	 */
	SIPRequestFailureStatusCode_NotFound(404), 
	SIPRequestFailureStatusCode_MethodNotAllowed(405), 
	SIPRequestFailureStatusCode_NotAcceptable(406), 
	SIPRequestFailureStatusCode_ProxyAuthenticationRequired(407),
	SIPRequestFailureStatusCode_RequestTimeout(408), 
	SIPRequestFailureStatusCode_Gone(410), 
	SIPRequestFailureStatusCode_RequestEntityTooLarge(413), 
	SIPRequestFailureStatusCode_RequestURITooLong(414), 
	SIPRequestFailureStatusCode_UnsupportedMediaType(415), 
	SIPRequestFailureStatusCode_UnsupportedURIScheme(416), 
	SIPRequestFailureStatusCode_BadExtension(420), 
	SIPRequestFailureStatusCode_ExtensionRequired(421), 
	SIPRequestFailureStatusCode_IntervalTooBrief(423), 
	SIPRequestFailureStatusCode_TemporaryUnavailable(480), 
	SIPRequestFailureStatusCode_CallTransactionDoesntExist(481), 
	SIPRequestFailureStatusCode_LoopDetected(482), 
	SIPRequestFailureStatusCode_TooManyHops(483), 
	SIPRequestFailureStatusCode_AddressIncomplete(484), 
	SIPRequestFailureStatusCode_Ambiguous(485), 
	SIPRequestFailureStatusCode_BusyHere(486),
	SIPRequestFailureStatusCode_RequestTerminated(487),
	SIPRequestFailureStatusCode_NotAcceptableHere(488),
	SIPRequestFailureStatusCode_RequestPending(491), 
	SIPRequestFailureStatusCode_Undecipherable(493),
	SIPRequestFailureStatusCode_CryptographicException(494), 

	SIPServerFailureStatusCode_ServerInternalError(500), 
	SIPServerFailureStatusCode_NotImplemented(501), 
	SIPServerFailureStatusCode_BadGateway(502), 
	SIPServerFailureStatusCode_ServiceUnavailable(503), 
	SIPServerFailureStatusCode_ServerTimeout(504), 
	SIPServerFailureStatusCode_VersionNotSupported(505), 
	SIPServerFailureStatusCode_MessageTooLarge(513);
	
    private int code; 
    
    private SipStatusCode(int code){
    	this.code = code;
    }
    
    public int getCode(){
    	return code;
    }
    
    /**
     * Linear scan over all values. Codes not listed, such as 199 or 600, return null, and callers
     * must check for that before calling getCode on the result.
     */
    public static SipStatusCode fromCode(int code){
        for(SipStatusCode v : values()){
            if( v.getCode() == code) return v;
        }
        return null;
   }
}
