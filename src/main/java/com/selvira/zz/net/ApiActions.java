package com.selvira.zz.net;

import com.selvira.zz.http.HttpCommon;

/**
 * 本版本发给服务器的命令(cmd)。服务器回复头中的 cmd 为命令加 "_rsp"，ApiResponse 去掉后缀，
 * 所以回复可以直接和这些常量比较。
 */
public class ApiActions {
	/** 课程分类列表 */
	public static final String COURSE_LIST = "zc_course_list";
	/** 按上级 id 查询课程(闯关课程的上级 id 为 -9999) */
	public static final String COURSE_QUERY = "zc_course_query";
	/** 课程的关卡详情 */
	public static final String BARRIER = "zc_barrier";
	/** 提交闯关成绩 */
	public static final String SUBMIT_SCORE = "zc_submit_score";
	/** 商品列表或单个商品详情 */
	public static final String GOODS = "zc_goods";
	/** 单词题目详解 */
	public static final String QUESTION = "zc_question";
	/** 图片单词列表 */
	public static final String IMAGE_WORDS = HttpCommon.Cmd_Rep_ImageWordList;
	/** 同步我的课程 */
	public static final String COURSE_SYNC = "zc_course_sync";
	/** 新鲜事 */
	public static final String DYNAMIC = "zc_dynamic";
	/** 今日学习时长榜 */
	public static final String DAYTOP = "zc_daytop";
	/** 今日积分榜 */
	public static final String DAYTOP_SCORE = "zc_daytop_score";
	/** 推荐软件(分类或某分类下的软件) */
	public static final String RECOMMEND = "zc_recommend";
}
