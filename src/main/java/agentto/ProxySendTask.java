/*
 * Drains recorded audio from AudioStreamingController in 512-byte chunks on an
 * urgent-audio-priority thread and writes each chunk with the channel's sendBytes, using sentBytes
 * as the read offset. The loop runs while no write has failed, the channel stays PTT_Sending and
 * the thread is not interrupted. After a clean end it stops recording, flushes the rest and sends
 * PTTENDMEDIA; after a write error it marks the channel Disconnected instead.
 */
package agentto;

// Sends recorded audio to the proxy while the channel is in the PTT_Sending state.
class ProxySendTask implements Runnable {

	final ProxyMediaChannel channel;
	/**
	 * Read offset into the recording; it is reset to 0 at the start of each run.
	 */
	private int sentBytes;

	ProxySendTask(ProxyMediaChannel channel) {
		this.channel = channel;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		AudioStreamingController player = AudioStreamingController.getInstance();
		sentBytes = 0;

		Logger.info(ProxyMediaChannel.TAG, ProxyMediaChannel.LOG_PREFIX + ">>" + "startProxySendThread: **** BEGINS **** ProxyState = " + this.channel.getState());
		boolean hasWriteError = false;
		// Counts passes that sent nothing; it is reset after any progress and only used for
		// logging in sendBuffers.
		int packages = 0;
		while (shouldContinue(hasWriteError)) {
			int lastSentSize = sentBytes;
			hasWriteError = sendBuffers(packages);
			packages++;
			int difference = sentBytes - lastSentSize;
			if (difference > 0) {
				Logger.debug(ProxyMediaChannel.TAG,
						ProxyMediaChannel.LOG_PREFIX + ">>" + "startProxySendThread: package SENT = " + difference / 512);
				packages = 0;

			}

		}
		Logger.warn(ProxyMediaChannel.TAG, ProxyMediaChannel.LOG_PREFIX + ">>" + "startProxySendThread: END SENDING DATA");

		player.stopRecordingThread();
		if (!hasWriteError) {
			// Sends whatever was recorded after the last pass before PTTENDMEDIA; its error result
			// is ignored.
			sendBuffers(0);
			channel.sendCommand2("PTTENDMEDIA [TOKEN] [SESSIONID] [DEVICEID] "); 
			// ReadyToTalk is set only when the controller's last offset exceeds 3000; otherwise
			// the state stays as it was, for example PTT_Sending, which still leads to resetSocket
			// below.
			if (player.getLastOffset() > 3 * 1000) { 
				Logger.error(ProxyMediaChannel.TAG, ProxyMediaChannel.LOG_PREFIX + ">>" + "PTTStopMedia: sendCommand PTTENDMEDIA. STATE = " + channel.state
						+ " NEW= ReadyToTalk");
				channel.setState(ConnectionState.ReadyToTalk);
			}
		} else {
			Logger.warn(ProxyMediaChannel.TAG, ProxyMediaChannel.LOG_PREFIX + ">>" + "startProxySendThread: HAS WRITE ERROR");
			channel.setState(ConnectionState.Disconnected);
		}
		// After a write error the state is Disconnected, so the socket is not reset here.
		if (channel.state == ConnectionState.PTT_Sending || channel.state == ConnectionState.PTT_Error || channel.state == ConnectionState.ReadyToTalk) {
			channel.resetSocket();
		} else {
			Logger.error(ProxyMediaChannel.TAG, ProxyMediaChannel.LOG_PREFIX + ">>" + "startProxySendThread: CAN DISCONNECT. STATE = " + channel.state);
		}
	}

	private boolean shouldContinue(boolean hasWriteError) {
		return !hasWriteError && channel.getState() == ConnectionState.PTT_Sending && !Thread.interrupted();
	}

	/**
	 * Returns true on a write error. If readChunk returns 512, 512 and 176 bytes and then an empty
	 * array, sentBytes grows by 1200 and the method returns false. The offset advances only after
	 * a successful send.
	 */
	private boolean sendBuffers(int numConnection) {
		AudioStreamingController player = AudioStreamingController.getInstance();
		byte[] rawData = null;
		boolean hasWriteError;
		// sentBytes is the read offset into the recording. Each successful send moves it by the
		// chunk length.
		rawData = player.readChunk(sentBytes, 512);
		hasWriteError = false;
		while (rawData.length > 0 && !hasWriteError) {
			// -write buffer to socket.
			if (numConnection > 0) {
				Logger.warn(ProxyMediaChannel.TAG, ProxyMediaChannel.LOG_PREFIX + ">>" + "startProxySendThread: trying " + numConnection
						+ " times. hasWriteError = " + hasWriteError);
				numConnection = 0;
			}
			hasWriteError = !channel.sendBytes(rawData);
			if (hasWriteError){
				Logger.error(ProxyMediaChannel.TAG, ProxyMediaChannel.LOG_PREFIX + ">>" + "sendAudioDataBuffer:  hasWriteError = " + hasWriteError);
				break;
			}
			else{
				sentBytes += rawData.length;			
			}
			if(rawData.length > 0){
				rawData = player.readChunk(sentBytes, 512);
			}
		}
		return hasWriteError;
	}
}
