package agentto;

/**
 * Microphone helpers for the push-to-talk recorder: detects the silent (all-zero) blocks that a
 * stalled microphone delivers, and marks when the push-to-talk recording holds the microphone
 * (for the other microphone user, the slap detector, which is not in this tree).
 */
public class AudioSilenceUtil {

	/**
	 * Largest sample magnitude still taken as silence.
	 */
	private static final int SILENCE_LEVEL = 0;

	private static volatile boolean recordingPaused = false;

	/**
	 * True when no 16-bit little-endian sample of the block exceeds the silence level.
	 */
	public static boolean isSilent(byte[] pcm) {
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			if (Math.abs(sample) > SILENCE_LEVEL) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The push-to-talk recorder takes the microphone: other recordings pause.
	 */
	public static void pauseRecording() {
		recordingPaused = true;
	}

	/**
	 * The push-to-talk recorder released the microphone: other recordings may resume.
	 */
	public static void resumeRecording() {
		recordingPaused = false;
	}
}
