/*
 * Lists the words of one question set under three tabs and shows a summary of answer counts. It
 * opens ZhentiTestActivity either to test the current tab's words or to browse one word. Each tab
 * switch, and each return from that screen with result 4, goes through setIndex. setIndex marks
 * the chosen tab and starts a DataTask, which loads the summary pair and the word list off the
 * main thread. The task then puts the list into zhentiWords and refreshes the adapter. The click
 * handlers and WordAdapter all read zhentiWords and index.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.ZhentiWord;
import com.selvira.zz.db.DBZhentiWord;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.AdapterUtil;
import com.selvira.zz.util.StringUtil;

import java.util.List;

/**
 * 一套真题题库的单词：全部/答对过/答错过三类，显示答题正确率，可从头测试或看某个单词的真题
 */
public class ZhentiDataActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * A tab's position in this array is the index sent to the database query and to the test
	 * screen, so the order matters.
	 */
	private static final int[] TABS = { R.id.page_zhenti_tab_0, R.id.page_zhenti_tab_1, R.id.page_zhenti_tab_2 };

	private String cid;
	/**
	 * The selected tab, 0 to 2, kept so that a reload after a test stays on the same tab.
	 */
	private int index;
	private TextView progress;
	private List<ZhentiWord> zhentiWords;
	private WordAdapter wordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_zhenti_1);
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		setActionBarTitle(StringUtil.getString(intent.getStringExtra("title")));

		progress = (TextView) findViewById(R.id.page_zhenti_progress);
		ListView words = (ListView) findViewById(R.id.page_zhenti_words);
		wordAdapter = new WordAdapter();
		words.setAdapter(wordAdapter);
		words.setOnItemClickListener(this);
		findViewById(R.id.page_zhenti_start).setOnClickListener(this);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		// Tab 0 is loaded on first display, and the list stays empty until the task finishes.
		setIndex(0);
	}

	private void setIndex(int index) {
		this.index = index;
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
		}
		// The tab goes as a string because every task parameter is a String, and doInBackground
		// parses it back with Integer.parseInt.
		new DataTask().execute(uid, cid, String.valueOf(index));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_zhenti_start) {
			// The test starts only when the last loaded list is non-empty. The test screen gets
			// the tab index rather than the words, and request code 4 lets onActivityResult reload
			// afterwards.
			if (AdapterUtil.getCount(zhentiWords) > 0) {
				Intent intent = getIntent(this, ZhentiTestActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("type", ZhentiTestActivity.TYPE_TEST);
				intent.putExtra("index", index);
				startActivityForResult(intent, 4);
			} else {
				toast("暂无数据");
			}
		} else {
			for (int i = 0; i < TABS.length; i++) {
				// Tapping the tab that is already selected does nothing, so no needless reload
				// runs.
				if (id == TABS[i] && i != index) {
					setIndex(i);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ZhentiWord zhentiWord = wordAdapter.getItem(position);
		Intent intent = getIntent(this, ZhentiTestActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("type", ZhentiTestActivity.TYPE_BROWSE);
		// Browse mode names the word by its text, not by its list position.
		intent.putExtra("word", zhentiWord.getWord());
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 测试后答题次数变了，重新载入
		if (requestCode == 4 && resultCode == 4) {
			setIndex(index);
		}
	}

	private class DataTask extends ProgressDialogAsyncTask<String, Void, List<ZhentiWord>> {
		/**
		 * Filled in doInBackground and read in onPostExecute, where its first two entries fill the
		 * two placeholders of page_zhenti_progress.
		 */
		private int[] data;

		public DataTask() {
			super(ZhentiDataActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected List<ZhentiWord> doInBackground(String... params) {
			// The params are uid, cid and the tab index, in the same order as the execute call in
			// setIndex.
			data = DBZhentiWord.getInstance().getProgress(params[0], params[1]);
			return DBZhentiWord.getInstance().getZhentiWords(params[0], params[1], Integer.parseInt(params[2]));
		}

		@Override
		protected void onPostExecute(List<ZhentiWord> result) {
			super.onPostExecute(result);
			dismissProgressBar();
			// Replacing the field is enough, because WordAdapter reads zhentiWords on every call.
			zhentiWords = result;
			wordAdapter.notifyDataSetChanged();
			progress.setText(getString(R.string.page_zhenti_progress, data[0], data[1]));
		}
	}

	private class WordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return AdapterUtil.getCount(zhentiWords);
		}

		@Override
		public ZhentiWord getItem(int position) {
			return (ZhentiWord) AdapterUtil.getItem(zhentiWords, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when there is no recycled view to reuse.
				convertView = getLayoutInflater().inflate(R.layout.page_words_3, null);
			}
			// Only the first line of the base text is shown; splitting on a newline gives the
			// whole text when it has none.
			ZhentiWord zhentiWord = getItem(position);
			((TextView) convertView.findViewById(R.id.page_words_word)).setText(zhentiWord.getWord());
			((TextView) convertView.findViewById(R.id.page_words_base)).setText(StringUtil.getString(zhentiWord.getBase()).split("\n")[0]);
			return convertView;
		}
	}
}
