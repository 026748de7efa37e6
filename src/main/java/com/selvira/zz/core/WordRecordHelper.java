/*
 * Records a non-empty word for the current user against the local midnight that starts today.
 */
package com.selvira.zz.core;

import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoWord;

import java.util.Calendar;

/**
 * 打开单词详情时记下这个单词：当前用户今天学过的单词(主程序的学习记录 DBLearningRecord，
 * 按当天零点分组，同一天同一个词只记一次)。
 */
public class WordRecordHelper {

	public static void record(VoWord word) {
		if (word == null || word.getWord() == null || word.getWord().length() == 0) {
			return;
		}
		// Calendar.getInstance uses the default time zone, so the day starts at local midnight; a
		// word opened at 23:50 and again at 00:10 is recorded under two different days.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		DBLearningRecord.getInstance().cheakAndAdd(c.getTimeInMillis(), word.getWord(), MDataBase.UID);
	}
}
