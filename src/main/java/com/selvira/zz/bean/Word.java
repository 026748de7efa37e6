/*
 * Holds one row of word_status plus the state of a study or test session, with the stored columns
 * first and the session fields after them. Words are written with Java serialization, so anything
 * reachable from a word is written with it. clone gives a shallow copy that shares the nested
 * objects. Equality and hashing look only at the word string, so two rows with the same spelling
 * but a different uid or cid count as one element in a hash set or map.
 */
package com.selvira.zz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单词（word_status表的一行，加上学习时用到的状态）
 * Serializable: words go through Bundles, Intents and FileUtil.writeObject, so every field type
 * (Sentence, Note, Zhenti, Word) must be serializable too.
 */
public class Word implements Serializable, Cloneable {

	/**
	 * Fixed at 1 so that objects already written by FileUtil.writeObject still read back after
	 * compatible field changes; changing it makes those stored objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String cid;
	private String word;
	private String base;
	private String phonetic;
	private String englishToEnglish;
	private String helpText;
	/**
	 * 熟悉程度
	 */
	private int degree;
	/**
	 * 记忆曲线周期
	 */
	private int period;
	private int times;
	private int errorTimes;
	private int flag;
	private long lastTime;
	private long firstTime;
	/**
	 * status列为1时表示已学过
	 */
	private boolean status;
	private int synchronize;

	/**
	 * 以下是学习/测试时的状态，不入库
	 */
	private boolean study;
	private boolean right;
	private int mode;
	private Sentence sentence;
	private Note note;
	private Zhenti zhenti;
	/**
	 * Holds further Word objects, so serializing one word also writes every word in this list and,
	 * through them, their own lists.
	 */
	private List<Word> others;
	/**
	 * Written along with this word when it is serialized; a chain that leads back to an earlier
	 * word is still written only once, because Java serialization tracks object identity.
	 */
	private Word errorWord;

	/**
	 * The fields start as null, 0 or false until the setters fill them.
	 */
	public Word() {
	}

	/**
	 * A shallow copy: sentence, note, zhenti, others and errorWord are shared with the original.
	 */
	@Override
	public Word clone() {
		try {
			// super.clone copies every field value as it is, including the references to the
			// nested objects and the list.
			return (Word) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone does not throw here; this only turns
			// the checked exception into an unchecked one.
			throw new AssertionError(e);
		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getEnglishToEnglish() {
		return englishToEnglish;
	}

	public void setEnglishToEnglish(String englishToEnglish) {
		this.englishToEnglish = englishToEnglish;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getErrorTimes() {
		return errorTimes;
	}

	public void setErrorTimes(int errorTimes) {
		this.errorTimes = errorTimes;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public long getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getSynchronize() {
		return synchronize;
	}

	public void setSynchronize(int synchronize) {
		this.synchronize = synchronize;
	}

	public boolean isStudy() {
		return study;
	}

	public void setStudy(boolean study) {
		this.study = study;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Sentence getSentence() {
		return sentence;
	}

	public void setSentence(Sentence sentence) {
		this.sentence = sentence;
	}

	public Note getNote() {
		return note;
	}

	public void setNote(Note note) {
		this.note = note;
	}

	public Zhenti getZhenti() {
		return zhenti;
	}

	public void setZhenti(Zhenti zhenti) {
		this.zhenti = zhenti;
	}

	public List<Word> getOthers() {
		return others;
	}

	public void setOthers(List<Word> others) {
		this.others = others;
	}

	public Word getErrorWord() {
		return errorWord;
	}

	public void setErrorWord(Word errorWord) {
		this.errorWord = errorWord;
	}

	/**
	 * Two words are equal when their word strings are equal, so a HashSet of results holds each
	 * word once.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof is also false for null, so equals(null) returns false.
		if (!(o instanceof Word)) {
			return false;
		}
		// uid, cid, the counters and the session state are ignored, so only the spelling decides
		// equality.
		String other = ((Word) o).getWord();
		return word == null ? other == null : word.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null word hashes to 0, and equals treats two null words as equal.
		return word == null ? 0 : word.hashCode();
	}
}
