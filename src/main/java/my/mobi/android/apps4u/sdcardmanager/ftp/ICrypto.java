/*
 * String cipher contract: decrypt reverses encrypt, and both may throw.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

public interface ICrypto
{
	public String encrypt(String plainText) throws Exception;

	public String decrypt(String cipherText) throws Exception;
}
