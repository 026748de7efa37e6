/*
 * Checks that DESCodec.encrypt matches an independent JCE computation of the same bytes, that the
 * hex helpers round-trip in both directions, and that Util.encrypt and Util.desrypt undo each
 * other.
 */
package com.selvira.zz.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;

public class DESCodecTest {

	private static final byte[] KEY = "!BAZ2wsx8azc5bbm".getBytes();

	/** Same format computed directly: DES/ECB/NoPadding, key's first 8 bytes, zero-padded text. */
	private static String expectedHex(String text) throws Exception {
		// Rounds the length up to a multiple of 8, and copyOf fills the rest with zero bytes; the
		// 13-character time becomes 16 bytes. This holds only for ASCII text, where chars and
		// bytes match.
		byte[] plain = Arrays.copyOf(text.getBytes(), (text.length() + 7) / 8 * 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		StringBuilder sb = new StringBuilder();
		for (byte b : cipher.doFinal(plain))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	@Test
	public void memberTimeRoundTrip() throws Exception {
		String time = "1500000000000";
		String hex = HexUtil.toHexString(new DESCodec().encrypt(time.getBytes(), KEY));
		assertEquals(expectedHex(time), hex);
		// 16 bytes of ciphertext give 32 hex characters.
		assertEquals(32, hex.length());
		// Callers read the value back with new String(decrypt(...)).trim()
		String back = new String(new DESCodec().decrypt(HexUtil.toByteArray(hex), KEY)).trim();
		// trim works here because the zero padding bytes fall below the space character and are
		// removed.
		assertEquals(time, back);
		assertEquals(1500000000000L, Long.parseLong(back));
	}

	@Test
	public void hexRoundTripAcceptsUpperCase() {
		byte[] data = { 0, 1, (byte) 0x7f, (byte) 0x80, (byte) 0xff };
		assertEquals("00017f80ff", HexUtil.toHexString(data));
		// toHexString writes lower case, yet toByteArray also accepts upper case.
		assertArrayEquals(data, HexUtil.toByteArray("00017F80FF"));
	}

	@Test
	public void utilEncryptRoundTrip() {
		String enc = Util.encrypt("86400000");
		assertEquals("86400000", Util.desrypt(enc));
	}
}
