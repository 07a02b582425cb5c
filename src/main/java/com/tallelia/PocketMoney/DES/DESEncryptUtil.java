/*
 * Encrypts and decrypts strings with DES, building the key from the bytes of a password the caller
 * passes in. Both methods share one static SecretKeyFactory and one static Cipher. The static
 * block creates them, and each method recreates them on first use if that failed. Both methods are
 * synchronized because the shared Cipher is reinitialised on every call. encrypt turns the cipher
 * bytes into a string with ByteStringConvertUtil.byte2HexStr, and decrypt expects that form back
 * through hexStr2Byte.
 */
package com.tallelia.PocketMoney.DES;

import com.qingfengweb.utils.StringUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密解密工具.
 */
public class DESEncryptUtil
{
	private static SecretKeyFactory keyFactory = null;
	/**
	 * Holds the mode and key of whichever call last ran init, so any new code using it must hold
	 * the class lock as the synchronized methods do.
	 */
	private static Cipher cipher = null;
	static {
		try {
			keyFactory = SecretKeyFactory.getInstance("DES");
		} catch (Exception e) {
			// A null here is not fatal, because encrypt and decrypt retry getInstance when they
			// find it null.
			keyFactory = null;
		}
		try {
			cipher = Cipher.getInstance("DES");
		} catch (Exception e) {
			cipher = null;
		}
	}

		
	/**
	 * 加密.
	 */
	public static synchronized String encrypt(String dataSource, String password)
	{
		String encryptData = dataSource;
		// Input that StringUtils.isBlankString calls blank skips the cipher and is returned as it
		// came.
		if(!StringUtils.isBlankString(encryptData))
		{
			try
			{
				SecureRandom random = new SecureRandom();
				// DESKeySpec uses the first 8 bytes of the password in the default charset, so
				// "abcdefgh1" and "abcdefgh2" give the same key; a shorter or null password throws
				// and ends as null below.
				DESKeySpec desKey = new DESKeySpec(password.getBytes());
	
				if(keyFactory == null)
					keyFactory = SecretKeyFactory.getInstance("DES");
				SecretKey securekey = keyFactory.generateSecret(desKey);
	
				if(cipher == null)
					cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
				encryptData = ByteStringConvertUtil.byte2HexStr(
						cipher.doFinal(encryptData.getBytes())
				);
			}
			catch(Exception e) {
				// Every failure, from building the key to doFinal, reaches the caller only as a
				// null result.
				encryptData = null;
			}
		}
		return encryptData;
	}
	
	/**
	 * 解密.
	 */
	public static synchronized String decrypt(String dataSource, String password)
	{
		String decryptData = dataSource;
		if(!StringUtils.isBlankString(decryptData))
		{
			try
			{
				SecureRandom random = new SecureRandom();
				DESKeySpec desKey = new DESKeySpec(password.getBytes());
	
				if(keyFactory == null)
					keyFactory = SecretKeyFactory.getInstance("DES");
				SecretKey securekey = keyFactory.generateSecret(desKey);
	
				if(cipher == null)
					cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, securekey, random);
				// The plaintext is rebuilt with the default charset, so it matches the original
				// only if encrypt's getBytes used the same charset.
				decryptData = new String(
						cipher.doFinal(ByteStringConvertUtil.hexStr2Byte(decryptData))
				);
			}
			catch(Exception e) {
				// Anything thrown by hexStr2Byte or doFinal ends here as a null result.
				decryptData = null;
			}
		}
		return decryptData;
	}
}
