/*
 * Stores one user's notes on one word as serialized objects under baseDir/uid: a single note in
 * the .note file and a list in the .list file, both read and written through FileCache. Reads
 * check the stored type, so a missing or foreign object yields null (or an empty list from
 * getEntries) instead of a cast error.
 */
package com.selvira.zz.loader;

import com.selvira.zz.common.Common;
import com.selvira.zz.file.FileCache;
import com.selvira.zz.vo.DictionaryEntry;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个单词的笔记(词根词源)的本地存储，按用户 id 和单词分开，放在 Common.ETYMAPATH 下：
 * &lt;uid&gt;/&lt;单词&gt;.note 是用户自己最新写的笔记，&lt;uid&gt;/&lt;单词&gt;.list 是上次显示的笔记列表。
 */
public class EtymaLoader {

	private final String baseDir;
	private final String uid;
	private final String word;

	public EtymaLoader(String uid, String word) {
		this(Common.ETYMAPATH, uid, word);
	}

	/**
	 * 同样的存储放在 baseDir 下，用于其它种类的笔记
	 */
	protected EtymaLoader(String baseDir, String uid, String word) {
		this.baseDir = baseDir;
		// A null or empty uid shares the "guest" folder, and a null word becomes the empty name.
		this.uid = uid != null && uid.length() > 0 ? uid : "guest";
		this.word = word != null ? word : "";
	}

	private File file(String ext) {
		String name;
		try {
			// URL-encoding keeps any word usable as one file name; for example "a/b" becomes
			// "a%2Fb". The hash code is the fallback if UTF-8 were unavailable.
			name = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			name = String.valueOf(word.hashCode());
		}
		return new File(baseDir + "/" + uid, name + ext);
	}

	/**
	 * 用户自己最新写的笔记，没有时为 null
	 */
	public DictionaryEntry load() {
		Object o = FileCache.readObject(file(".note"));
		return o instanceof DictionaryEntry ? (DictionaryEntry) o : null;
	}

	/**
	 * 同 load
	 */
	public DictionaryEntry loadCurrentNote() {
		return load();
	}

	/**
	 * 同 load
	 */
	public DictionaryEntry getEntry() {
		return load();
	}

	/**
	 * 保存用户自己最新写的笔记
	 */
	public boolean saveCurrentNote(DictionaryEntry entry) {
		return entry != null && FileCache.writeObject(file(".note"), entry);
	}

	/**
	 * 上次保存的笔记列表，没有时为 null
	 */
	public List loadNotes() {
		Object o = FileCache.readObject(file(".list"));
		return o instanceof List ? (List) o : null;
	}

	/**
	 * 上次保存的笔记列表，没有时为空列表
	 */
	public List<DictionaryEntry> getEntries() {
		List<DictionaryEntry> result = new ArrayList<DictionaryEntry>();
		List list = loadNotes();
		if (list != null) {
			for (Object o : list) {
				// Elements of any other type in the stored list are dropped.
				if (o instanceof DictionaryEntry) {
					result.add((DictionaryEntry) o);
				}
			}
		}
		return result;
	}

	public boolean saveNotes(List notes) {
		// The list is copied into an ArrayList before writing, so an ArrayList is stored whatever
		// list type was passed.
		return notes != null && FileCache.writeObject(file(".list"), new ArrayList(notes));
	}
}
