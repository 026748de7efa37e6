package com.selvira.zz.config;

import com.selvira.zz.common.Common;

/**
 * 本地目录配置：课程封面、单词图片、推荐软件图标和推荐缓存都放在 Common.ROOTPATH 之下。
 */
public class AppConfig {

	/**
	 * 单词助记图片目录
	 */
	public static String imagePath = Common.WORDIMAGEPATH;

	/**
	 * 推荐软件图标的本地目录
	 */
	public static String iconPath = Common.SOFTPATH + "/icon";

	/**
	 * 课程封面的本地目录，文件名取自封面地址的最后一段
	 */
	public static String imageBaseUrl = Common.IMAGEPATH + "/cover";

	/**
	 * 推荐软件列表的缓存目录(soft.dat)
	 */
	public static final String RECOMMEND_DIR = Common.SOFTPATH + "/recommend";

	/**
	 * 学词版的数据文件(生词本等)目录
	 */
	public static String dataDir = Common.ROOTPATH + "/data";
}
