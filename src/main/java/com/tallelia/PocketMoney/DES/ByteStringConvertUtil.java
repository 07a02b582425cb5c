/*
 * Converts between byte arrays and hexadecimal strings, using two characters per byte.
 */
package com.tallelia.PocketMoney.DES;

/**
 * 字节数组和十六进制字符串互转。
 */
public class ByteStringConvertUtil {

	/**
	 * 字节数组转成大写十六进制字符串
	 */
	public static String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of a
			// sign-extended value. A single digit gets a leading '0'.
			String hex = Integer.toHexString(x & 0xFF);
			if (hex.length() == 1)
				sb.append('0');
			sb.append(hex);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 十六进制字符串转成字节数组
	 */
	public static byte[] hexStr2Byte(String src) {
		// The length is halved by integer division, so an odd trailing character is ignored. A
		// non-hex pair throws NumberFormatException.
		byte[] b = new byte[src.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		return b;
	}
}
