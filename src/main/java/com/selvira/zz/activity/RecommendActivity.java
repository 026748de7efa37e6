/*
 * Shows recommended categories, starting from the list cached in soft.dat and then refreshing it
 * from the server. onCreate loads the cache, binds the adapter, starts the pull-to-refresh
 * animation and runs RecommendLoadTask. A pull-down runs a new task. On success the task writes
 * the new list to soft.dat, replaces softList and notifies the adapter; on failure the cached list
 * stays and a toast is shown. Tapping a category opens RecommendSoftwareActivity with its id and
 * name.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.model.AppInfo;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.RecommendRequest;
import com.selvira.zz.net.RecommendResponse;
import com.selvira.zz.net.Response;
import com.selvira.zz.file.FileCache;
import com.selvira.zz.widget.OnFooterRefreshListener;
import com.selvira.zz.widget.OnRefreshListener;
import com.selvira.zz.widget.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements OnRefreshListener, OnFooterRefreshListener {

	/**
	 * Elements are AppInfo. The adapter reads this field directly, and the load task replaces it
	 * on the main thread.
	 */
	List softList;

	/**
	 * 可以下拉刷新
	 */
	PullToRefreshView refreshView;
	private ListView listView;
	private RecommendLoadTask loadTask;
	RecommendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_recommend);

		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		listView = (ListView) findViewById(R.id.list);
		refreshView.setOnFooterRefreshListener((OnFooterRefreshListener) this);
		refreshView.setOnRefreshListener((OnRefreshListener) this);
		String path = AppConfig.RECOMMEND_DIR + "/soft.dat";
		// A missing or unreadable cache gives null, replaced by an empty list so the adapter can
		// count it.
		softList = (List) FileCache.readObject(new File(path));
		if (softList == null) {
			softList = new ArrayList();
		}
		adapter = new RecommendAdapter(this);
		listView.setAdapter(adapter);
		// The header animation is started by hand here; onPostExecute ends it whether the load
		// succeeds or not.
		refreshView.startRefresh();

		loadTask = new RecommendLoadTask(this);
		loadTask.execute();
	}


	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		// There is no paging, so a footer pull is ended at once without loading.
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public final void onRefresh() {
		// A new task is needed for every refresh because an AsyncTask instance can only be
		// executed once.
		loadTask = new RecommendLoadTask(this);
		loadTask.execute();
	}

	/**
	 * 从服务器取推荐分类，成功后存入 soft.dat 并刷新列表；失败时保留缓存的列表
	 */
	static final class RecommendLoadTask extends AsyncTask<Void, Void, ArrayList> {
		private final RecommendActivity activity;

		RecommendLoadTask(RecommendActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ArrayList doInBackground(Void... params) {
			try {
				// Any exception, or a reply whose head code is not 0 or whose body is not a
				// RecommendResponse, ends with null.
				Response response = ApiTask.send(new RecommendRequest(), "POST");
				if (response != null && response.getHead() != null && response.getHead().getCode() == 0
						&& response.getBody() instanceof RecommendResponse) {
					ArrayList apps = ((RecommendResponse) response.getBody()).getApps();
					// The cache is written on the background thread before the list is returned,
					// so the next launch shows this list first.
					FileCache.writeObject(new File(AppConfig.RECOMMEND_DIR + "/soft.dat"), apps);
					return apps;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			// Runs on the main thread, so it may end the header animation and swap softList.
			activity.refreshView.onHeaderRefreshComplete();
			if (result != null) {
				activity.softList = result;
				activity.adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 推荐分类，点一项打开该分类下的软件
	 */
	static final class RecommendAdapter extends BaseAdapter {
		private final RecommendActivity activity;

		RecommendAdapter(RecommendActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Guards against a null list; getItem does not, so getCount must be checked first.
			return activity.softList == null ? 0 : activity.softList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.softList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a recycled TextView is reused. Padding and text size are set just once, when
			// the view is created.
			TextView view = convertView instanceof TextView ? (TextView) convertView : null;
			if (view == null) {
				view = new TextView(activity);
				// 12dp in pixels. For example, with density 2.0 the padding is 24px.
				int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}
			final AppInfo app = (AppInfo) getItem(position);
			view.setText(app != null && app.getName() != null ? app.getName() : "");
			// The listener is replaced on each bind, so a recycled view opens the category it now
			// shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (app != null) {
						Intent intent = new Intent(activity, RecommendSoftwareActivity.class);
						intent.putExtra("id", app.getId());
						intent.putExtra("title", app.getName());
						activity.startActivity(intent);
					}
				}
			});
			return view;
		}
	}
}
