package agentto;

/**
 * G.711 mu-law codec for the push-to-talk audio: encode turns 16-bit little-endian PCM into one
 * byte per sample, decode turns those bytes back into 16-bit little-endian PCM.
 */
public class AudioCodec {

	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	/**
	 * @param pcm 16-bit little-endian samples; an odd last byte is ignored
	 * @return one mu-law byte per sample
	 */
	public static byte[] encode(byte[] pcm) {
		byte[] encoded = new byte[pcm.length / 2];
		for (int i = 0; i < encoded.length; i++) {
			int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			encoded[i] = linearToUlaw(sample);
		}
		return encoded;
	}

	/**
	 * @param encoded mu-law bytes
	 * @return 16-bit little-endian samples, two bytes per input byte
	 */
	public static byte[] decode(byte[] encoded) {
		byte[] pcm = new byte[encoded.length * 2];
		for (int i = 0; i < encoded.length; i++) {
			int sample = ulawToLinear(encoded[i]);
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		return pcm;
	}

	private static byte linearToUlaw(int sample) {
		int sign = (sample >> 8) & 0x80;
		if (sign != 0) {
			sample = -sample;
		}
		if (sample > CLIP) {
			sample = CLIP;
		}
		sample += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (sample >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}

	private static int ulawToLinear(byte ulaw) {
		int value = ~ulaw & 0xff;
		int sign = value & 0x80;
		int exponent = (value >> 4) & 0x07;
		int mantissa = value & 0x0f;
		int sample = (((mantissa << 3) + BIAS) << exponent) - BIAS;
		return sign != 0 ? -sample : sample;
	}
}
