/*
 * Receives a word through the start intent's "word" extra and, on a pooled worker thread, records
 * it through DBUserWord for the current user. Null intents return the default start mode and do
 * nothing else.
 */
package com.selvira.zz.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.manage.MultipleThread;
import com.norretro.api.util.StrUtil;

public class EasyWordService extends Service{
	public static final String WORD = "word";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int onStartCommand = super.onStartCommand(intent, flags, startId);
		if (intent == null) {
			return onStartCommand;
		}
		String word = intent.getStringExtra(WORD);
		MultipleThread.getInstance().execute(new WordTask(word));
		return onStartCommand;
	}
	
	private class WordTask implements Runnable{
		private String word;

		private WordTask(String word){
			this.word = word;
		}
		
		@Override
		public void run() {
			// Blank or null words are dropped here, on the worker thread, not in onStartCommand.
			if(StrUtil.isNotBlank(word)){
				DBUserWord.getInstance().addOrUpdate(MDataBase.UID,word, true,2);
			}
		}
		
	}

}
