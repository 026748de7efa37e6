package com.selvira.zz.widget;

/**
 * BarrierView 中点了一个已开放的关卡，level 为关卡序号(从 1 起)
 */
public interface BarrierListener {
	void onBarrierSelected(int level);
}
