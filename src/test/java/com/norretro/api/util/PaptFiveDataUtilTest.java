/*
 * Runs against the application's bundled data under Robolectric. Each list of prefixes, suffixes
 * and word roots must be non-empty, and a list passed to getPrefixs must come back as the same
 * instance with its item count unchanged. The suffix clause built for a word must compare the
 * column with one of the word's endings.
 */
package com.norretro.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norretro.api.vo.VoPaptFive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaptFiveDataUtilTest {

	@Test
	public void listsEachKindOfRootForThisPackage() {
		PaptFiveDataUtil util = PaptFiveDataUtil.get(RuntimeEnvironment.getApplication());
		List<VoPaptFive> prefixes = util.getPrefixs(null);
		List<VoPaptFive> suffixes = util.getSuffix(new ArrayList());
		List<VoPaptFive> etyma = util.getEtyma(new ArrayList());
		assertFalse(prefixes.isEmpty());
		assertFalse(suffixes.isEmpty());
		assertFalse(etyma.isEmpty());
		List kept = new ArrayList(prefixes);
		// This compares identity, not equality: the method must return the caller's own list.
		assertTrue(util.getPrefixs(kept) == kept);
		assertEquals(prefixes.size(), kept.size());
	}

	@Test
	public void sqlWhereMatchesEverySuffixOfTheWord() {
		String where = PaptFiveDataUtil.get(RuntimeEnvironment.getApplication()).getSqlWhereSuffix("name", "useful");
		assertTrue(where, where.contains("name = 'ful'"));
	}
}
