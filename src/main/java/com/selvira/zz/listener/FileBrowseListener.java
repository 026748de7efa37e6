package com.selvira.zz.listener;

/**
 * 文件浏览(FileBrowseActivity)选中文件或目录后的回调。
 */
public interface FileBrowseListener {

	/**
	 * @param path
	 *            选中的文件或目录的完整路径
	 */
	void onFileBrowseResult(String path);
}
