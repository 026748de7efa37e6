package com.selvira.zz.state;

/**
 * 排行榜最近一次从服务器取到的时间(毫秒)，0 表示还没取过。榜单本身存在 tb_top 表里。
 */
public class TopCache {
	public static long lastDaytopTime = 0L;
	public static long lastDaytopScoreTime = 0L;
}
