package com.selvira.zz.widget;

import android.widget.BaseAdapter;

/**
 * Implementations reorder their data in update. getDragDrawableId supplies the image for the
 * dragged copy.
 */
public abstract class DragListAdapter extends BaseAdapter{
	/**
	 * 拖拽元素后被调用，用于更新该适配器
	 * @param dragPostion 被拖拽项的原来位置 
	 * @param dropPostion 拖至此位置放下
	 */
	public abstract void update(int dragPostion, int dropPostion); 
	
	/**
	 * 需要此Adapter用于创建被拖动的View的资源Id
	 * @return
	 */
	public abstract int getDragDrawableId(); 
}
