package com.selvira.zz.constant;

/**
 * 学词版的设置键
 */
public class Constants {

	/**
	 * 欢迎页(引导页)已显示的标记
	 */
	public static final String guideKey = "guide_shown";
}
