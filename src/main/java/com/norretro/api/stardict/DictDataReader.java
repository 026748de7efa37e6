/*
 * Reads text entries from a dictionary data file by passing each offset and size to a
 * DictZipDataReader and decoding the returned bytes as UTF-8.
 */
package com.norretro.api.stardict;

import android.content.Context;

import com.norretro.api.stardict.dictzip.DictZipDataReader;

import java.io.IOException;

/**
 * 
 * dict文件读取类，可以解压缩文件dict.dz文件
 * 
 */
public class DictDataReader {

	DictZipDataReader zipReader;

	public DictDataReader(Context context, String dictDataFile) {
		zipReader = new DictZipDataReader(context,dictDataFile);
	}

	public DictDataReader(String dictDzFile) {
		zipReader = new DictZipDataReader(dictDzFile);
	}

	public void destroy() {
		if (zipReader != null) {
			zipReader.destroy();
			// After destroy the wrapped reader is null, so a later readData or readSDData call
			// throws NullPointerException.
			zipReader = null;
		}
	}

	public String readData(long offset, long size) throws IOException {
		byte[] originData = zipReader.readData(offset, size);
		return new String(originData,"UTF-8");
	}
	public String readSDData(long offset, long size) throws IOException {
		byte[] originData = zipReader.readSDData(offset, size);
		return new String(originData,"UTF-8");
	}

}
