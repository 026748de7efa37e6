package com.selvira.zz.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组列表适配器
 *
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * Callback for the sticky section headers.
	 * 
	 * @param position
	 *            the position of the item being requested
	 * @param convertView
	 *            the recycled view to populate
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the header view to display
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Maps a header view to a long ID so two or more adjacent list items with
	 * the same header ID will be grouped into the same section.
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 * 
	 * @param position
	 * @return A long representing the header id.
	 */
	public long getHeaderId(int position);
}
