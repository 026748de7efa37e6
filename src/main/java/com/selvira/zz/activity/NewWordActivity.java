/*
 * Starts a WordDownloader for the word list or single word described by the intent extras, and
 * skips the download when the downloader can restore its state from a saved bundle. The
 * downloader's state is saved with the activity, and the downloader is released when the activity
 * is destroyed.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selvira.zz.config.Preferences;
import com.selvira.zz.logic.WordDownloader;
import com.selvira.zz.vo.WordBook;
import com.norretro.api.util.ApiChecker;

public class NewWordActivity extends BaseActivity {
	
	private Intent intent;
	private WordBook wordBook;
	private WordDownloader controller;
	
	private String word;//要获取的单词
	private String baseWord;//基础意思
	private boolean needToLearn;
	private String type;
	private int currentBookId;
	private String fromPage;
	private long recordTime;
	
	/**
	 * 从保存的状态中恢复
	 */
	private boolean restoreFromBundle(Bundle savedInstanceState) {
		// False when there is no controller or no bundle, or when the downloader reports no
		// restored state; the caller then downloads afresh.
		boolean result = false;		
		if (controller != null && savedInstanceState != null) {
			controller.restoreState(savedInstanceState);
			result = controller.hasRestoredState();
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so this sets result 2018 and cancels the download without closing
		// the page itself.
		setResult(2018);
		if (controller != null) {
			controller.cancel();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		type = intent.getStringExtra("type");
		wordBook = (WordBook) intent.getSerializableExtra("vowordbook");
		needToLearn = intent.getBooleanExtra("need_to_learn", false);
		recordTime = intent.getLongExtra("record_time", 0);
		fromPage = intent.getStringExtra("frompage");
		currentBookId = Preferences.getInstance().getCurrentBookId();//当前选择的单词库id
					
		if (wordBook != null) {
			controller = new WordDownloader(this, wordBook);
			// With a word book, a type selects a list download: "今日新单词" downloads by type and any
			// other type by the current book id. Without a type, need_to_learn selects a single
			// word; with neither, nothing is downloaded.
			if (ApiChecker.isValid(type)) {//type可能是今日新单词等信息
				if (!restoreFromBundle(savedInstanceState)) {
					if ("今日新单词".equals(type)) {
						controller.download(type, needToLearn, recordTime);
					} else {
						controller.download(currentBookId);
					}
				}
			} else if (needToLearn){
				word = wordBook.getWord();
				baseWord = wordBook.getBaseWord();
				if (!restoreFromBundle(savedInstanceState)) {
					controller.download(word, baseWord);
				}
			}
		} else {
			// Without a word book, the download is chosen by type alone.
			controller = new WordDownloader(this);
			if (!restoreFromBundle(savedInstanceState)) {
				controller.download(type, needToLearn, recordTime);
			}
		}
	}
	@Override
	protected void onDestroy() {
		if (controller != null) controller.release();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (controller != null) {
			controller.saveState(outState);
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
