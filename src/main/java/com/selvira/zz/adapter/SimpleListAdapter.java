/*
 * Base class for list adapters backed by any Collection. It supplies counts, item lookup by
 * position and ids, and subclasses build the row views. A null collection shows as an empty list.
 */
package com.selvira.zz.adapter;

import android.widget.BaseAdapter;

import java.util.Collection;

public abstract class SimpleListAdapter<T> extends BaseAdapter {

	private Collection<T> collection;

	public SimpleListAdapter(Collection<T> collection) {
		this.collection = collection;
	}

	@Override
	public int getCount() {
		return collection == null ? 0 : collection.size();
	}

	@Override
	public T getItem(int position) {
		if (collection != null) {
			// falls back to the last item when position is out of range
			T t = null;
			int i = 0;
			// A Collection need not be indexable, so the item is reached by walking the
			// collection, which takes time in proportion to the position.
			for (T item : collection) {
				t = item;
				if (i++ == position) {
					break;
				}
			}
			return t;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCollection(Collection<T> collection) {
		this.collection = collection;
		this.notifyDataSetChanged();
	}
}
