/*
 * Downloads the picture for one word into the local picture folder, in a subfolder named by the
 * word's first character and with the .ciguanjia extension; blank words are skipped.
 */
package com.selvira.zz.task;

import com.selvira.zz.common.Common;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

public class LockScreenPictureTask implements Runnable {
	
	private String word;
	
	public LockScreenPictureTask(String word) {
		this.word = word;
	}

	@Override
	public void run() {
		if (StrUtil.isNotBlank(word)) {
			char chr = word.charAt(0);
			String path = Common.PICTUREPATH + "/" + chr + "/" + word + ".ciguanjia";
			String url = "http://pictures.example/pic/wd/" + chr + "/" + word + ".png";
			Util.downloadPicture(url, path);
		}
	}

}
