/*
 * Shows one word from the user's word database and pages through example sentences for it, fetched
 * from a server ten at a time. onCreate looks up the word named in the intent and starts the
 * first-page load. Pulling to refresh resets the offset to 0, and reaching the last row requests
 * the next page if the server reported more. ZhentiTask posts each request in the background. A
 * non-empty first page is cached in a per-word file, and when a refresh yields nothing the cached
 * copy is used instead. Results are merged into currentZhentis, which ZhentiAdapter renders.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.bean.Zhenti;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageZhenti;
import com.selvira.zz.pulltorefresh.PullToRefreshBase;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ZhentiActivity extends LearnBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private TextView word;
	private TextView base;
	private TextView phonetic;
	private ListView zhentis;
	private PullToRefreshListView refresh;
	private ZhentiAdapter zhentiAdapter;
	private View speak;
	/**
	 * Offset of the most recently requested page. It is advanced before a paging request and
	 * rolled back in onPostExecute if that page fails.
	 */
	private int start;
	private int size = 10;
	private List<Zhenti> currentZhentis;
	/**
	 * Set on the background thread from the server's reply and read by onLastItemVisible. It stays
	 * false until a response is parsed, so paging only starts after a successful load.
	 */
	private boolean more;
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = LearnUtil.getTypeface(this);
		setActionBarTitle("真题");
		setContentView(R.layout.page_zhenti);

		word = (TextView) findViewById(R.id.page_zhenti_word);
		base = (TextView) findViewById(R.id.page_zhenti_base);
		phonetic = (TextView) findViewById(R.id.page_zhenti_phonetic);

		word.setTypeface(typeface);
		base.setTypeface(typeface);
		phonetic.setTypeface(typeface);

		speak = findViewById(R.id.page_zhenti_speak);

		refresh = (PullToRefreshListView) findViewById(R.id.page_zhenti_refresh);
		zhentis = refresh.getRefreshableView();

		zhentiAdapter = new ZhentiAdapter();
		zhentis.setAdapter(zhentiAdapter);

		speak.setOnClickListener(this);
		refresh.setOnRefreshListener(this);
		refresh.setOnLastItemVisibleListener(this);

		Intent intent = getIntent();
		// The word is read from the local store for the current user. If it is absent, the screen
		// shows a toast and closes without making any request.
		Word word = DBWordStatus.getInstance().getWord(uid, intent.getStringExtra("word"));
		if (word != null) {
			this.word.setText(word.getWord());
			base.setText(getShortBase(word));
			phonetic.setText(word.getPhonetic());

			speak.setTag(word.getWord());

			// Loads the first page directly. The word view's text must already be set, because
			// onRefresh and getPath both read it.
			onRefresh(refresh);

		} else {
			toast("亲,你的词库还木有该单词喔~");
			finish();
		}

	}

	private class ZhentiTask extends ProgressDialogAsyncTask<String, Void, List<Zhenti>> {
		/**
		 * True for a first-page load, which replaces the list and reads or writes the cache. False
		 * for an appended page.
		 */
		private boolean refresh;

		public ZhentiTask(boolean refresh) {
			super(ZhentiActivity.this);
			this.refresh = refresh;
		}

		@Override
		protected List<Zhenti> doInBackground(String... params) {
			List<Zhenti> zhentis = null;
			try {
				ReqMessage reqMessage = new ReqMessage(true);
				MessageZhenti messageZhenti = new MessageZhenti();
				messageZhenti.setWord(params[0]);
				messageZhenti.setStart(params[1]);
				messageZhenti.setSize(params[2]);
				reqMessage.addMessage(messageZhenti);
				// Params arrive in the order word, start, size, all as strings, matching the
				// execute calls.
				HttpRsp httpRsp = new HttpEngine(null).httpPost(reqMessage, Util.isCmwap(ZhentiActivity.this));
				String string = null;
				if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
					string = Util.getStreamString(httpRsp.getRspBodyStream());
					zhentis = messageZhenti.result(string);
					more = messageZhenti.hasMore();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// cache fresh first-page results, otherwise fall back to the cached copy
				if (refresh && zhentis != null && !zhentis.isEmpty()) {
					writeZhentis(zhentis);
				} else if (refresh) {
					zhentis = readZhenti();
				}
			}
			return zhentis;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
			// The list is created on the UI thread before the first load, so onPostExecute can
			// always clear or append to it.
			if (currentZhentis == null) {
				currentZhentis = new ArrayList<Zhenti>();
			}
		}

		@Override
		protected void onPostExecute(List<Zhenti> result) {
			super.onPostExecute(result);
			dismissProgressBar();
			if (refresh) {
				currentZhentis.clear();
			}
			if (result != null) {
				currentZhentis.addAll(result);
			} else if (!refresh) {
				// A failed page load undoes the offset advance so the next scroll retries the same
				// page; for example, start goes from 10 back to 0. A failed refresh with no cache
				// still leaves the list cleared.
				start -= size;
			}
			zhentiAdapter.notifyDataSetChanged();
			ZhentiActivity.this.refresh.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		start = 0;
		new ZhentiTask(true).execute(word.getText().toString(), String.valueOf(start), String.valueOf(size));
	}

	@Override
	public void onBackPressed() {
		// Result code 7 is always reported to the caller when leaving with the back button.
		setResult(7);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_zhenti_speak:
			String word = (String) v.getTag();
			speak(word, false);
			break;

		default:
			break;
		}
	}

	public void writeZhentis(List<Zhenti> zhentis) {
		FileUtil.writeObject(getPath(), zhentis);
	}

	public String getPath() {
		String word = this.word.getText().toString();
		// Requires a non-empty word. The first character shards the cache, so "apple" maps to
		// ZHENTIPATH/UID/a/apple.dat.
		char c = word.charAt(0);
		String path = Common.ZHENTIPATH + "/" + MDataBase.UID + "/" + c + "/" + word + ".dat";
		return path;
	}

	public List<Zhenti> readZhenti() {
		// Unchecked cast of whatever object the file holds. A refresh returns this value as its
		// result.
		return (List<Zhenti>) FileUtil.readObject(getPath());
	}

	@Override
	public void onLastItemVisible() {
		// When no more pages exist, the pull indicator is just stopped, so the list does not keep
		// showing loading.
		if (more) {
			start += size;
			new ZhentiTask(false).execute(word.getText().toString(), String.valueOf(start), String.valueOf(size));
		} else {
			refresh.onRefreshComplete();
		}
	}

	private class ZhentiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until the first task's onPreExecute creates the list.
			return currentZhentis == null ? 0 : currentZhentis.size();
		}

		@Override
		public Zhenti getItem(int position) {
			return currentZhentis == null ? null : currentZhentis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.page_zhenti_0, null);

				viewHolder.english = (TextView) convertView.findViewById(R.id.page_zhenti_english);
				viewHolder.source = (TextView) convertView.findViewById(R.id.page_zhenti_source);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Zhenti zhenti = getItem(position);

			viewHolder.english.setText(zhenti.getSentence());
			viewHolder.source.setText(zhenti.getMemo());
			
			// The holder is stored on every call, so a recycled view always carries its holder for
			// the else branch above.
			convertView.setTag(viewHolder);
			return convertView;
		}
		public class ViewHolder {
			TextView english;
			TextView source;
		}
	}
}
