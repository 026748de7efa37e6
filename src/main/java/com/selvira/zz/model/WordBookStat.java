/*
 * Word-book totals: the word count and the last sync time, where 0 means never synced.
 */
package com.selvira.zz.model;

/**
 * 生词本的统计：单词数和上次同步的时间(毫秒，0 为没有同步过)
 */
public class WordBookStat {
	public int total = 0;
	public long syncTime = 0;
}
