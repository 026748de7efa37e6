package com.selvira.zz.loader;

import com.selvira.zz.common.Common;

/**
 * 一个单词的助记笔记的本地存储，按用户(或词书) id 和单词分开，放在 Common.NOTEPATH 下，
 * 存储方式与词根笔记(EtymaLoader)相同：getEntry 是自己最新写的一条，getEntries 是上次显示的列表。
 */
public class LocalDictionaryQuery extends EtymaLoader {

	public LocalDictionaryQuery(String uid, String word) {
		super(Common.NOTEPATH, uid, word);
	}
}
