/*
 * A Robolectric test of WavHeader. It writes a header for 3200 bytes of mono, 16-bit, 16000 Hz PCM
 * in front of the samples. The test checks the RIFF fields at fixed little-endian offsets and then
 * has javax.sound parse the whole byte array as WAV. Its format and frame count must match the
 * values given to the constructor.
 */
package agentto;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Voice attachments are saved as a WAV header (as Initiative.writeFile writes it) followed by the samples. */
@RunWith(RobolectricTestRunner.class)
public class WavHeaderTest {

	@Test
	public void headerForPcmReadsBackAsRiffOfTheRightLength() throws Exception {
		byte[] pcm = new byte[3200];
		// The samples are filled with a varied pattern rather than zeros.
		for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i * 7);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The values 1, 1, 16000 and 16 come back below as PCM_SIGNED, 1 channel, 16000 Hz and 16
		// bits.
		new WavHeader((short) 1, (short) 1, 16000, (short) 16, pcm.length).writeTo(out);
		out.write(pcm);
		byte[] wav = out.toByteArray();

		// The header is 44 bytes.
		assertEquals(44 + pcm.length, wav.length);
		ByteBuffer le = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		// The RIFF size leaves out the first 8 bytes: 3244 - 8 = 3236.
		assertEquals(wav.length - 8, le.getInt(4));
		assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
		// The data chunk size is stored at offset 40, the last field of the header.
		assertEquals(pcm.length, le.getInt(40));

		AudioInputStream stream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
		AudioFormat format = stream.getFormat();
		assertEquals(AudioFormat.Encoding.PCM_SIGNED, format.getEncoding());
		assertEquals(16000f, format.getSampleRate(), 0f);
		assertEquals(16, format.getSampleSizeInBits());
		assertEquals(1, format.getChannels());
		// Each frame holds one 2-byte sample, so 3200 bytes make 1600 frames.
		assertEquals(pcm.length / 2, stream.getFrameLength());
	}
}
