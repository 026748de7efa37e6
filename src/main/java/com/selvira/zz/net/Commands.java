package com.selvira.zz.net;

/**
 * 学词版请求的消息 id(cmd=message.json 时 reqparam 的键)，也是应答头里的命令名。
 */
public class Commands {

	/**
	 * 提交个人资料
	 */
	public static final String PROFILE_SAVE = "msg.set.userinfo";

	/**
	 * 绑定邮箱、QQ 或微博账户
	 */
	public static final String BIND_ACCOUNT = "msg.binding.account";

	/**
	 * 课程详情
	 */
	public static final String GET_COURSE = "msg.get.course";

	/**
	 * 会员特权
	 */
	public static final String MEMBER_PRIVILEGE = "msg.mb.privilege";

	/**
	 * 会员价格
	 */
	public static final String MEMBER_PRICE = "msg.mb.price";
}
