/*
 * Public-field record of one barrier run: its id, course id, barrier number, seconds spent, new
 * and reviewed word counts, date, and per-word results. SyncSerializer reads every field to build
 * the upload JSON.
 */
package com.selvira.zz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次学习(闯关)的记录：用时(秒)、新学和复习的单词数，以及每个单词的记录(WordLog)。
 */
public class AnswerItem {
	public long id = 0;
	public String courseId = null;
	public int barrierId = 0;
	public int timeLength = 0;
	public int newWords = 0;
	public int reviewWords = 0;
	public int wordCount = 0;
	public String date = null;
	/**
	 * Raw list; SyncSerializer casts each non-null element to WordLog, so only WordLog objects may
	 * be added.
	 */
	private List wordLogs = new ArrayList();

	public void setWordLogs(List wordLogs) {
		// A null argument becomes an empty list, so readers can loop without a null check.
		this.wordLogs = wordLogs != null ? wordLogs : new ArrayList();
	}

	public List getWordLogs() {
		return wordLogs;
	}
}
