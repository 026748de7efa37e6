/*
 * Parses a dictionary index whose entries are each a '\0'-terminated UTF-8 word, a 4-byte offset
 * and a 4-byte size. readIndexFile loads the entries of an app asset into a list sorted by word.
 * readIndexSDFile instead scans a file on disk one entry at a time and returns the first exact
 * match without keeping anything.
 */
package com.norretro.api.stardict;

import android.content.Context;

import com.norretro.api.stardict.util.ByteConverter;
import com.norretro.api.stardict.util.FileAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class DictIndexReader {

	private Context context = null;
	private String indexFileName;

	private ArrayList dictIndexList = new ArrayList();

	public DictIndexReader(Context context, String indexFile) {
		this.context = context;
		this.indexFileName = indexFile;
	}

	public void destroy() {
		if (dictIndexList != null) {
			dictIndexList.clear();
			dictIndexList = null;
		}
	}

	/**
	 * Returns the live list, which is null after destroy; StarDictReader keeps this same list and
	 * clears it in its own destroy.
	 */
	public ArrayList getDictIndexList() {
		return dictIndexList;
	}

	public String getIndexFileName() {
		return indexFileName;
	}

	/**
	 * Needs the constructor's Context because the index is opened from the assets; entries are
	 * appended to the existing list, and an IOException leaves the entries parsed so far unsorted.
	 */
	public void readIndexFile() {

		InputStream is = null;
		try {

			is = context.getAssets().open(indexFileName);
			
			DictIndex dictIndex = null;
			
			// 每条索引：以'\0'结尾的单词，4字节偏移量，4字节长度
			byte[] buf = new byte[256+1+4+4];
			String word = null;
			long offset = 0 ;
			long size = 0 ;
			boolean isWord = true;
			boolean isOffset = false;
			boolean isLen = false;
			int inByte = 0;
			int i = -1;
			int pos = 0;
			while (inByte != -1) {
				inByte =is.read();
				if (inByte == -1)
					break;
				i++;
				buf[i] =(byte) inByte;
				if (isWord) {
					if (buf[i] == '\0') {
						// pos is 0 at the start of each entry, so for "cat" the terminator is at
						// i=3 and bytes 0 to 2 form the word.
						word =new String(buf, pos, i - pos,"UTF-8");
						pos = i;
						isWord = false;
						isOffset = true;
					}
					continue;
				}

				if (isOffset) {
					buf[i+1] =(byte)is.read();
					buf[i+2] =(byte)is.read();
					buf[i+3] =(byte)is.read();
					i = i+3;
					if (i >= buf.length) {
						i = buf.length - 1;
					}
					// The first offset byte is already in buf[i], so for "cat" the offset is bytes
					// 4 to 7, starting just after the terminator at pos.
					offset = ByteConverter.unsigned4BytesToInt(buf, pos+1);
					pos = i+1;
					isOffset = false;
					isLen= true;
					continue;
				}
				
				
				if (isLen) {
					buf[i+1] =(byte)is.read();
					buf[i+2] =(byte)is.read();
					buf[i+3] =(byte)is.read();
					// pos now points just past the offset, so for "cat" the size is bytes 8 to 11;
					// i and pos then restart at the beginning of buf for the next entry.
					size =  ByteConverter.unsigned4BytesToInt(buf, pos);
					isWord = true;
					isLen= false;
					dictIndex = new DictIndex();
					dictIndex.word = word;
					dictIndex.offset = offset;
					dictIndex.size = size;
					dictIndexList.add(dictIndex);
					i=-1;
					pos = 0;	
				}
			}
			
			is.close();
			// The binary search in StarDictReader.lookupData depends on this order.
			Collections.sort(dictIndexList, new DictIndexComparator(this));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each outer pass reads up to 265 bytes starting at filePos, the start of the current entry,
	 * and parses one entry; null means no word equals keyword or an IOException occurred.
	 */
	public DictIndex readIndexSDFile(String keyword) {
		FileAccessor accessor = null;
		try {
			accessor = new FileAccessor(indexFileName, "r");
			
			byte[] buf = new byte[256+1+4+4];
			int filePos = 0;
			while (accessor.read(buf, 0, buf.length) != -1) {
				int pos = 0;
				boolean isWord = true;
				boolean isOffset = false;
				boolean hasOffset = false;
				String word = null;
				long offset = 0 ;
				int wordEnd = 0;
				for (int i = 0; i < buf.length; i++) {
					if (isWord) {
						if (buf[i] == '\0') {
							word =new String(buf, pos, i - pos,"UTF-8");
							isWord = false;
							pos = i;
							isOffset = true;
							wordEnd = i;
						}
					} else {
						if (!isOffset) {
							long size = hasOffset ? ByteConverter.unsigned4BytesToInt(buf, pos) : 0L;
							if (keyword.equals(word)) {
								DictIndex dictIndex = new DictIndex();
								dictIndex.word = word;
								dictIndex.offset = offset;
								dictIndex.size = size;
								return dictIndex;
							}
							// 跳到下一条索引：单词、'\0'、4字节偏移量、4字节长度
							int entryLen = wordEnd+1+4+4;
							accessor.seek(entryLen + filePos);
							filePos = entryLen + filePos;
							break;
						}
						i += 3;
						if (i >= buf.length) {
							i = buf.length - 1;
						}
						offset = ByteConverter.unsigned4BytesToInt(buf, pos+1);
						pos = i+1;
						isOffset = false;
						hasOffset = true;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (accessor != null) {
				try {
					accessor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	public void setIndexFileName(String indexFileName) {
		this.indexFileName = indexFileName;
	}
}
