package com.selvira.zz.account;

import com.norretro.api.util.StrUtil;
import com.selvira.zz.config.AppConstants;
import com.selvira.zz.db.DBMyGood;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.VipUtil;
import com.selvira.zz.vo.UserInfo;
import com.selvira.zz.vo.VoUser;

/**
 * 学词版的账户入口。用户和会员期限都在主程序的用户表(DBZZUser)里，这里只把它换成
 * UserInfo 并给出会员判断。
 */
public class AccountManager {

	private static AccountManager instance = null;

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * 确保用户表存在
	 */
	public static void init() {
		DBZZUser.getInstance().checkAndCreate();
	}

	/**
	 * 同 init
	 */
	public static void initialize() {
		init();
	}

	public static boolean isLoggedIn(String uid) {
		return StrUtil.isNotBlank(uid) && DBZZUser.getInstance().isLogin(uid);
	}

	/**
	 * 按用户 id 读出用户，没有时返回 null
	 */
	public static UserInfo getUser(String uid) {
		if (StrUtil.isBlank(uid)) {
			return null;
		}
		VoUser user = DBZZUser.getInstance().getUser(uid);
		if (user == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.setUid(user.getUuid());
		info.setEmail(user.getUid());
		info.setNickname(user.getUname());
		info.setGender(user.getSex());
		info.setBirthday(user.getBirth());
		info.setPhone(user.getMoblile());
		info.setQqId(user.getOpenid());
		info.setWeiboId(user.getWbuid());
		info.setRegistered(true);
		// 绑定了邮箱的账户才算已绑定
		info.setBound(StrUtil.isNotBlank(user.getUid()) && user.getUid().indexOf('@') > 0);
		return info;
	}

	/**
	 * key 为 AppConstants.CURRENT_USER_KEY 时取当前登录的用户，否则把 key 当作用户 id
	 */
	public static UserInfo getUserInfo(String key) {
		if (AppConstants.CURRENT_USER_KEY.equals(key)) {
			return getUser(MDataBase.UID);
		}
		return getUser(key);
	}

	/**
	 * 把 UserInfo 写回用户表。已有的用户只改资料字段，登录状态和其余字段保持原样。
	 */
	public static boolean saveUserInfo(UserInfo info, boolean isSaveMemberTime, boolean isUpdatePwd) {
		if (info == null || StrUtil.isBlank(info.getUid())) {
			return false;
		}
		VoUser old = DBZZUser.getInstance().getUser(info.getUid());
		VoUser user = old != null ? new VoUser(old) : new VoUser();
		user.setUuid(info.getUid());
		if (info.getEmail() != null) {
			user.setUid(info.getEmail());
		}
		if (info.getNickname() != null) {
			user.setUname(info.getNickname());
		}
		if (info.getGender() != null) {
			user.setSex(info.getGender());
		}
		if (info.getBirthday() != null) {
			user.setBirth(info.getBirthday());
		}
		if (info.getPhone() != null) {
			user.setMoblile(info.getPhone());
		}
		if (info.getQqId() != null) {
			user.setOpenid(info.getQqId());
		}
		if (info.getWeiboId() != null) {
			user.setWbuid(info.getWeiboId());
		}
		return DBZZUser.getInstance().addOrUpdate(user, isSaveMemberTime, isUpdatePwd);
	}

	/**
	 * 普通会员或终身会员
	 */
	public static boolean isMember(String uid) {
		return DBZZUser.getInstance().isMember(uid);
	}

	public static boolean isLifetimeMember(String uid) {
		return DBZZUser.getInstance().isForeverMember(uid);
	}

	/**
	 * 有到期时间的普通会员
	 */
	public static boolean hasMemberExpiry(String uid) {
		return DBZZUser.getInstance().isCommonMember(uid);
	}

	/**
	 * 会员到期时间(毫秒)，没有时为 -1
	 */
	public static long getMemberExpiry(String uid) {
		return DBZZUser.getInstance().getMemberEndTimeMillis(uid);
	}

	/**
	 * 会员或买了学词助手的用户
	 */
	public static boolean isVip(String uid) {
		return VipUtil.isVip(uid);
	}

	/**
	 * 同 isVip
	 */
	public static boolean isVipUser(String uid) {
		return VipUtil.isVip(uid);
	}

	/**
	 * 买过(或获赠)学词助手的用户
	 */
	public static boolean isGiftUser(String uid) {
		return StrUtil.isNotBlank(uid) && DBMyGood.getInstance().isPurchaseByPid(uid, "6000");
	}
}
