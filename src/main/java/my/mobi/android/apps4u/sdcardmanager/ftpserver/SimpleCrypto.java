/*
 * Encrypts and decrypts strings with AES under a key derived from a fixed seed, producing and
 * reading Base64 text. The constructor builds the key bytes and one Cipher, which both methods
 * reuse.
 */
package my.mobi.android.apps4u.sdcardmanager.ftpserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import my.mobi.android.apps4u.sdcardmanager.ftp.ICrypto;

import org.apache.commons.net.util.Base64;

public class SimpleCrypto implements ICrypto {
	/**
	 * Re-initialised on every encrypt and decrypt, so calls on one instance must not overlap.
	 */
	private Cipher cipher;
	private String transformation = "AES";
	private byte[] keyBytes;

	public SimpleCrypto() {
		try {
			String seed = "FTP Server";
			// A SHA-1 digest is 20 bytes, so Math.min copies 20 bytes into the 24-byte array, and
			// the key is 24 bytes long (AES-192).
			MessageDigest sha = MessageDigest.getInstance("SHA1");
			byte[] tempBytes = sha.digest(seed.getBytes());
			keyBytes = new byte[24];
			System.arraycopy(tempBytes, 0, keyBytes, 0,
					Math.min(tempBytes.length, 24));
			cipher = Cipher.getInstance(transformation);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the whole getOutputSize buffer, not just ctLength bytes. Text is converted with the
	 * platform default charset, so decrypt needs the same charset.
	 */
	public String encrypt(String inputText) throws Exception {
		SecretKeySpec key = new SecretKeySpec(keyBytes, transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key);

		byte[] cipherText = new byte[cipher.getOutputSize(inputText.getBytes().length)];
		int ctLength = cipher.update(inputText.getBytes(), 0,
				inputText.getBytes().length, cipherText, 0);
		ctLength += cipher.doFinal(cipherText, ctLength);

		return new String(Base64.encodeBase64(cipherText));
	}

	/**
	 * On any failure the input is returned unchanged.
	 */
	public String decrypt(String cipherText) {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		try {
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] plainText = new byte[cipher.getOutputSize(Base64
					.decodeBase64(cipherText).length)];
			int ptLength = cipher.update(Base64.decodeBase64(cipherText), 0,
					Base64.decodeBase64(cipherText).length, plainText, 0);
			ptLength += cipher.doFinal(plainText, ptLength);

			// The buffer sized by getOutputSize can be longer than the plaintext. trim drops the
			// unused trailing NULs, and also any leading or trailing whitespace of the original
			// text.
			cipherText = new String(plainText).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherText;
	}
}
