package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.swipelistview.SwipeListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一本书的单词列表，index：0 全部，1 在学，2 难词，3 熟词，4 待复习
 */
public class WordsActivity extends WordsBaseActivity implements WordsBaseActivity.OnClickWordStatusListener {

	private static final int[] TABS = { R.id.page_words_tab_0, R.id.page_words_tab_1, R.id.page_words_tab_2,
			R.id.page_words_tab_3, R.id.page_words_tab_4 };

	private int index;
	private TextView count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_words_0);
		words_list = (SwipeListView) findViewById(R.id.page_words_list);
		setSwipeListView(words_list);
		setOnClickWordStatusListener(this);
		count = (TextView) findViewById(R.id.page_words_count);
		((EditText) findViewById(R.id.page_words_search)).addTextChangedListener(this);
		findViewById(R.id.page_words_start).setOnClickListener(this);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}

		Intent intent = getIntent();
		setActionBarTitle(StringUtil.getString(intent.getStringExtra("title")));
		uid = intent.getStringExtra("uid");
		cid = intent.getStringExtra("cid");
		setIndex(intent.getIntExtra("index", 0));
	}

	private void setIndex(int index) {
		this.index = index;
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
		}
		reload();
	}

	@Override
	protected void reload() {
		new WordTask().execute(uid, cid, String.valueOf(index));
	}

	private class WordTask extends ProgressDialogAsyncTask<String, Void, List<Word>> {
		public WordTask() {
			super(WordsActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected List<Word> doInBackground(String... params) {
			String uid = params[0];
			String cid = params[1];
			int index = Integer.parseInt(params[2]);
			List<Word> words = null;
			if (StringUtil.isNotBlank(uid) && StringUtil.isNotBlank(cid)) {
				if (index == 0) {
					words = DBWordStatus.getInstance().getWords(uid, cid);
				} else if (index == 4) {
					words = DBWordStatus.getInstance().getWordsForReview(uid, cid);
				} else {
					words = DBWordStatus.getInstance().getWordsWithFlag(uid, cid, index - 1);
				}
			}
			setInformation(SpSet.get().getSort(), words);
			return words;
		}

		@Override
		protected void onPostExecute(List<Word> result) {
			super.onPostExecute(result);
			setWords(result);
			dismissProgressBar();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_words_start) {
			ArrayList<String> temp = new ArrayList<String>();
			if (words != null) {
				for (Word w : words) {
					if (w != null) {
						temp.add(w.getWord());
					}
				}
			}
			start(SpSet.get().getSelectMode(), temp);
		} else {
			for (int i = 0; i < TABS.length; i++) {
				if (id == TABS[i] && i != index) {
					setIndex(i);
				}
			}
		}
	}

	@Override
	public void setCount(int count) {
		this.count.setText(getString(R.string.page_words_count, count));
	}

	@Override
	public void study(Word word) {
		mark(word, 0);
	}

	@Override
	public void hard(Word word) {
		mark(word, 1);
	}

	@Override
	public void easy(Word word) {
		mark(word, 2);
	}

	/** 标记后重新载入，单词可能不再属于当前分类 */
	private void mark(Word word, int flag) {
		words_list.closeOpenedItems();
		ArrayList<String> list = new ArrayList<String>();
		list.add(word.getWord());
		if (flag == 2) {
			setEasy();
		}
		new MarkTask(uid, cid, list, flag) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				reload();
			}
		}.execute();
	}
}
