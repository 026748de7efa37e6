/*
 * Encrypts and decrypts byte arrays with single DES. encrypt pads the input to a whole number of
 * 8-byte blocks itself, while decrypt expects input that is already a multiple of 8 bytes.
 */
package com.selvira.zz.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密(密码、会员时间等的存储格式)。
 * DES/ECB/NoPadding：密钥取key的前8个字节；明文末尾补0x00到8的倍数，
 * 所以解密结果末尾可能带0x00，调用方用new String(...).trim()去掉。
 * 结果一般再用HexUtil转成十六进制字符串保存。
 */
public class DESCodec {

	private static final String ALGORITHM = "DES";

	private static final String TRANSFORMATION = "DES/ECB/NoPadding";

	public byte[] encrypt(byte[] data, byte[] key) throws Exception {
		// Rounds up to a multiple of 8: 3 bytes give 8 and 9 bytes give 16.
		int len = (data.length + 7) / 8 * 8;
		// Empty input still becomes one zero-filled block, so encrypting "" gives 8 bytes.
		if (len == 0)
			len = 8;
		byte[] padded = new byte[len];
		System.arraycopy(data, 0, padded, 0, data.length);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		return cipher.doFinal(padded);
	}

	public byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		return cipher.doFinal(data);
	}

	/**
	 * DESKeySpec reads the first 8 key bytes and throws if the key is shorter.
	 */
	private SecretKey getKey(byte[] key) throws Exception {
		DESKeySpec spec = new DESKeySpec(key);
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
	}
}
