/*
 * Inflates raw deflate data, using an Inflater created with nowrap and a 512-byte input buffer by
 * default, while keeping a CRC32 of the bytes it returns. readHeader reads the header straight
 * from the underlying stream and then resets the CRC, so it belongs before any read.
 */
package com.norretro.api.stardict.dictzip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class DictZipInputStream extends InflaterInputStream {

	protected CRC32 crc = new CRC32();

	protected boolean eos;

	public DictZipInputStream(InputStream in) {

		this(in, 512);
	}

	public DictZipInputStream(InputStream in, int size) {
		super(in, new Inflater(true), size);
	}

	@Override
	public void close() throws IOException {
		inf.end();
		in.close();
		eos = true;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// eos, set at end of data or by close, makes every later read return -1.
		if (eos)
			return -1;
		int actualReadLen = super.read(b, off, len);
		if (actualReadLen == -1) {
			eos = true;
		} else {
			crc.update(b, off, actualReadLen);
		}
		return actualReadLen;
	}

	public final void readFully(byte[] buf) throws IOException {
		int len = buf.length;
		int off = 0;
		int n;
		while (off < len) {
			// A single read may return fewer bytes than asked; reaching end of stream first throws
			// EOFException.
			n = read(buf, off + 0, len - off);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
		}
	}

	public DictZipHeader readHeader() throws IOException {
		DictZipHeader header = new DictZipHeader();
		DictZipHeader.readHeader(header, in, crc);
        crc.reset();
		return header;
	}
}
