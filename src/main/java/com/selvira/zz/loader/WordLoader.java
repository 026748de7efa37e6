/*
 * Caches the English definitions of one word as a UTF-8 text file, one definition per line, under
 * ENGLISHTOENGLISHPATH/uid. save flattens each definition to a single line. load then turns each
 * non-empty line back into a WordEntry for this word, so the same entries come back.
 */
package com.selvira.zz.loader;

import com.selvira.zz.common.Common;
import com.selvira.zz.vo.WordEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个单词的英英释义的本地缓存，放在 Common.ENGLISHTOENGLISHPATH/&lt;uid&gt;/&lt;单词&gt;.txt，
 * 每行一条释义。
 */
public class WordLoader {

	private final String uid;
	private final String word;

	public WordLoader(String uid, String word) {
		// As in EtymaLoader, a null or empty uid maps to "guest" and a null word to an empty name.
		this.uid = uid != null && uid.length() > 0 ? uid : "guest";
		this.word = word != null ? word : "";
	}

	private File file() {
		String name;
		try {
			// URL-encoded so any word forms a single file name; for example "a b" becomes "a+b".
			name = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			name = String.valueOf(word.hashCode());
		}
		return new File(Common.ENGLISHTOENGLISHPATH + "/" + uid, name + ".txt");
	}

	/**
	 * 缓存的释义(WordEntry 列表)，没有缓存时为 null
	 */
	public List load() {
		File f = file();
		if (!f.exists()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			List result = new ArrayList();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					WordEntry entry = new WordEntry();
					entry.setWord(word);
					entry.setDefinition(line);
					result.add(entry);
				}
			}
			// A file with no non-empty lines counts as no cache, the same as a missing file.
			return result.isEmpty() ? null : result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 保存释义，每条一行(释义里的换行换成空格)
	 */
	public boolean save(List entries) {
		if (entries == null) {
			return false;
		}
		Writer writer = null;
		try {
			File f = file();
			// The uid folder is created on the first save for that user.
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			writer = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			for (Object o : entries) {
				// Every element must be a WordEntry. Any other type throws here, and save returns
				// false, keeping whatever lines were already written.
				String d = ((WordEntry) o).getDefinition();
				if (d != null && d.trim().length() > 0) {
					// A line break inside a definition would split it into several entries on
					// load, so breaks become spaces. For example "to run\nfast" is stored as "to
					// run fast". Blank definitions are skipped.
					writer.write(d.replace('\n', ' ').replace('\r', ' ').trim());
					writer.write('\n');
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
