package com.selvira.zz.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.file.FileCache;
import com.selvira.zz.widget.OnFooterRefreshListener;
import com.selvira.zz.widget.OnRefreshListener;
import com.selvira.zz.widget.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendSoftwareActivity extends BaseActivity implements OnRefreshListener, OnFooterRefreshListener {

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
			// softId is -1 when the "id" extra is absent and 0 when there is no intent. Either
			// value still becomes part of the cache path and the request.
			softId = getIntent().getLongExtra("id", -1);
			titleView.setText(getIntent().getStringExtra("title"));
		}

		// Each software id has its own cache directory. For example, id 42 reads
		// RECOMMEND_DIR/42/soft.dat.
		String path = AppConfig.RECOMMEND_DIR + "/" + softId + "/soft.dat";
		softList = (List) FileCache.readObject(new File(path));
		if (softList == null) {
			softList = new ArrayList();
		}
		adapter = new SoftwareAdapter(this);
		listView.setAdapter(adapter);
		refreshView.showRefreshing();

		loadTask = new SoftwareLoadTask(this);
		// The task takes the id as a string. A pull-to-refresh sends the same id again.
		loadTask.execute(String.valueOf(softId));
	}


	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		// There is no paging, so a footer pull is closed at once.
		refreshView.completeFooterRefresh();
	}

	@Override
	public final void onRefresh() {
		loadTask = new SoftwareLoadTask(this);
		loadTask.execute(String.valueOf(softId));
	}

}
