/*
 * Single-method callback; unlike the footer callback, it receives no view.
 */
package com.selvira.zz.widget;

/**
 * PullToRefreshView 下拉（头部）刷新的回调。
 */
public interface OnRefreshListener {
	public void onRefresh();
}
