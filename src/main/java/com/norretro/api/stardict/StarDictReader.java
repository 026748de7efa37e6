/*
 * Looks up keywords in a dictionary bundled with the app. One shared reader loads the sorted word
 * index from "dict/ec.idx" once. Each lookup binary-searches that index, then reads the matching
 * definition from the compressed data file by offset and size. Lookups run only when the host
 * package name equals APP, and destroy releases the index and readers.
 */
package com.norretro.api.stardict;

import android.app.Application;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class StarDictReader {

	public final static String APP = "com.selvira.zz";
	
	private ArrayList indexList = null;
	private DictDataReader dataReader;
	private DictIndexReader indexReader = null;
	private boolean useSdCard = false;
	private Application application = null;
	private String packageName = "";

	private static StarDictReader instance = null;

	/**
	 * Creates the shared instance on first use; if a dictionary file is missing, the exception is
	 * printed and null is returned, and the next call tries again.
	 */
	public static StarDictReader getDefDict(Application app) {

		if (instance == null) {
			try {
				instance = new StarDictReader(app);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	private StarDictReader(Application app)
			throws FileNotFoundException {
		this.application = app;
		this.packageName = this.application.getApplicationInfo().packageName;
		String dictIndexFile = "dict/ec.idx";
		String dictDataFile = "dict/ec.dict.dz";

		DictIndexReader reader = new DictIndexReader(app,dictIndexFile);
		 dataReader = new  DictDataReader(app,
		dictDataFile);

		// The index file must be read before getDictIndexList supplies the entries that lookupData
		// searches.
		reader.readIndexFile();
		this.indexList = reader.getDictIndexList();
	}

	/**
	 * Clears and nulls each resource in turn, so this reader should not be used for lookups
	 * afterwards.
	 */
	public void destroy() {
		if (indexList != null) {
			indexList.clear();
			indexList = null;
		}
		if (dataReader != null) {
			dataReader.destroy();
			dataReader = null;
		}
		if (indexReader != null) {
			indexReader.destroy();
			indexReader = null;
		}
	}

	public String lookupData(String keyword) {
		if (StarDictReader.APP.equals(packageName)) {

			if (!useSdCard) {
				// 在已加载并排序的索引中二分查找

				List list = this.indexList;
				int min = 0;
				int max = list.size() - 1;
				int minyes;

				// Binary search with String.compareTo over words sorted in that order; a miss sets
				// minyes to -(insertion point + 1), which is always negative. With three entries
				// and a keyword after all of them, min ends at 3 and minyes is -4, so null is
				// returned.
				while (true) {
					if (min > max) {
						minyes = -(min + 1);
						break;
					}
					minyes = (min + max) >>> 1;
					DictIndex middle = (DictIndex) list.get(minyes);

					if (middle.word.compareTo(keyword) < 0) {
						min = minyes + 1;
					} else if (middle.word.compareTo(keyword) > 0) {
						max = minyes - 1;
					} else {
						break;
					}
				}
				if (minyes < 0) {
					return null;
				}
				DictIndex entry = (DictIndex) this.indexList.get(minyes);
				try {
					String word = dataReader.readData(entry.offset, entry.size);
					if (word != null) {
						// Trims the definition and turns newlines into spaces so it reads as a
						// single line.
						word = word.trim();
						word = word.replace("\n", " ");
					}
					return word;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A read failure returns a fixed message string rather than null.
				return "本地词库操作失败！";
			}
			try {
				DictIndex index = indexReader.readIndexSDFile(keyword);
				if (index != null) {
					String word = dataReader.readSDData(index.offset,
							index.size);
					if (word != null) {
						word = word.trim();
						word = word.replace("\n", " ");
					}
					return word;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "本地词库操作失败！";
		} else 
		
			return "非法操作！";
		
	}
}
