/*
 * Checks that DictZipDataReader returns the original bytes for ranges inside one chunk, across
 * chunk borders and at the very end of a dictzip file built here from known text. It also checks
 * that DictDataReader returns an entry's text from its byte offset and size. writeDictZip builds
 * the file by compressing fixed-size chunks separately and recording their compressed sizes in the
 * gzip extra field.
 */
package com.norretro.api.stardict.dictzip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norretro.api.stardict.DictDataReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class DictZipDataReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes data as a dictzip file: gzip with an "RA" extra field listing the compressed size of
	 * each chunkLength-byte chunk, every chunk ending on a full flush.
	 */
	private static File writeDictZip(File file, byte[] data, int chunkLength) throws Exception {
		// Raw deflate without a zlib wrapper, which is the form a gzip body uses.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		// Rounds up: 2500 bytes in 1000-byte chunks make 3 chunks of 1000, 1000 and 500 bytes.
		int count = (data.length + chunkLength - 1) / chunkLength;
		int[] sizes = new int[count];
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		for (int i = 0; i < count; i++) {
			int from = i * chunkLength;
			deflater.setInput(data, from, Math.min(chunkLength, data.length - from));
			boolean last = i == count - 1;
			if (last) {
				deflater.finish();
			}
			int before = body.size();
			int n;
			do {
				// A full flush ends each chunk on a byte boundary with a reset dictionary, so a
				// reader can inflate any chunk on its own, starting at its recorded offset.
				n = deflater.deflate(buf, 0, buf.length, last ? Deflater.NO_FLUSH : Deflater.FULL_FLUSH);
				body.write(buf, 0, n);
			} while (last ? !deflater.finished() : n == buf.length);
			sizes[i] = body.size() - before;
		}
		deflater.end();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0x1f, (byte) 0x8b, 8, 4 | 8, 0, 0, 0, 0, 2, 3 });
		// Three header shorts plus one short per chunk; the outer length adds four bytes for the
		// two-letter id and this length field.
		int raLen = 6 + 2 * count;
		writeShort(out, 4 + raLen);
		out.write('R');
		out.write('A');
		writeShort(out, raLen);
		writeShort(out, 1);
		writeShort(out, chunkLength);
		writeShort(out, count);
		for (int size : sizes) {
			// Sizes are written as 16-bit little-endian values, so each compressed chunk must stay
			// under 65536 bytes.
			writeShort(out, size);
		}
		out.write("test.dict".getBytes("ISO-8859-1"));
		out.write(0);
		body.writeTo(out);
		CRC32 crc = new CRC32();
		crc.update(data);
		writeInt(out, crc.getValue());
		writeInt(out, data.length);
		FileOutputStream fos = new FileOutputStream(file);
		out.writeTo(fos);
		fos.close();
		return file;
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	private static void writeInt(ByteArrayOutputStream out, long v) {
		writeShort(out, (int) (v & 0xffff));
		writeShort(out, (int) ((v >> 16) & 0xffff));
	}

	@Test
	public void readsRangesInsideAndAcrossChunks() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			sb.append("word").append(i).append('\t').append("释义").append(i * 7).append('\n');
		}
		byte[] data = sb.toString().getBytes("UTF-8");
		File file = writeDictZip(folder.newFile("ec.dict.dz"), data, 1000);

		DictZipDataReader reader = new DictZipDataReader(file.getPath());
		// first bytes, a range crossing the 1000/2000 chunk borders, and the very end
		assertArrayEquals(Arrays.copyOfRange(data, 0, 10), reader.readSDData(0, 10));
		// readSDData takes an offset and a length; bytes 990 to 2020 span chunks 0, 1 and 2.
		assertArrayEquals(Arrays.copyOfRange(data, 990, 2020), reader.readSDData(990, 1030));
		assertArrayEquals(Arrays.copyOfRange(data, data.length - 5, data.length),
				reader.readSDData(data.length - 5, 5));

		int start = sb.indexOf("word123\t");
		int len = sb.indexOf("\n", start) - start;
		// The text contains multi-byte UTF-8 characters, so char positions are turned into byte
		// counts before being used as file offsets.
		long offset = sb.substring(0, start).getBytes("UTF-8").length;
		long size = sb.substring(start, start + len).getBytes("UTF-8").length;
		assertEquals("word123\t释义861", new DictDataReader(file.getPath()).readData(offset, size));
	}
}
