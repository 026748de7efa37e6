/*
 * Static entry points: load makes sure the user table exists, and isVip defers entirely to
 * VipUtil.
 */
package com.selvira.zz.db;

import com.selvira.zz.util.VipUtil;

/**
 * 学词版菜单页用的用户数据入口，数据在主程序的用户表(DBZZUser)里。
 */
public class UserDao {

	/**
	 * 确保用户表可用。DBZZUser 每次查询都直接读表，所以之后的判断总是最新的。
	 */
	public static void load() {
		DBZZUser.getInstance().checkAndCreate();
	}

	/**
	 * 会员或买了学词助手的用户
	 */
	public static boolean isVip(String uid) {
		return VipUtil.isVip(uid);
	}
}
