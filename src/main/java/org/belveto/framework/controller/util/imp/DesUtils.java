/*
 * Wraps the JCA DES cipher to encrypt strings and decrypt byte arrays with a key the caller
 * supplies, and adds hex helpers for the cipher bytes. encrypt and decrypt each build the key
 * through a DES SecretKeyFactory. They report failure by returning null or an empty string instead
 * of throwing.
 */
package org.belveto.framework.controller.util.imp;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用DES算法，对传送的参数进行加密解密处理
 *
 */
public final class DesUtils {
	/**
	 * Each byte is masked to 0..255 and written as two lowercase hex digits, with a zero added for
	 * single digits, so 0x0A becomes "0a"; null or empty input returns null.
	 */
	public static String bytesToHexString(byte[] bArray) {
		StringBuilder sb = new StringBuilder("");
		if (bArray == null || bArray.length <= 0) {
			return null;
		}
		for (int i = 0; i < bArray.length; i++) {
			int v = bArray[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/**
	 * 用密钥对密文进行解密
	 * 
	 * @param valuekey
	 *            秘钥
	 * @param secretArr
	 *            加密后的密文
	 */
	public static String decrypt(byte[] valuekey, byte[] secretArr) {
		try {

			SecureRandom sr = new SecureRandom();

			// DESKeySpec needs at least eight key bytes; a shorter key throws, and the catch below
			// turns that into an empty string.
			DESKeySpec dks = new DESKeySpec(valuekey);

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);

			Cipher cipher = Cipher.getInstance("DES");

			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

			byte cipherByte[] = cipher.doFinal(secretArr);

			return new String(cipherByte);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 用密钥对明文进行加密
	 * 
	 * @param valuekey
	 *            秘钥
	 * @param value
	 *            要加密的字符串
	 */
	public static byte[] encrypt(byte[] valuekey, String value) {
		byte result[] = null;
		try {

			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(valuekey);

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);

			Cipher cipher = Cipher.getInstance("DES");

			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

			result = cipher.doFinal(value.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Parses two hex characters into each output byte, the inverse of bytesToHexString; for
	 * example "0aff" gives {10, -1} after the byte cast.
	 */
	public static byte[] hexStr2ByteArr(String strIn) {
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;

		// 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
		byte[] arrOut = new byte[iLen / 2];
		for (int i = 0; i < iLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return arrOut;
	}

}
