/*
 * One index entry: a word plus the offset and size passed to the data reader for it.
 */
package com.norretro.api.stardict;

public class DictIndex {

	public String word;

	public long offset;

	public long size;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(word).append("\t").append(offset).append("\t").append(size);
		return sb.toString();
	}

}
