package com.selvira.zz.config;

/**
 * 屏幕尺寸，量过一次后各界面共用。0 表示还没有量过。
 */
public class DisplayConfig {
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * 熟悉度(0..100)分级的上限，依次为 新学、模糊、认识、熟悉，更高为掌握。
	 * 熟悉度到 90 算掌握，与学习页"太简单"的界限一致。
	 */
	public static final int[] levelThresholds = { 0, 30, 60, 89 };
}
