/*
 * Static wrappers that pass a file's path to FileUtil's object read and write, treating a null
 * file as a miss or a failed write.
 */
package com.selvira.zz.file;

import com.selvira.zz.util.FileUtil;

import java.io.File;

/**
 * 把可序列化的对象存成文件或读回来
 */
public class FileCache {

	/**
	 * 文件不存在或读不出时返回 null
	 */
	public static Object readObject(File file) {
		return file == null ? null : FileUtil.readObject(file.getPath());
	}

	/**
	 * 写入文件，需要时建目录；成功返回 true
	 */
	public static boolean writeObject(File file, Object object) {
		return file != null && FileUtil.writeObject(file.getPath(), object);
	}
}
