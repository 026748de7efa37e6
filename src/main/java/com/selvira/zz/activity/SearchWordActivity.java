/*
 * Searches stored words by a typed keyword and lists the matches; tapping a match opens
 * LearnActivity for that entry. A click on the search button stops any running search, then starts
 * a SearchWordTask with the inherited uid and the keyword. The task queries DBWordStatus off the
 * main thread and hands the resulting list to SearchWordAdapter, which fills the ListView rows.
 * Only the latest task is kept in searchWordTask, and it is stopped again in onDestroy.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.bean.SearchWord;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.task.AsyncTask;
import com.selvira.zz.util.StringUtil;

import java.util.Collection;
import java.util.List;

/**
 * 搜索单词
 */
public class SearchWordActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText input;
	private ListView result;
	
	/**
	 * Created with no data, so the list is empty until the first search returns.
	 */
	private SearchWordAdapter searchWordAdapter;
	
	/**
	 * The latest search, kept so it can be stopped before a new one starts or when the screen is
	 * destroyed.
	 */
	private SearchWordTask searchWordTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.page_main_search_word);
		setContentView(R.layout.page_search_word);
		input = (EditText) findViewById(R.id.page_search_word_input);
		result = (ListView) findViewById(R.id.page_search_word_result);
		findViewById(R.id.page_search_word_search).setOnClickListener(this);
		
		searchWordAdapter = new SearchWordAdapter(null);
		result.setAdapter(searchWordAdapter);
	}
	
	@Override
	protected void onDestroy() {
		stopTask(searchWordTask);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		// The keyword is used as typed, without trimming.
		String keyword = input.getText().toString();
		if (StringUtil.isNotEmpty(keyword)) {
			// The previous task is stopped before the field is overwritten, because after that
			// stopTask could no longer reach it.
			stopTask(searchWordTask);
			searchWordTask=new SearchWordTask();
			searchWordTask.execute(uid,keyword);
		} else {
			toast("搜索内容不能为空");
		}
	}
	
	private class SearchWordTask extends AsyncTask<String, Void, List<SearchWord>> {

		public SearchWordTask() {
			super(SearchWordActivity.this);
		}
		
		@Override
		protected List<SearchWord> doInBackground(String... params) {
			DBWordStatus instance = DBWordStatus.getInstance();
			// params[0] is the uid and params[1] the keyword, matching the argument order of the
			// execute call.
			List<SearchWord> searchWords = instance.getSearchWords(params[0],params[1]);
			return searchWords;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}
		
		@Override
		protected void onPostExecute(List<SearchWord> words) {
			super.onPostExecute(words);
			dismissProgressBar();
			// The adapter receives the results of this search.
			searchWordAdapter.setCollection(words);
		}
		
	}
	
	private class SearchWordAdapter extends SimpleListAdapter<SearchWord> {

		public SearchWordAdapter(Collection<SearchWord> collection) {
			super(collection);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated and its holder filled only when convertView is
			// null; otherwise the holder stored in the view's tag is reused.
			HolderView holderView = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.page_search_word_0, parent, false);
				holderView = new HolderView();
				holderView.word = (TextView) convertView.findViewById(R.id.page_search_word_word);
				holderView.learn = (TextView) convertView.findViewById(R.id.page_search_word_learn);
				holderView.source = (TextView) convertView.findViewById(R.id.page_search_word_source);
				holderView.parent = convertView.findViewById(R.id.page_search_word_parent);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			SearchWord item = (SearchWord) getItem(position);
			holderView.word.setText(item.getWord());
			holderView.learn.setText(StringUtil.getString(item.getSource()));
			holderView.source.setText(StringUtil.getString(item.getBase()));
			// The item is stored on the clickable row view, so the listener reads it from the tag
			// at click time. This stays correct after the row is recycled for another position.
			holderView.parent.setTag(item);
			holderView.parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SearchWord word = (SearchWord) view.getTag();
					Intent intent = getIntent(LearnActivity.class);
					intent.putExtra("cid", word.getCid());
					startActivity(intent);
				}
			});
			convertView.setTag(holderView);
			return convertView;
		}

		/**
		 * Caches a row's child views, so findViewById runs only once per inflated row.
		 */
		private class HolderView {
			TextView word;
			TextView learn;
			TextView source;
			View parent;
		}
		
	}

}
