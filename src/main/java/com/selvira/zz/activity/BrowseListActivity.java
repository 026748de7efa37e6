/*
 * Browses a list of word strings in `custom`. A background task builds each word's status,
 * sentence, note and exam sentence, and publishes each one as soon as it is ready, so the first
 * word shows before the rest have loaded. Reaching the end of the list or pressing back marks the
 * current word right with flag 0, passes it to `handle`, and leaves the page.
 */
package com.selvira.zz.activity;

import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.task.ProgressDialogAsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class BrowseListActivity extends BrowseBaseActivity {
	/**
	 * Set on back. It stops the loader loop before the next word is fetched.
	 */
	private boolean cancel;
	/**
	 * Ensures that only the first published word triggers `load`. Later words are only queued.
	 */
	private boolean first;

	@Override
	protected void complete(Collection<Word> results) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// While the popup is open, back only closes it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			cancel = true;
			if (currentWord != null) {
				currentWord.setRight(true);
				currentWord.setFlag(0);
				handle(currentWord);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void execute() {
		// Also reached through `nextGroup`. Each call starts a fresh task that clears and refills
		// the queue.
		new WordTask().execute();
	}

	private class WordTask extends ProgressDialogAsyncTask<Void, Word, Boolean> {

		public WordTask() {
			super(BrowseListActivity.this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			List<Word> list = null;
			// With no custom list, the result is false and the activity finishes.
			if (custom != null) {
				list = new ArrayList<>();
				for (int i = 0; i < custom.size() && !cancel; i++) {
					Word w = DBWordStatus.getInstance().getWord(uid, cid, custom.get(i));
					w.setStudy(w.isStatus());
					w.setSentence(getSentence(w));
					w.setNote(getNote(w));
					w.setZhenti(getZhenti(w));
					// Falls back to `DBNote`, looked up by the word text alone, when `getNote`
					// found none.
					if (w.getNote() == null) {
						w.setNote(DBNote.getInstance().getNote(w.getWord()));
					}
					list.add(w);
					
					publishProgress(w);
				}
			}
			return list != null && !list.isEmpty();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			daily_sentence.setVisibility(View.INVISIBLE);
			showContentView();

			// Runs on the UI thread before loading begins, so the queue and results are empty when
			// words start arriving.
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

			// With a single word, the next button reads "back", because moving on ends the list.
			if (custom != null && custom.size() == 1) {
				next.setText(R.string.page_learn_back);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (!result) {
				finish();
			}
		}

		@Override
		protected void onProgressUpdate(Word... values) {
			super.onProgressUpdate(values);
			
			// Queues the published words in order.
			if(values != null && values.length > 0) {
				for(Word word : values) {
					words.add(word);
				}
				
				if(!first && !words.isEmpty()) {
					first = true;
					// 第一个
					load(words.peek());
				}
			}
		}

	}
}
