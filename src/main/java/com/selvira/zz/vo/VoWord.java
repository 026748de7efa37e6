/*
 * Word record for study and testing: dictionary content such as phonetic, base meaning, help text
 * and picture, examples and etymology, plus per-test state in public fields. setWord derives
 * imgPath from CommonStatic.getWordFilePath and setHelppic derives helperPicName, so neither
 * derived value has its own setter. initTestArray resets a test round, random shuffles its order
 * and hasRight reports whether any type was passed. Parceling writes the whole object as one
 * Serializable, so every object it holds must itself be serializable.
 */
package com.selvira.zz.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvira.zz.bean.Zhenti;
import com.selvira.zz.common.CommonStatic;
import com.norretro.api.util.StrUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

@SuppressWarnings("serial")
public class VoWord implements Parcelable, Serializable{
	
	/**
	 * operate defaults to 0, which equals OPERATE_REMEMBER.
	 */
	public static final int OPERATE_FORGET = 1;
	public static final int OPERATE_REMEMBER = 0;
	public static final int OPERATE_HANDS = 2;
	
	/**
	 * initTestArray puts only EN, CN and HEARING in testArray; spelling is tracked apart, through
	 * canSpell, spellRight and firstSpellRight.
	 */
	public static final int TEST_TYPE_EN = 0;//英译中
	public static final int TEST_TYPE_CN = 1;//中译英
	public static final int TEST_TYPE_HEARING = 2;//听写
	public static final int TEST_TYPE_SPELL = 3;//拼写
	
	private int type = 0;
	private int answer= 0;
	private int right = 0;
	private int error = 0;
	private int operate = 0;
	
	/**
	 * Public and set directly by callers; initTestArray resets the two arrays and the spell fields
	 * but leaves testRights, testErrors and curTypeIndex as they are.
	 */
	public int testRights = 0;
	public int testErrors = 0;
	public int[] testArray = null;
	public int curTypeIndex = 0;
	public boolean[] testResultArray = null;
	public boolean spellRight = false;
	public boolean canSpell = false;
	public int firstSpellRight = 0;
	private String word = null;
	private String phonetic = null;
	private String base = null;
	private String imgPath = null;
	private String helptxt = null;
	private String helppic = null;
	private String studyStatus = null;
	private List<VoExample> examples = null;
	private String baseShort = null;
	private String englishToEnglish = null;
	private List<Zhenti> zhentis;
	private int degree = 0;
	private String helperPicName = null;
	private int syn = 0;
	private String prefix = null;
	private String suffix = null;
	private String etyma = null;
	
	public VoWord(){
	}
	
	public VoWord(String word, String phonetic, String base, String helptxt,
			String helppic, String baseShort,
			String englishToEnglish, int syn, String etyma) {
		super();
		this.word = word;
		this.phonetic = phonetic;
		this.base = base;
		this.helptxt = helptxt;
		this.helppic = helppic;
		this.baseShort = baseShort;
		this.englishToEnglish = englishToEnglish;
		this.syn = syn;
		this.etyma = etyma;
	}

	public VoWord(String word, String phonetic, String base, String helptxt,
			String helppic, String baseShort,
			String englishToEnglish, String etyma) {
		// Delegates with syn set to 0.
		this(word, phonetic, base, helptxt, helppic, baseShort, englishToEnglish, 0, etyma);
	}
	
