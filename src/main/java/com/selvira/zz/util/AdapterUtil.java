/*
 * Null-tolerant count and positional lookup over any Collection, for adapter-style code.
 */
package com.selvira.zz.util;

import java.util.Collection;
import java.util.Iterator;

public final class AdapterUtil {

	public static int getCount(Collection<?> collection){
		return collection == null ? 0 : collection.size();
	}

	/**
	 * Walks the iterator up to position; a null collection or an out-of-range position gives null,
	 * e.g. position 2 of [a, b, c] gives c.
	 */
	public static Object getItem(Collection<?> collection, int position){
		Object item = null;
		if(collection != null){
			Iterator<?> iterator = collection.iterator();
			int i = 0;
			while(iterator.hasNext()){
				Object obj = iterator.next();
				if(i == position){
					item = obj;
					break;
				} else{
					i++;
				}
			}
		}
		return item;
	}
}
