/*
 * Turns one line of text into a SipMessage, or a SipResponse for SIPRESPONSE lines, from
 * whitespace-split tokens: method, origin, flags, a status code for responses only, destination,
 * then arguments. Too few tokens give a 400 response; blank input or any exception gives null.
 */
package agentto;

import android.text.TextUtils;

public class SipParser {

	public static SipMessage parse(String sipMesage) {
		try {
			if(!TextUtils.isEmpty(sipMesage.trim()))
			{
				byte flags = 0;
				// The limit of 8 keeps trailing text in the last token, so there are at most 4
				// arguments, or 3 for responses.
				String[] parts = sipMesage.trim().split("\\s+", 8);					
				String method = parts[0].toUpperCase();
				String origin = parts[1];
				try {
					flags = parts.length > 2 ? Byte.parseByte(parts[2]) : 0;
				} catch (NumberFormatException e) {
					// A flags token that is not a byte stays 0; it must not fail the message.
				}
				
				SipStatusCode status = SipStatusCode.SIPResponseOK;
				if(method.equals("SIPRESPONSE")) {
					// An unlisted code gives a null status; a non-numeric token throws, and the
					// whole parse then returns null.
					status = SipStatusCode.fromCode(Integer.parseInt(parts[3]));
				}

				// Responses need one more token; "SIPRESPONSE a 0 200 b" has five, and b at index
				// 4 becomes the destination.
				int minParts = method.compareTo("SIPRESPONSE")==0?5:4;
				if(parts.length >= minParts) {
					String destination = parts[minParts-1];

					String[] args = new String[parts.length - (minParts)];
					System.arraycopy(parts, minParts, args, 0, args.length);
					
					return method.equals("SIPRESPONSE") ? new SipResponse(method, flags, status, origin, destination, args) 
														: new SipMessage(method, flags, origin, destination, args);
				}
				return new SipResponse(SipStatusCode.SIPRequestFailureStatusCode_BadRequest);
			}
		} 
		catch (Exception e) {
			Logger.error("D.A.V.O", "SIPResponseDecoder ERROR=> ", e);
		}
		return null;
	}
}
