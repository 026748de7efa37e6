package com.selvira.zz.setting;

import com.selvira.zz.activity.NavigationActivity;
import com.selvira.zz.sp.SpSet;

/**
 * 学词版的开关设置，保存在主程序的设置(SpSet)里。
 */
public class SettingManager {

	private static SettingManager instance = null;

	private SettingManager() {
	}

	public static synchronized SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}

	/**
	 * 记下 key 对应的页面已经显示过
	 */
	public void markShown(String key) {
		SpSet.get().put(key, Boolean.TRUE);
	}

	/**
	 * 引导页已显示：记下当前的引导页版本，启动时就不再显示引导页
	 */
	public void setGuideShown(boolean shown) {
		SpSet.get().setNavigationVersion(shown ? NavigationActivity.VERSION : 0);
	}
}
