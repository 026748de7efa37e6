package com.norretro.api.stardict.dictzip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * dictzip文件头。dictzip是gzip格式，头部的FEXTRA里有一个子字段"RA"(random access)：
 * 
 * <pre>
 * SI1='R' SI2='A' LEN(2字节)
 * VER(2字节, =1) CHLEN(2字节, 解压后每块长度) CHCNT(2字节, 块数)
 * CHCNT个2字节的值：每块压缩后的长度
 * </pre>
 * 
 * 各块都以Z_FULL_FLUSH结束，所以可以从任一块的起点用新的Inflater开始解压。
 * gzip中的多字节整数都是低位在前。
 */
public class DictZipHeader {

	public static final int GZIP_MAGIC = 0x8b1f;

	/** gzip FLG位 */
	public static final int FTEXT = 1;
	public static final int FHCRC = 2;
	public static final int FEXTRA = 4;
	public static final int FNAME = 8;
	public static final int FCOMMENT = 16;

	/** 压缩方法，8为deflate */
	int method;
	int flags;
	long mtime;
	int extraFlags;
	int os;
	String fileName;
	String comment;

	/** RA子字段的版本，没有RA子字段时为0 */
	int version;
	/** 解压后每块的长度，没有RA子字段时为0 */
	int chunkLength;
	int chunkCount;
	/** 每块压缩后的长度 */
	int[] chunks;
	/** 每块压缩数据在文件中的起点 */
	long[] offsets;
	/** 头部长度，也就是第一块在文件中的起点 */
	long headerLength;

	/**
	 * 从in读出gzip头并填入header，读过的字节同时计入crc。读完后in正好位于压缩数据的起点。
	 */
	public static void readHeader(DictZipHeader header, InputStream in, CRC32 crc)
			throws IOException {
		CountingInput input = new CountingInput(in, crc);
		if (input.readUShort() != GZIP_MAGIC) {
			throw new ZipException("Not in GZIP format");
		}
		header.method = input.readUByte();
		if (header.method != 8) {
			throw new ZipException("Unsupported compression method " + header.method);
		}
		header.flags = input.readUByte();
		header.mtime = input.readUInt();
		header.extraFlags = input.readUByte();
		header.os = input.readUByte();

		if ((header.flags & FEXTRA) == FEXTRA) {
			int xlen = input.readUShort();
			long end = input.count + xlen;
			// FEXTRA可以有多个子字段，只解析RA
			while (input.count + 4 <= end) {
				int si1 = input.readUByte();
				int si2 = input.readUByte();
				int len = input.readUShort();
				if (si1 == 'R' && si2 == 'A' && len >= 6) {
					header.version = input.readUShort();
					header.chunkLength = input.readUShort();
					header.chunkCount = input.readUShort();
					int n = Math.min(header.chunkCount, (len - 6) / 2);
					header.chunks = new int[n];
					for (int i = 0; i < n; i++) {
						header.chunks[i] = input.readUShort();
					}
					input.skip(len - 6 - n * 2);
				} else {
					input.skip(len);
				}
			}
			input.skip(end - input.count);
		}
		if ((header.flags & FNAME) == FNAME) {
			header.fileName = input.readString();
		}
		if ((header.flags & FCOMMENT) == FCOMMENT) {
			header.comment = input.readString();
		}
		if ((header.flags & FHCRC) == FHCRC) {
			int expected = (int) crc.getValue() & 0xffff;
			if (input.readUShort() != expected) {
				throw new ZipException("Corrupt GZIP header");
			}
		}
		header.headerLength = input.count;

		if (header.chunks != null) {
			header.chunkCount = header.chunks.length;
			header.offsets = new long[header.chunkCount];
			long offset = header.headerLength;
			for (int i = 0; i < header.chunkCount; i++) {
				header.offsets[i] = offset;
				offset += header.chunks[i];
			}
		}
	}

	public int getChunkLength() {
		return chunkLength;
	}

	public int getChunkCount() {
		return chunkCount;
	}

	public long getHeaderLength() {
		return headerLength;
	}

	/**
	 * 有RA子字段，可以随机读取。
	 */
	public boolean isRandomAccess() {
		return chunkLength > 0 && offsets != null;
	}

	/**
	 * 解压后的位置pos所在的块。
	 */
	public int getChunkIndex(long pos) {
		return (int) (pos / chunkLength);
	}

	/**
	 * 第index块压缩数据在文件中的起点。
	 */
	public long getChunkOffset(int index) {
		return offsets[index];
	}

	@Override
	public String toString() {
		return "DictZipHeader[chunkLength=" + chunkLength + ", chunkCount=" + chunkCount
				+ ", headerLength=" + headerLength + ", fileName=" + fileName + "]";
	}

	/**
	 * 逐字节读取并计数、计入CRC。
	 */
	private static final class CountingInput {
		final InputStream in;
		final CRC32 crc;
		long count;

		CountingInput(InputStream in, CRC32 crc) {
			this.in = in;
			this.crc = crc;
		}

		int readUByte() throws IOException {
			int b = in.read();
			if (b == -1) {
				throw new EOFException();
			}
			crc.update(b);
			count++;
			return b;
		}

		int readUShort() throws IOException {
			int b = readUByte();
			return (readUByte() << 8) | b;
		}

		long readUInt() throws IOException {
			long s = readUShort();
			return ((long) readUShort() << 16) | s;
		}

		/** 以'\0'结尾的ISO-8859-1字符串 */
		String readString() throws IOException {
			StringBuilder sb = new StringBuilder();
			int b;
			while ((b = readUByte()) != 0) {
				sb.append((char) b);
			}
			return sb.toString();
		}

		void skip(long n) throws IOException {
			while (n-- > 0) {
				readUByte();
			}
		}
	}
}
