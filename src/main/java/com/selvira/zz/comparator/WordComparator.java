/*
 * Sorts words alphabetically, ignoring case, with null entries placed after all real words. Two
 * words are lowercased and compared character by character over their shared length, and length
 * settles a tie.
 */
package com.selvira.zz.comparator;

import com.selvira.zz.bean.Word;

import java.util.Comparator;

public class WordComparator implements Comparator<Word> {

	@Override
	public int compare(Word lhs, Word rhs) {
		int result = 1;
		// Nulls are handled before getWord is called, so a null Word sorts last and never throws.
		// Two nulls compare equal.
		if (lhs == null && rhs == null)
			result = 0;
		else if (lhs != null && rhs == null)
			result = -1;
		else if (lhs == null && rhs != null)
			result = 1;
		else {
			String str1 = lhs.getWord().toLowerCase();
			String str2 = rhs.getWord().toLowerCase();
			int maxLen = Math.min(str1.length(), str2.length());
			result = 0;
			// Walks only the common prefix. For example, "Apple" against "apply" differs at index
			// 4, where 'e' is less than 'y', so the result is -1.
			for (int i = 0; i < maxLen; i++) {
				char v1 = str1.charAt(i);
				char v2 = str2.charAt(i);
				if (v1 < v2) {
					result = -1;
					break;
				} else if (v1 > v2) {
					result = 1;
					break;
				} else
					result = 0;
			}
			// a shorter word sorts before a longer word sharing its prefix
			if (result == 0)
				result = str1.length() < str2.length() ? -1 : str1.length() > str2.length() ? 1 : 0;
		}
		return result;
	}
}
