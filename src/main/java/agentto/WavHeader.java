package agentto;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The 44-byte RIFF/WAVE header of a canonical WAV file: a "fmt " chunk and the header of the
 * "data" chunk that follows it. All numbers are little-endian.
 */
public class WavHeader {

	public static final int LENGTH = 44;

	private final short format;
	private final short channels;
	private final int sampleRate;
	private final short bitsPerSample;
	private final int dataLength;

	/**
	 * @param format audio format (1 = PCM)
	 * @param channels number of channels
	 * @param sampleRate samples per second
	 * @param bitsPerSample bits of one sample of one channel
	 * @param dataLength length in bytes of the data that follows the header
	 */
	public WavHeader(short format, short channels, int sampleRate, short bitsPerSample, int dataLength) {
		this.format = format;
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.dataLength = dataLength;
	}

	public void writeTo(OutputStream out) throws IOException {
		int blockAlign = channels * bitsPerSample / 8;
		out.write(new byte[] { 'R', 'I', 'F', 'F' });
		writeInt(out, 36 + dataLength);
		out.write(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' });
		writeInt(out, 16);
		writeShort(out, format);
		writeShort(out, channels);
		writeInt(out, sampleRate);
		writeInt(out, sampleRate * blockAlign);
		writeShort(out, blockAlign);
		writeShort(out, bitsPerSample);
		out.write(new byte[] { 'd', 'a', 't', 'a' });
		writeInt(out, dataLength);
	}

	private static void writeInt(OutputStream out, int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
		out.write((value >> 16) & 0xff);
		out.write((value >> 24) & 0xff);
	}

	private static void writeShort(OutputStream out, int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}
}
