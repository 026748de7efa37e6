/*
 * Deletes a list of words for a uid and cid from DBCompareWord in one SQLite transaction, on a
 * ProgressDialogAsyncTask created for each intent, then toasts whether it worked. Blank ids or an
 * empty list skip the database and report failure.
 */
package com.selvira.zz.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.db.DBCompareWord;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;

public class RemoveWordService extends BaseService{
	
	/**
	 * Extra keys callers use to pass the user id, the cid and the word list.
	 */
	public static final String UID = "uid";
	public static final String CID = "cid";
	public static final String WORDS = "words";
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String uid = intent.getStringExtra(UID);
		String cid = intent.getStringExtra(CID);
		ArrayList<String> words = intent.getStringArrayListExtra(WORDS);
		new WordTask(uid,cid,words).execute();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private class WordTask extends ProgressDialogAsyncTask<Void, Void, Boolean>{
		private String uid;
		private String cid;
		private ArrayList<String> words;

		private WordTask(String uid,String cid,ArrayList<String> words){
			super(RemoveWordService.this);
			this.uid = uid;
			this.cid = cid;
			this.words = words;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			if(StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(cid) && words != null && (!words.isEmpty())){
				SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
				try{
					db.beginTransaction();
					for(String word : words)
						DBCompareWord.getInstance().delete(db, uid, cid, word);
					// This is reached only if every delete returns without throwing. Otherwise
					// endTransaction in the finally block rolls back all the deletes, so the list
					// is removed whole or not at all.
					db.setTransactionSuccessful();
					success = true;
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					try{
						db.endTransaction();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result)
				toast("删除成功");
			else
				toast("删除失败,请重试");
		}
		
	}

}
