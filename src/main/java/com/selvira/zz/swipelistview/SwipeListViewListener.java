package com.selvira.zz.swipelistview;

/**
 * 滑动控制监听器
 * 
 *
 */
public interface SwipeListViewListener {
	/**
	 * 当列表滑到最后一项时触发此方法
	 */
	void onLastListItem();

	/**
	 * 当列表滑到第一项时触发此方法
	 */
	void onFirstListItem();

	/**
	 * 在Item打开前触发此方法
	 * 
	 * @param position
	 *            item位置
	 * @param action
	 *            action动作，向左或向右，具体查看类SwipeListView
	 * @param right
	 *            true to open with reveal effect
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * 在Item关闭前触发此方法
	 * 
	 * @param position
	 *            item位置
	 * @param right
	 *            true to open with reveal effect
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Item关闭后触发此方法
	 * 
	 * @param position
	 *            item位置
	 * @param fromRight
	 *            true 是否已经从右边关闭
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Item打开后触发此方法
	 * 
	 * @param position
	 *            item位置
	 * @param toRight
	 *            is open towards right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * 当列表发生滚动时出发此方法
	 * 
	 */
	void onListChanged();

	/**
	 * 当item即将被删除时，触发此方法
	 * 
	 * @param reverseSortedPositions
	 *            All item dismissed
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * 改变模式时触发此方法
	 * 
	 * @param position
	 *            item位置
	 */
	int onChangeSwipeMode(int position);

	/**
	 * 单击前触发此方法
	 * 
	 * @param position
	 *            item位置
	 */
	void onClickFrontView(int position);


	/**
	 * 单击删除view是触发此方法
	 * 
	 * @param position
	 *            item位置
	 */
	void onClickBackView(int position);

	/**
	 * 改变处理choice模式时触发该方法
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * 开始choice时出发此方法
	 */
	void onChoiceStarted();

	/**
	 * 结束choice时触发此方法
	 */
	void onChoiceEnded();

	/**
	 * Called when the user moves his finger over an item when swiping
	 * 
	 * @param position
	 *            Position of the item
	 * @param x
	 *            Current position of the finger
	 */
	void onMove(int position, float x);
}
