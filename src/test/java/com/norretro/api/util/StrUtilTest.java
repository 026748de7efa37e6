/*
 * Pins down the string helpers: splitting a Content-Range value into total, start and end,
 * behaviour when a separator is missing, blank and null handling, character and word checks, and
 * URL encoding.
 */
package com.norretro.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StrUtilTest {

	@Test
	public void splitsContentRangeTheWayHttpEngineDoes() {
		String range = "bytes 100-199/1000";
		assertEquals("1000", StrUtil.substringAfter(range, "/"));
		String rang = StrUtil.substringBefore(StrUtil.substringAfter(range, "bytes"), "/");
		// The space after "bytes" is kept, so callers must trim before parsing the number.
		assertEquals(" 100-199", rang);
		assertEquals(" 100", StrUtil.substringBefore(rang, "-"));
		assertEquals("199", StrUtil.substringAfter(rang, "-"));
		// a missing separator: after gives "", before keeps the whole text
		assertEquals("", StrUtil.substringAfter("abc", "/"));
		assertEquals("abc", StrUtil.substringBefore("abc", "/"));
		assertEquals("a.mp3", StrUtil.substringAfterLast("http://h/x/a.mp3", "/"));
	}

	@Test
	public void blankAndWordRules() {
		assertTrue(StrUtil.isBlank(" \t"));
		assertTrue(StrUtil.isBlank(null));
		assertTrue(StrUtil.equals(null, null));
		assertFalse(StrUtil.equals("a", null));
		assertTrue(StrUtil.isChinese('词'));
		assertTrue(StrUtil.isChinese('，'));
		assertFalse(StrUtil.isChinese('a'));
		assertTrue(StrUtil.isEnLetter("Word"));
		assertFalse(StrUtil.isEnLetter("ice cream"));
		// The address check needs a dotted domain, so "a@b" is rejected.
		assertTrue(StrUtil.isNameAdressFormat("a.b@mail.example.com"));
		assertFalse(StrUtil.isNameAdressFormat("a@b"));
	}

	@Test
	public void encodesOnlyWhatUrlsCannotCarry() {
		// Spaces and non-ASCII characters become percent escapes of their UTF-8 bytes, while the
		// scheme, the slashes and the query delimiters stay as they are.
		assertEquals("http://h/a%20b/%E8%AF%8D.mp3?x=1", StrUtil.urlEncode("http://h/a b/词.mp3?x=1"));
		assertEquals("ice%20cream", StrUtil.replace("ice+cream", "+", "%20"));
	}
}
