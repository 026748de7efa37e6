/*
 * Picks the words to study on a background task and makes sure each one has a row in the local
 * word table, fetching the absent ones from the server. It then opens the study page with the word
 * list and closes the current page. Each download overload only supplies a Picker; start shows a
 * cancellable dialog and runs a DownloadTask, whose onPostExecute stores the list in words and
 * calls startStudy. saveState and restoreState carry words across page recreation. loadWords is a
 * separate synchronous listing from the database with no network work.
 */
package com.selvira.zz.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.norretro.api.util.StrUtil;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWord;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.Request;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.study.NewStudyActivity;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取一组要学的单词并开始学习。单词从本地的词库和学习记录里选出；本地单词表里没有的，
 * 向服务器取详情(msg.word.detail)后存入单词表。取完后打开学新词页(NewStudyActivity)并关闭
 * 发起的页面。浏览页用它按词书列出单词(loadWords)。
 */
public class WordDownloader {

	private static final String DETAIL = "msg.word.detail";
	/**
	 * Bundle key under which the picked word list survives page recreation.
	 */
	private static final String STATE_KEY = "word_downloader_words";

	private final Activity activity;
	private final WordBook wordBook;
	/**
	 * When set, start returns at once, so every download overload does nothing and only loadWords
	 * has an effect.
	 */
	private final boolean browseOnly;

	/**
	 * Null until a pick finishes or a saved list is restored; saveState writes only when it is
	 * set.
	 */
	private ArrayList<String> words = null;
	private boolean restored = false;
	private DownloadTask task = null;
	private ProgressDialog progressDialog = null;

	public WordDownloader(Activity activity) {
		this(activity, null, false);
	}

	public WordDownloader(Activity activity, WordBook wordBook) {
		this(activity, wordBook, false);
	}

	/**
	 * browseOnly 为 true 时只用来列出词书的单词，不开始学习
	 */
	public WordDownloader(Activity activity, WordBook wordBook, boolean browseOnly) {
		this.activity = activity;
		this.wordBook = wordBook;
		this.browseOnly = browseOnly;
	}

	private String bookCid() {
		// A book's code wins over its id when the code is not blank. Null means no book, which the
		// pickers treat as the whole vocabulary.
		return wordBook != null ? (StrUtil.isNotBlank(wordBook.getCode()) ? wordBook.getCode() : wordBook.getId()) : null;
	}

	private static List<String> wordsOf(List<Word> list, int limit) {
		List<String> result = new ArrayList<String>();
		if (list != null) {
			for (Word w : list) {
				// A limit of zero or less means no cap. For example, a limit of 20 over 50
				// unlearned words takes the first 20 in the order the database returns.
				if (limit > 0 && result.size() >= limit) {
					break;
				}
				result.add(w.getWord());
			}
		}
		return result;
	}

	private static List<String> voWordsOf(List<VoWord> list) {
		List<String> result = new ArrayList<String>();
		if (list != null) {
			for (VoWord w : list) {
				result.add(w.getWord());
			}
		}
		return result;
	}

	/**
	 * 按类型取词：学习记录里 recordTime 那天的词、今天要复习的词(needToLearn)，
	 * 否则是词书(没有词书时是全部词汇)里还没学过的词，每次最多"每次学词数"个。
	 */
	public void download(final String type, final boolean needToLearn, final long recordTime) {
		start(new Picker() {
			@Override
			public List<String> pick() {
				String uid = MDataBase.UID;
				// The cases are checked in order: a positive recordTime wins over needToLearn,
				// which wins over the book choice. The record and review lists are not cut to the
				// per-session count.
				if (recordTime > 0) {
					return voWordsOf(DBLearningRecord.getInstance().getStudyedWord(uid, recordTime, 0));
				}
				if (needToLearn) {
					return voWordsOf(DBUserWord.getInstance().getTodayReviewWords(uid));
				}
				String cid = bookCid();
				if (cid == null) {
					return wordsOf(DBWordStatus.getInstance().getVocabulary(uid), SpSet.get().getWordNumber());
				}
				return wordsOf(DBWordStatus.getInstance().getNotLearnWords(uid, cid), SpSet.get().getWordNumber());
			}
		});
	}

	/**
	 * 取当前选择的词库(bookId)里还没学过的词
	 */
	public void download(final int bookId) {
		start(new Picker() {
			@Override
			public List<String> pick() {
				// A positive bookId overrides the book this object was built with. With neither
				// there is nothing to pick, and onPostExecute reports it and closes the page.
				String cid = bookId > 0 ? String.valueOf(bookId) : bookCid();
				if (cid == null) {
					return new ArrayList<String>();
				}
				return wordsOf(DBWordStatus.getInstance().getNotLearnWords(MDataBase.UID, cid), SpSet.get().getWordNumber());
			}
		});
	}

	/**
	 * 只学一个词
	 */
	public void download(final String word, String baseWord) {
		start(new Picker() {
			@Override
			public List<String> pick() {
				List<String> result = new ArrayList<String>();
				// A blank word gives an empty list and so the same "nothing to learn" outcome.
				if (StrUtil.isNotBlank(word)) {
					result.add(word.trim());
				}
				return result;
			}
		});
	}

