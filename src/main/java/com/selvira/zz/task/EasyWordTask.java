/*
 * Runnable that stores one word for the user identified by MDataBase.UID through
 * DBUserWord.addOrUpdate, passing true and 2.
 */
package com.selvira.zz.task;

import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.manage.MDataBase;

public class EasyWordTask implements Runnable {
	
	private String word;
	
	public EasyWordTask(String word) {
		this.word = word;
	}

	@Override
	public void run() {
		DBUserWord.getInstance().addOrUpdate(MDataBase.UID, word, true, 2);
	}

}
