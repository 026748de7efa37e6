/*
 * Lists the software in one recommended category, whose id and title come from the Intent. It
 * works the same way as the category page: the per-category soft.dat cache is shown first,
 * SoftwareLoadTask fetches the list for that id and rewrites the cache, and a failure keeps the
 * cached rows and shows a toast. Each row shows name and version. Tapping a row stores the app in
 * AppHolder.selectedApp and opens AppDetailActivity, which is expected to read it there.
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
import android.widget.Toast;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.config.AppHolder;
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

public class RecommendSoftwareActivity extends BaseActivity implements OnRefreshListener, OnFooterRefreshListener {

	/**
	 * Category id from the "id" extra, or -1 when there is no Intent or no extra.
	 */
	long softId;
	List softList;

	/**
	 * 可以下拉刷新
	 */
	PullToRefreshView refreshView;
	private ListView listView;
	private TextView titleView;
	private SoftwareLoadTask loadTask;
	private SoftwareAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_recommend_software);

		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		listView = (ListView) findViewById(R.id.list);
		refreshView.setOnFooterRefreshListener((OnFooterRefreshListener) this);
		refreshView.setOnRefreshListener((OnRefreshListener) this);
		titleView = (TextView)findViewById(R.id.title);

		if (getIntent() != null) {
			softId = getIntent().getLongExtra("id", -1);
			titleView.setText(getIntent().getStringExtra("title"));
		}

		// Each category has its own cache file. For example, id 7 reads RECOMMEND_DIR/7/soft.dat.
		String path = AppConfig.RECOMMEND_DIR + "/" + softId + "/soft.dat";
		softList = (List) FileCache.readObject(new File(path));
		if (softList == null) {
			softList = new ArrayList();
		}
		adapter = new SoftwareAdapter(this);
		listView.setAdapter(adapter);
		refreshView.startRefresh();

		loadTask = new SoftwareLoadTask(this);
		// The id is passed as text because the task's request field is a String.
		loadTask.execute(String.valueOf(softId));
	}


	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public final void onRefresh() {
		// A new task per refresh, since an AsyncTask instance runs once.
		loadTask = new SoftwareLoadTask(this);
		loadTask.execute(String.valueOf(softId));
	}

	/**
	 * 取一个分类下的软件(参数为分类 id)，成功后存入该分类的 soft.dat 并刷新列表
	 */
	static final class SoftwareLoadTask extends AsyncTask<String, Void, ArrayList> {
		private final RecommendSoftwareActivity activity;

		SoftwareLoadTask(RecommendSoftwareActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ArrayList doInBackground(String... params) {
			// The id is the first parameter, or null when none is given.
			String id = params != null && params.length > 0 ? params[0] : null;
			try {
				RecommendRequest request = new RecommendRequest();
				// Setting id asks for the category's software; the category page sends the request
				// without an id.
				request.id = id;
				Response response = ApiTask.send(request, "POST");
				if (response != null && response.getHead() != null && response.getHead().getCode() == 0
						&& response.getBody() instanceof RecommendResponse) {
					ArrayList apps = ((RecommendResponse) response.getBody()).getApps();
					// Writes under the same per-id path that onCreate reads, so the next visit to
					// this category starts from this list.
					FileCache.writeObject(new File(AppConfig.RECOMMEND_DIR + "/" + id + "/soft.dat"), apps);
					return apps;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			// Called on the main thread for success and failure alike, so the refresh header
			// always stops.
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
	 * 软件列表：名称和版本，点一项打开软件详情
	 */
	static final class SoftwareAdapter extends BaseAdapter {
		private final RecommendSoftwareActivity activity;

		SoftwareAdapter(RecommendSoftwareActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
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
			// A recycled TextView keeps the padding and size set when it was created.
			TextView view = convertView instanceof TextView ? (TextView) convertView : null;
			if (view == null) {
				view = new TextView(activity);
				int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}
			final AppInfo app = (AppInfo) getItem(position);
			// For example, name "Foo" and version "1.2" give "Foo  1.2". A null version gives just
			// "Foo", and a null app gives an empty row.
			String text = "";
			if (app != null) {
				text = (app.getName() != null ? app.getName() : "")
						+ (app.getVersion() != null ? "  " + app.getVersion() : "");
			}
			view.setText(text);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (app != null) {
						// The app is handed over through a static field rather than the Intent, so
						// it must be set before the detail page starts.
						AppHolder.selectedApp = app;
						activity.startActivity(new Intent(activity, AppDetailActivity.class));
					}
				}
			});
			return view;
		}
	}
}