	/**
	 * 词书里的单词，keyword 不为空时只要以它开头的(不分大小写)
	 */
	public List<VoWord> loadWords(String keyword) {
		List<VoWord> result = new ArrayList<VoWord>();
		String cid = bookCid();
		List<Word> list = cid != null ? DBWordStatus.getInstance().getWords(MDataBase.UID, cid)
				: DBWordStatus.getInstance().getVocabulary(MDataBase.UID);
		// Lower-cased once so the prefix test below ignores case; for example "Ab" matches both
		// "abandon" and "ABC".
		String key = keyword != null ? keyword.trim().toLowerCase() : "";
		if (list != null) {
			for (Word w : list) {
				// Rows without a word are skipped even when no keyword is given.
				if (w.getWord() == null || (key.length() > 0 && !w.getWord().toLowerCase().startsWith(key))) {
					continue;
				}
				VoWord v = new VoWord(w.getWord(), w.getPhonetic(), w.getBase(), w.getHelpText(), null, null,
						w.getEnglishToEnglish(), null);
				v.setDegree(w.getDegree());
				result.add(v);
			}
		}
		return result;
	}

	public void saveState(Bundle outState) {
		if (outState != null && words != null) {
			outState.putStringArrayList(STATE_KEY, words);
		}
	}

	/**
	 * 页面重建时：已经取好的词直接开始学习
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_KEY);
		// An empty saved list is ignored, and the page carries on as if freshly opened.
		if (saved != null && !saved.isEmpty()) {
			words = saved;
			restored = true;
			// This also finishes the page; hasRestoredState lets the caller tell that it happened.
			startStudy();
		}
	}

	public boolean hasRestoredState() {
		return restored;
	}

	/**
	 * 停止取词并关闭页面
	 */
	public void cancel() {
		// Only a pending or running task is interrupted. A cancelled task skips onPostExecute, so
		// startStudy will not run.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		dismiss();
		activity.finish();
	}

	public void release() {
		// Interrupts the task the same way cancel does, but keeps the page open and drops the task
		// reference.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		task = null;
		dismiss();
	}

	private void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared so that a later call does nothing.
		progressDialog = null;
	}

	/**
	 * The download overloads differ only in how they choose words. pick runs on the background
	 * thread, so it may query the database.
	 */
	private interface Picker {
		List<String> pick();
	}

	private void start(Picker picker) {
		if (browseOnly) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在取词,请稍等...");
		progressDialog.setCancelable(true);
		// Backing out of the dialog cancels the task and closes the page, not just the dialog.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel();
			}
		});
		progressDialog.show();
		// Each call creates its own task, because an AsyncTask can be executed only once.
		task = new DownloadTask(picker);
		task.execute();
	}

	private void startStudy() {
		Intent intent = new Intent(activity, NewStudyActivity.class);
		Bundle data = new Bundle();
		data.putStringArrayList("vowords", words);
		data.putSerializable("vowordbook", wordBook);
		intent.putExtras(data);
		// REORDER_TO_FRONT brings an existing study page forward instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 取服务器上的单词详情，存入单词表
	 */
	private static void fetchMissing(final List<String> missing) throws Exception {
		Request request = new Request() {
			@Override
			public String getCommand() {
				return DETAIL;
			}

			@Override
			public JSONObject buildParams() throws JSONException {
				JSONArray array = new JSONArray();
				for (String w : missing) {
					JSONObject o = new JSONObject();
					o.put("word", w);
					array.put(o);
				}
				JSONObject json = new JSONObject();
				json.put(DETAIL, array);
				return json;
			}
		};
		// A failed request or an unreadable reply leaves the table unchanged; the caller still
		// studies the picked words.
		HttpResponse response = new HttpClient(null).execute(request);
		if (response == null || response.getStatusCode() != 200) {
			return;
		}
		JSONArray array = new JSONObject(response.getText()).optJSONArray(DETAIL);
		if (array == null) {
			return;
		}
		List<VoWord> found = new ArrayList<VoWord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// Entries without a word in "w" are dropped, and a missing phonetic, base or help text
			// becomes an empty string.
			if (o != null && o.optString("w", "").length() > 0) {
				found.add(new VoWord(o.optString("w"), o.optString("pt", ""), o.optString("b", ""),
						o.optString("htxt", ""), null, null, null, null));
			}
		}
		if (!found.isEmpty()) {
			DBWord.getInstance().addOrUpdate(found);
		}
	}

	private class DownloadTask extends AsyncTask<Void, Void, ArrayList<String>> {
		private final Picker picker;

		DownloadTask(Picker picker) {
			this.picker = picker;
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> result = new ArrayList<String>();
			try {
				List<String> picked = picker.pick();
				if (picked != null) {
					result.addAll(picked);
				}
				List<String> missing = new ArrayList<String>();
				for (String w : result) {
					// A word counts as missing when the local table returns no VoWord for it.
					if (DBWord.getInstance().getVoWord(w) == null) {
						missing.add(w);
					}
				}
				// The network call is skipped once the task has been cancelled.
				if (!missing.isEmpty() && !isCancelled()) {
					fetchMissing(missing);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Errors from picking or fetching are swallowed here. Words picked before a fetch
			// error are still returned, while an error in pick leaves the list empty.
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			dismiss();
			// An empty pick ends with a toast and closes the page instead of opening study.
			if (result == null || result.isEmpty()) {
				Toast.makeText(activity, "没有需要学习的单词", Toast.LENGTH_SHORT).show();
				activity.finish();
				return;
			}
			words = result;
			startStudy();
		}
	}
}
