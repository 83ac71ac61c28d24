/*
 * Encrypts and decrypts strings with a key derived from a seed string, producing and accepting
 * Base64 text. The key is fixed at construction. One Cipher, built from the given transformation,
 * is re-initialised on every call, so the mode of the previous call does not carry over.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.net.util.Base64;

public class SimpleCrypto implements ICrypto
{

	private byte[]	keyBytes;
	private	String transformation;
	
	private Cipher cipher;

	public SimpleCrypto(String seed,String transformation) throws Exception
	{
		MessageDigest sha = MessageDigest.getInstance("SHA1");
		byte[] tempBytes = sha.digest(seed.getBytes());
		// SHA-1 yields 20 bytes, so the digest fills only the first 20 of the 24 key bytes.
		keyBytes = new byte[24];
		System.arraycopy(tempBytes, 0, keyBytes, 0, Math.min(tempBytes.length, 24));
		this.transformation=transformation;
		cipher = Cipher.getInstance(transformation);
	}

	public String encrypt(String inputText) throws Exception
	{
		SecretKeySpec key = new SecretKeySpec(keyBytes, transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] cipherText = new byte[cipher.getOutputSize(inputText.getBytes().length)];
		int ctLength = cipher.update(inputText.getBytes(), 0, inputText.getBytes().length, cipherText, 0);
		ctLength += cipher.doFinal(cipherText, ctLength);

		return new String(Base64.encodeBase64(cipherText));
	}

	public String decrypt(String cipherText) throws Exception
	{
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] plainText = new byte[cipher.getOutputSize(Base64.decodeBase64(cipherText).length)];

		int ptLength = cipher.update(Base64.decodeBase64(cipherText), 0, Base64.decodeBase64(cipherText).length, plainText, 0);
		ptLength += cipher.doFinal(plainText, ptLength);

		// The buffer is sized by getOutputSize and can be longer than ptLength; trim drops those
		// trailing zero bytes, and also any spaces at either end of the text.
		return new String(plainText).trim();
	}

}
