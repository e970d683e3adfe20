/*
 * Plays the media proxy with a local UDP socket to check how ProxyMediaChannel reacts when
 * incoming audio stops. The channel is built with a session id, device id and token, and
 * restoreConnection makes it send its hello to the socket. The test answers with five datagrams
 * and then stays silent. The states the channel reports are collected through its listener.
 */
package agentto.ptt;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentto.ConnectionState;
import agentto.ProxyMediaChannel;
import agentto.support.AppRun;

/** The receiving media channel: after some audio, 3 s without a datagram end the stream as PTTENDMEDIA would. */
@RunWith(RobolectricTestRunner.class)
public class ProxyMediaChannelTest {

	@Test
	public void silenceEndsTheIncomingStream() throws Exception {
		AppRun.freshProcess();
		List<ConnectionState> states = new CopyOnWriteArrayList<ConnectionState>();
		// The proxy's place (R.string.voip_proxyClient_serverAddress), played by the test.
		try (DatagramSocket proxy = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("localhost"), 5273))) {
			ProxyMediaChannel channel = new ProxyMediaChannel(RuntimeEnvironment.getApplication(), "S1", "device-1", "token-1");
			channel.setStateListener(states::add);
			channel.restoreConnection(RuntimeEnvironment.getApplication(), false);

			DatagramPacket hello = new DatagramPacket(new byte[512], 512);
			// Fails after 5 s with no hello instead of blocking forever.
			proxy.setSoTimeout(5000);
			proxy.receive(hello);
			// The hello holds the command, token, protocol, session id and a trailing space.
			assertEquals("PTTMEDIA token-1 Proxy/3.0 S1 ", new String(hello.getData(), 0, hello.getLength(), StandardCharsets.UTF_8));
			byte[] voice = new byte[512];
			// Five 512-byte datagrams go back to the address the hello came from, and then nothing
			// more is sent.
			for (int i = 0; i < 5; i++)
				proxy.send(new DatagramPacket(voice, voice.length, hello.getSocketAddress()));

			assertTrue(AppRun.idleUntil(() -> states.contains(ConnectionState.PTT_Stopped), 10000));
			// The error must be reported before the stop.
			assertTrue(states.indexOf(ConnectionState.PTT_Error) < states.indexOf(ConnectionState.PTT_Stopped));
			// Once the stream ends, the session id is cleared and the channel is disconnected.
			assertEquals("", channel.getSessionId());
			assertEquals(ConnectionState.Disconnected, channel.getState());
		}
	}
}
