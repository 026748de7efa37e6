package com.norretro.api.stardict.util;

/**
 * 字节与数值的转换。StarDict的idx文件中偏移量和长度都是4字节、网络字节序(高位在前)的无符号整数。
 */
public class ByteConverter {

	private ByteConverter() {
	}

	/**
	 * buf[pos]..buf[pos+3]按高位在前读成无符号整数。例：00 00 01 02 得 258。
	 */
	public static long unsigned4BytesToInt(byte[] buf, int pos) {
		long result = 0;
		for (int i = 0; i < 4; i++) {
			result = (result << 8) | (buf[pos + i] & 0xFF);
		}
		return result;
	}
}
