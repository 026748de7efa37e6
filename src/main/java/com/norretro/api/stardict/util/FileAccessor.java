package com.norretro.api.stardict.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * 可随机读取的文件(存储卡上的词典文件)，mode同RandomAccessFile："r"只读，"rw"读写。
 */
public class FileAccessor extends RandomAccessFile {

	public FileAccessor(String fileName, String mode) throws FileNotFoundException {
		super(fileName, mode);
	}

	public FileAccessor(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}
}
