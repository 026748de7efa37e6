package com.selvira.zz.pulltorefresh;

import android.view.View;

/**
 * Simple Interface which allows PullToRefresh to call various methods on a
 * ListView or GridView.
 * 
 * @hide
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls {@link AbsListView#setEmptyView(android.view.View)} on the
     * Pull-to-Refresh View.
     */
    void setEmptyView(View emptyView);

    /**
     * Calls a hidden ListView/GridView 'internal' empty-view methods.
     */
    void setEmptyViewInternal(View emptyView);
}
