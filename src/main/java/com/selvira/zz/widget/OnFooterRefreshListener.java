/*
 * Callback interface that receives the view that triggered loading.
 */
package com.selvira.zz.widget;

/**
 * PullToRefreshView 上拉（底部）加载更多的回调。
 */
public interface OnFooterRefreshListener {
	public void onFooterRefresh(PullToRefreshView view);
}