	public String getBaseShort() {
		return baseShort;
	}
	public void setBaseShort(String baseShort) {
		this.baseShort = baseShort;
	}
	public String getEnglishToEnglish() {
		return englishToEnglish;
	}
	public void setEnglishToEnglish(String englishToEnglish) {
		this.englishToEnglish = englishToEnglish;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
		// imgPath changes only for non-blank words, so a blank or null word keeps the previous
		// path. The constructors assign word directly, leaving imgPath null until setWord is
		// called.
		if(StrUtil.isNotBlank(word)){
			this.imgPath = CommonStatic.getWordFilePath(word, true);
		}
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	public int getRight() {
		return right;
	}
	public void setRight(int right) {
		this.right = right;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public String getPhonetic() {
		return phonetic;
	}
	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}
	public String getBase() {
		return base;
	}
	public void setBase(String base) {
		this.base = base;
	}
	public String getHelptxt() {
		return helptxt;
	}
	public void setHelptxt(String helptxt) {
		this.helptxt = helptxt;
	}
	public String getHelppic() {
		return helppic;
	}
	public void setHelppic(String helppic) {
		this.helppic = helppic;
		// helperPicName becomes the text after the last '/': "a/b.png" gives idx 1 and "b.png".
		// "/b.png" (idx 0), "a/" (slash last), a name with no slash or a null helppic keep the
		// previous name.
		if(helppic != null){
			int idx = helppic.lastIndexOf('/');
			if(idx > 0 && idx < helppic.length() - 1){
				this.helperPicName = helppic.substring(idx + 1);
			}
		}
	}
	public List<VoExample> getExamples() {
		return examples;
	}
	public void setExamples(List<VoExample> examples) {
		this.examples = examples;
	}
	/**
	 * 真题例句，没有时为 null
	 */
	public List<Zhenti> getZhentis() {
		return zhentis;
	}
	/**
	 * examples 换成学习页用的例句：英文、中文，读音地址(pron)和读音文件(pronpath)
	 */
	public List<ExampleSentence> getSentences() {
		// Returns null rather than an empty list when examples is null, and skips null entries, so
		// the list may be shorter than examples. The English text fills both sentence and english,
		// and pronpath fills the audio name, file and path.
		if (examples == null) {
			return null;
		}
		List<ExampleSentence> sentences = new java.util.ArrayList<ExampleSentence>();
		for (VoExample example : examples) {
			if (example == null) {
				continue;
			}
			ExampleSentence sentence = new ExampleSentence();
			sentence.setSentence(example.getEnglish());
			sentence.setEnglish(example.getEnglish());
			sentence.setChinese(example.getChinese());
			sentence.setAudioUrl(example.getPron());
			sentence.setAudioName(example.getPronpath());
			sentence.setAudioFile(example.getPronpath());
			sentence.setAudioPath(example.getPronpath());
			sentences.add(sentence);
		}
		return sentences;
	}
	public String getImgPath() {
		return imgPath;
	}
	public String getHelperPicName() {
		return helperPicName;
	}
	
	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public int getSyn() {
		return syn;
	}

	public void setSyn(int syn) {
		this.syn = syn;
	}

	public int getOperate() {
		return operate;
	}

	public void setOperate(int operate) {
		this.operate = operate;
	}

	/**
	 * Always three types in the order EN, CN, HEARING, each result false; call random afterwards
	 * for a shuffled order. canSpell is true only when word is non-null and StrUtil.isEnLetter
	 * accepts it.
	 */
	public void initTestArray(){
		testArray = new int[]{
				TEST_TYPE_EN,
				TEST_TYPE_CN,
				TEST_TYPE_HEARING
		};
		testResultArray = new boolean[]{
				false,
				false,
				false
		};
		if(this.word != null && StrUtil.isEnLetter(StrUtil.nvl(this.word))){
			canSpell = true;
		}else{
			canSpell = false;
		}
		spellRight = false;
		firstSpellRight = 0;
	}
	
	
	/**
	 * False when testResultArray is null or every entry is false, so it is false straight after
	 * initTestArray until a caller marks a type passed.
	 */
	public boolean hasRight(){
		if (testResultArray != null) {
			for(int i = 0; i < testResultArray.length; i++){
				if(testResultArray[i]){
					return true;
				}
			}
		}
		return false;
	}
	
	void swap(int[] a, int i, int j)
    {
        int temp = a[i];
        a[i] = a[j];
        a[j] = temp;
    }

    /**
     * Fisher–Yates shuffle: for each i from the length down to 2, index i-1 swaps with a random
     * index below i. For three types that is nextInt(3) for slot 2, then nextInt(2) for slot 1,
     * giving each of the 6 orders equal chance. A null testArray is left alone.
     */
    void random()
    {
    	if (testArray != null) {
    		Random rand = new Random();
            for (int i = testArray.length; i > 1; i--)
                swap(testArray, i - 1, rand.nextInt(i));
		}
       
    }

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getEtyma() {
		return etyma;
	}

	public void setEtyma(String etyma) {
		this.etyma = etyma;
	}

	public String getStudyStatus() {
		return studyStatus;
	}

	public void setStudyStatus(String studyStatus) {
		this.studyStatus = studyStatus;
	}
	
	/**
	 * Equality rests on word alone, so two VoWords with the same word text are equal whatever
	 * their other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {
		VoWord vw = (VoWord) obj;
		return this.word.equals(vw.getWord());
	}

	@Override
	public int hashCode() {
		// result ends as word.hashCode(), matching equals, which compares word alone.
		int result = 17;
		result = word.hashCode();
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The object goes into the parcel as one Serializable; CREATOR reads it back with
		// readSerializable and a cast, so both sides must change together.
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<VoWord> CREATOR = new Parcelable.Creator<VoWord>() {  
        public VoWord createFromParcel(Parcel source) {  
            return (VoWord) source.readSerializable();
        }   
        
        // Plain array for the Parcelable framework; its entries start null.
        public VoWord[] newArray(int size) {   
            return new VoWord[size];   
        }   
    };
}
