package agentto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key. The key text is what the asymmetric-key web
 * service returns as GetPublicKeyResult: the Base64 of the X.509 (SubjectPublicKeyInfo, DER)
 * encoding of the key. RequestService stores it in the default SharedPreferences under
 * getPublicKeyPrefName().
 *
 * Data is encrypted with "RSA/ECB/PKCS1Padding" in blocks of (key bytes - 11) bytes of plain
 * text; each block gives one key-sized block of cipher text, and the blocks are concatenated. The
 * peer decrypts each key-sized block with the private key and joins the results.
 *
 * A missing or unreadable key throws InvalidKeySpecException, undeclared, so that callers can
 * refresh the key.
 */
public class RsaEncryption {

	private static final String PUBLIC_KEY_PREF_NAME = "RsaPublicKey";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int PADDING_BYTES = 11;

	private static final SecureRandom random = new SecureRandom();

	public static String getPublicKeyPrefName() {
		return PUBLIC_KEY_PREF_NAME;
	}

	public static void clearPublicKey(Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.remove(PUBLIC_KEY_PREF_NAME);
		editor.commit();
	}

	public static byte randomByte() {
		byte[] value = new byte[1];
		random.nextBytes(value);
		return value[0];
	}

	/**
	 * Encrypts the cseq byte followed by the UTF-8 bytes of args.
	 */
	public static byte[] encryptWithPrefix(Context context, String args, byte cseq) {
		try {
			byte[] text = args.getBytes("UTF-8");
			byte[] data = new byte[text.length + 1];
			data[0] = cseq;
			System.arraycopy(text, 0, data, 1, text.length);
			return encrypt(context, data);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public static byte[] encrypt(Context context, byte[] data) {
		try {
			RSAPublicKey publicKey = loadPublicKey(context);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

			int blockSize = (publicKey.getModulus().bitLength() + 7) / 8 - PADDING_BYTES;
			ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
			int offset = 0;
			do {
				int length = Math.min(blockSize, data.length - offset);
				encrypted.write(cipher.doFinal(data, offset, length));
				offset += length;
			} while (offset < data.length);
			return encrypted.toByteArray();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static RSAPublicKey loadPublicKey(Context context) throws InvalidKeySpecException {
		String keyText = PreferenceManager.getDefaultSharedPreferences(context).getString(PUBLIC_KEY_PREF_NAME, null);
		if (keyText == null || keyText.trim().length() == 0)
			throw new InvalidKeySpecException("No RSA public key stored");
		try {
			byte[] encodedKey = Base64Helper.decodeBase64String(keyText);
			return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
		} catch (InvalidKeySpecException e) {
			throw e;
		} catch (Exception e) {
			throw new InvalidKeySpecException("Unreadable RSA public key", e);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
