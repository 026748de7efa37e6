package com.selvira.zz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumUtilTest {

	/** HttpEngine splits "bytes 100-199/1000" and parses the pieces, which keep a leading space. */
	@Test
	public void toIntTrimsAndFallsBackToZero() {
		assertEquals(100, NumUtil.toInt(" 100"));
		assertEquals(199, NumUtil.toInt("199"));
		assertEquals(0, NumUtil.toInt(""));
		assertEquals(0, NumUtil.toInt(null));
		assertEquals(0, NumUtil.toInt("abc"));
		assertEquals(0L, NumUtil.parseLong("x"));
		assertEquals(1400000000000L, NumUtil.parseLong("1400000000000"));
		assertTrue(NumUtil.randomInt() >= 0);
	}

	/** Prices are kept in jiao; PurchaseFragment shows Util.div(price, 10.0) yuan. */
	@Test
	public void divRoundsToTwoPlaces() {
		assertEquals(19.9, Util.div(199, 10.0), 0.0);
		assertEquals(0.33, Util.div(1, 3), 0.0);
	}
}
