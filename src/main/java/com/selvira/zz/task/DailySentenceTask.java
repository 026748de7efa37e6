/*
 * Fetches the daily sentence into a file named after DateUtil.today(), so each date gets its own
 * cache file; request skips the message when that file was modified at or after the time from
 * getTodayCalendar, and response saves the reply there.
 */
package com.selvira.zz.task;

import com.selvira.zz.bean.Entity;
import com.selvira.zz.common.Common;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageDailySentence;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;

import java.io.File;

/**
 * 获取当日精句
 * 
 *
 */
public class DailySentenceTask extends RequestMessageTask {

	@Override
	public MessageBase[] request() {
		MessageDailySentence mwd = null;
		// This path must match the one built in response, or the saved file is never found by the
		// freshness check.
		String filename = Common.TEMPPATH + "/" + DateUtil.today() + ".json";
		File file = new File(filename);
		long lastModifiedTime = 0;
		if (file.exists())
			lastModifiedTime = file.lastModified();
		if (lastModifiedTime < DateUtil.getTodayCalendar().getTimeInMillis()) {
			mwd = new MessageDailySentence();
		}
		// A fresh cache leaves mwd null, giving a one-element array holding null.
		return new MessageBase[] { mwd };
	}

	@Override
	public void response(Entity entity) throws Exception {
		String filename = Common.TEMPPATH + "/" + DateUtil.today() + ".json";
		FileUtil.saveFile(filename, entity.getInputStream());
	}

}
