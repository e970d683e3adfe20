/*
 * Robolectric tests of SipParser.parse on space-separated lines. In the lines tested, the first
 * token is the method, the fourth is the destination and the tokens after it are arguments. A
 * SIPRESPONSE line also has a status code between the third token and the destination. The tests
 * cover known and unknown status codes, a plain request, a response too short to have a
 * destination, and blank input.
 */
package agentto;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push-to-talk reads the peer's answers through SipParser: status, session id, and requests. */
@RunWith(RobolectricTestRunner.class)
public class SipParserTest {

	@Test
	public void responseCarriesStatusAndSessionArgs() {
		SipMessage message = SipParser.parse("SIPRESPONSE server 0 200 device42 session-7 2026-12-16T10:00:00");
		assertTrue(message instanceof SipResponse);
		SipResponse response = (SipResponse) message;
		assertEquals(SipStatusCode.SIPResponseOK, response.getStatus());
		assertEquals("device42", response.getDestination());
		// Everything after the destination is kept as arguments, in order.
		assertArrayEquals(new String[] { "session-7", "2026-12-16T10:00:00" }, response.getArgs());

		// A response may have no arguments, and the numeric code is still available from its
		// status.
		SipResponse unavailable = (SipResponse) SipParser.parse("SIPRESPONSE server 0 404 device42");
		assertEquals(404, unavailable.getStatus().getCode());
	}

	@Test
	public void anUnlistedStatusIsAnErrorThatStillPrints() {
		SipResponse declined = (SipResponse) SipParser.parse("SIPRESPONSE server 0 603 device42 session-7");
		// A code with no matching status constant still counts as an error.
		assertTrue(declined.isError());
		assertTrue(declined.toString().endsWith("device42 session-7"));
	}

	@Test
	public void requestAndMalformedInput() {
		// Since the method is not SIPRESPONSE, the fourth token is read as the destination and the
		// arguments start right after it.
		SipMessage call = SipParser.parse("PTTSTART server 0 user9 session-8 start _ friend");
		assertFalse(call instanceof SipResponse);
		assertEquals("PTTSTART", call.getMethod());
		assertEquals("user9", call.getDestination());
		assertEquals("session-8", call.getArgs()[0]);

		SipResponse tooShort = (SipResponse) SipParser.parse("SIPRESPONSE server 0 200");
		// A response that has a status but no destination is given the BadRequest status instead
		// of 200.
		assertEquals(SipStatusCode.SIPRequestFailureStatusCode_BadRequest, tooShort.getStatus());
		// A line of only whitespace produces no message at all.
		assertNull(SipParser.parse("   "));
	}
}
