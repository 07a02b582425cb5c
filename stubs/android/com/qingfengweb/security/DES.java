// Stand-in for the maker's own qingfengweb library (not to be had): com.qingfengweb.security.DES,
// DES/ECB/PKCS5Padding through the JDK's javax.crypto, the key being the UTF-8 bytes of a string
// (the app decrypts server fields with MyApplication.SECRETKEY; the server stand-in encrypts them).
package com.qingfengweb.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {

	public static byte[] encrypt(byte[] data, String key) throws Exception {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher.doFinal(data);
	}
}
