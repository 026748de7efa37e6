/*
 * Result for one word in one run: the word, whether it was answered right (1 means right), and a
 * time value; SyncSerializer writes all three.
 */
package com.selvira.zz.model;

/**
 * 一次学习中一个单词的结果：right 为 1 表示答对。
 */
public class WordLog {
	public String word = null;
	public int right = 0;
	public int time = 0;
}
