/*
 * Shows the details of one word, custom.get(0), reusing BrowseBaseActivity's browsing screen.
 * WordTask looks the word up in the local database. If it is not there, WordTask fetches it from
 * the server and stores it with its example sentences, then fills in sentence, note and zhenti
 * before load() displays it. Leaving always returns result code 19 with the "easy" flag.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.db.DBWordExample;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.message.MessageAddWord;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.Util;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 单词详情
 */
public class WordDetailActivity extends BrowseBaseActivity {

	/**
	 * Any completion leaves through onBackPressed, so the caller still receives result 19.
	 */
	@Override
	protected void complete(Collection<Word> handles) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// When the popup is open, a back press only closes it; the next press returns the result.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			Intent intent = new Intent();
			intent.putExtra("easy", clickEasy);
			setResult(19, intent);// 返回详情,背单词的处理结果
			finish();
		}
	}

	@Override
	protected void next(Word word, boolean easy) {
		clickEasy = easy;
		if (easy) {
			handle(word);
		}
		onBackPressed();
	}

	@Override
	protected void execute() {
		new WordTask().execute();
	}

	private class WordTask extends ProgressDialogAsyncTask<Void, Void, Word> {

		public WordTask() {
			super(WordDetailActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			daily_sentence.setVisibility(View.INVISIBLE);
			showContentView();
			// Resets the shared results and words collections, so only this word's entry is
			// loaded.
			if (results == null) {
				results = new HashSet<>();
			} else {
				results.clear();
			}
			if (words == null) {
				words = new LinkedList<>();
			} else {
				words.clear();
			}
			if (custom != null && custom.size() == 1) {
				next.setText(R.string.page_learn_back); // 仅剩下一个词时,更新为返回
			}
		}

		@Override
		protected Word doInBackground(Void... params) {
			Word word = null;
			// Any exception is printed and swallowed; the word found so far, possibly null, is
			// still returned.
			try {
				word = DBWordStatus.getInstance().getWord(uid, cid, custom.get(0));// 如果有直接查询本地
				if (word == null) {
					MessageAddWord message = new MessageAddWord(); // 本地没有查回服务器
					message.addWord(custom.get(0));
					ReqMessage req = new ReqMessage(true);
					req.addMessage(message);
					// The fetched word is tagged with uid and cid and stored locally, so the next
					// lookup finds it in the database.
					HttpRsp http = new HttpEngine(null).httpPost(req, Util.isCmwap(WordDetailActivity.this));
					if (http != null && http.getRspBodyStream() != null) {
						word = (Word) message.result(Util.getStreamString(http.getRspBodyStream())).get(0);
						word.setUid(uid);
						word.setCid(cid);
						DBWordStatus.getInstance().addOrUpdate(word);// 单词入库
						DBWordExample.getInstance().addOrUpdate(word.getSentence());// 例句入库
					}
				}
				if (word != null) {
					word.setStudy(word.isStatus());
					word.setSentence(getSentence(word));
					word.setNote(getNote(word));
					word.setZhenti(getZhenti(word));
					// When getNote gives no note, the note is looked up in DBNote by the word's
					// text.
					if (word.getNote() == null) {
						word.setNote(DBNote.getInstance().getNote(word.getWord()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return word;
		}

		@Override
		protected void onPostExecute(Word result) {
			super.onPostExecute(result);
			if (result != null) {
				// words was cleared in onPreExecute, so peek() returns the entry just added.
				words.add(result);
				load(words.peek());
			} else {
				toast("本地词库暂无该单词详情");
				finish();
			}
		}
	}
}
