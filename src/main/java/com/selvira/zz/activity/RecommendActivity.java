package com.selvira.zz.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selvira.zz.R;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.file.FileCache;
import com.selvira.zz.widget.OnFooterRefreshListener;
import com.selvira.zz.widget.OnRefreshListener;
import com.selvira.zz.widget.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements OnRefreshListener, OnFooterRefreshListener {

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
		// The cached list from soft.dat is read before the network load. A missing or unreadable
		// cache yields null, which is replaced by an empty list so the adapter always has a list.
		String path = AppConfig.RECOMMEND_DIR + "/soft.dat";
		softList = (List) FileCache.readObject(new File(path));
		if (softList == null) {
			softList = new ArrayList();
		}
		adapter = new RecommendAdapter(this);
		listView.setAdapter(adapter);
		// The spinner is shown before the task starts. onRefresh starts a fresh task for each
		// pull.
		refreshView.showRefreshing();

		loadTask = new RecommendLoadTask(this);
		loadTask.execute();
	}


	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		// There is no paging, so a footer pull is closed at once.
		refreshView.completeFooterRefresh();
	}

	@Override
	public final void onRefresh() {
		loadTask = new RecommendLoadTask(this);
		loadTask.execute();
	}

}
