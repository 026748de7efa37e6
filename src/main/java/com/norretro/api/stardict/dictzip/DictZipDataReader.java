package com.norretro.api.stardict.dictzip;

import android.content.Context;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从dictzip压缩的词典数据文件(.dict.dz)中按解压后的偏移量和长度读取内容。
 * 文件可以在assets中(构造时传入Context)，也可以是存储卡上的文件。
 * 有RA子字段时直接跳到所在块开始解压，否则从头解压到offset。
 */
public class DictZipDataReader {

	private Context context;
	private final String dictFile;

	public DictZipDataReader(Context context, String assetFile) {
		this.context = context;
		this.dictFile = assetFile;
	}

	public DictZipDataReader(String dictDzFile) {
		this.context = null;
		this.dictFile = dictDzFile;
	}

	public void destroy() {
		context = null;
	}

	/**
	 * 读取解压后[offset, offset+size)的数据。构造时给了Context则从assets读取，否则从文件读取。
	 */
	public byte[] readData(long offset, long size) throws IOException {
		if (context != null) {
			return read(context.getAssets().open(dictFile), offset, size);
		}
		return readSDData(offset, size);
	}

	/**
	 * 从存储卡上的文件读取解压后[offset, offset+size)的数据。
	 */
	public byte[] readSDData(long offset, long size) throws IOException {
		return read(new FileInputStream(dictFile), offset, size);
	}

	/**
	 * raw从文件起点开始，读完后关闭。
	 */
	static byte[] read(InputStream raw, long offset, long size) throws IOException {
		DictZipInputStream in = new DictZipInputStream(raw);
		try {
			DictZipHeader header = in.readHeader();
			long skip = offset;
			if (header.isRandomAccess()) {
				int index = header.getChunkIndex(offset);
				if (index >= header.getChunkCount()) {
					throw new EOFException("offset " + offset + " beyond end of data");
				}
				// 还没有从raw读过压缩数据，直接跳到所在块的起点，从那里用新的Inflater解压
				skipFully(raw, header.getChunkOffset(index) - header.getHeaderLength());
				skip = offset - (long) index * header.getChunkLength();
			}
			skipFully(in, skip);
			byte[] data = new byte[(int) size];
			in.readFully(data);
			return data;
		} finally {
			in.close();
		}
	}

	private static void skipFully(InputStream in, long n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			if (skipped <= 0) {
				// skip不一定前进，改为读一个字节
				if (in.read() == -1) {
					throw new EOFException();
				}
				skipped = 1;
			}
			n -= skipped;
		}
	}
}
