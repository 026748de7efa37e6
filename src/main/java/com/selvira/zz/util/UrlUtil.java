/*
 * String and file-path helpers for URLs and local files; none of them use the network.
 */
package com.selvira.zz.util;

import java.io.File;

/**
 * 网址与本地文件的小工具
 */
public class UrlUtil {

	/**
	 * 网址最后一段(去掉?和#之后的部分)，如"http://a/b/c.png?x=1"得"c.png"
	 */
	public static String getFileName(String url) {
		if (url == null)
			return null;
		String s = url;
		// The query is cut before the fragment, so a '#' inside the query is already gone.
		int q = s.indexOf('?');
		if (q >= 0)
			s = s.substring(0, q);
		int h = s.indexOf('#');
		if (h >= 0)
			s = s.substring(0, h);
		// With no slash the whole string is returned, because the index -1 plus 1 is 0; a trailing
		// slash gives "".
		return s.substring(s.lastIndexOf('/') + 1);
	}

	public static boolean fileExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 建好文件的上级目录
	 */
	public static void ensureParentDir(String path) {
		if (path == null)
			return;
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
	}

	/**
	 * 可以原样放进网址的串：非空，只含可见ASCII字符，不含空白
	 */
	public static boolean isValid(String s) {
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// 0x20 and below covers space and control characters; 0x7f and above covers DEL and
			// all non-ASCII characters.
			if (c <= 0x20 || c >= 0x7f)
				return false;
		}
		return true;
	}
}
