/*
 * Orders DictIndex entries by String.compareTo on their words, the order that the binary search in
 * StarDictReader.lookupData depends on.
 */
package com.norretro.api.stardict;

import java.util.Comparator;

final class DictIndexComparator
	implements Comparator
{

	DictIndexComparator(DictIndexReader dictindexreader)
	{
	
		reader = dictindexreader;
	}

	@Override
	public final int compare(Object obj, Object obj1)
	{
		DictIndex dictindex = (DictIndex)obj;
		DictIndex dictindex1 = (DictIndex)obj1;
		return dictindex.word.compareTo(dictindex1.word);
	}

	final  DictIndexReader reader;
}
