/*
 * A Robolectric test of RsaEncryption.encryptWithPrefix. The test generates an RSA key pair and
 * stores the public key, Base64-encoded, in the default shared preferences under RsaEncryption's
 * preference name, which is where encryptWithPrefix reads it. It then encrypts a message too long
 * for one RSA block and decrypts the result block by block with the private key. The first
 * plaintext byte must be the prefix, and the rest must be the message in UTF-8.
 */
package agentto;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SIP and ADNP bodies are RSA-encrypted with the server's public key; the server reads them with its private key. */
@RunWith(RobolectricTestRunner.class)
public class RsaEncryptionTest {

	@Test
	public void encryptedBodyDecryptsWithThePrivateKey() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit key gives 128-byte cipher blocks. PKCS#1 v1.5 padding leaves at most 117
		// bytes of plaintext in each block.
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(RsaEncryption.getPublicKeyPrefName(), Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT)).commit();

		StringBuilder args = new StringBuilder("receptor-7 CHANNEL ");
		while (args.length() < 300) args.append("{\"Latitude\":-23.5}");
		byte[] body = RsaEncryption.encryptWithPrefix(context, args.toString(), (byte) 42);

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// The body is read as consecutive 128-byte blocks, and each one is decrypted on its own.
		for (int offset = 0; offset < body.length; offset += 128) plain.write(cipher.doFinal(body, offset, 128));
		byte[] text = plain.toByteArray();
		assertEquals(42, text[0]);
		assertEquals(args.toString(), new String(text, 1, text.length - 1, "UTF-8"));
	}
}
