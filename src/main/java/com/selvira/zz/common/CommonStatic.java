/*
 * Preference names, fixed course ids, word list labels, default counts and mutable screen and
 * install state, plus helpers that build file paths. getWordFilePath puts a word's audio or
 * picture file in a subfolder named after its first ASCII letter under Common.AUDIOPATH.
 * getExampleAudioFilename names example audio by FileUtil.md5file of the text.
 * getWordBookImagePath creates the word book image folder when it is absent before returning a
 * file path in it.
 */
package com.selvira.zz.common;

import com.selvira.zz.util.FileUtil;
import com.norretro.api.util.StrUtil;

import java.io.File;

public class CommonStatic {

	public static final String PREFERENCES = "AlarmClock";
	public static final String PREF_CLOCK_FACE = "face";
	
	// 默认生词本名称
	public static final String DEFWORDBOOK_TITLE = "默认生词本";
	public static final String DEFWORDBOOK_CID = "def_wordbook_10001";
	//生词本卡片背景CID
	public static final String IMAGECID = "10000";
	//旧版本的生词本
	public static final String OLD_VER_WORDBOOKCID = "9999";
	//我的单词
	public static final String MYWORDSCID = "9998";
	
	/**
	 * The mark values are not in declaration order: handed is 2, studied 3, course 4.
	 */
	public static final int TOTAL_VOCABINARY_MARK = 0;
	public static final int TOTAL_REVIEW_MARK = 1;
	public static final int COURSE_MARK = 4;
	public static final int STUDYED_MARK = 3;
	public static final int HANDED_MARK = 2;

	// 生词本标记类型
	public static final String WORD_ALL = "所有单词";
	
	public static final String WORD_VOCABINARY = "总词汇";
	public static final String WORD_ALL_REVIEW = "总复习";
	public static final String WORD_TODAY = "今日新单词";
	public static final String WORD_STUDY = "已学习单词";
	public static final String WORD_REVIEW = "复习单词";	
	public static final String WORD_HAND = "已掌握单词";		
	

	
	//生活常用词汇
	public static final String LIFE_WORD_CID = "10000052";
	public static final String LIFE_WORD_TITLE = "生活常用词汇";
		
	public static final String MEMBER_VER = "3003";
	
	//默认需要复习的单词量
	public static final int DEF_NUM[] = { 5, 10, 15, 20, 25 };
	
	//MARK默认值
	public static final int DEF_WORD_MARK_NUM[] = { 50, 100, 150, 200, 0 };
	
	//默认删除掌握单词时记录的ADAPTER的默认值
	public static final int DEL_WORD_MARK_NUM_INDEX = 0;
	//默认ADAPTER的默认值
	public static final int DEF_NUM_INDEX = 1;
	
	//价格过低的错误码
	public static final int ERR_PRICE_LOW = -2000;
	
	//默认MARK下的设置值
	public static int WORD_NUM = DEF_NUM[DEF_NUM_INDEX];
	
	/**
	 * Both current settings start at a default chosen by index: WORD_NUM is DEF_NUM[1] = 10 and
	 * WORD_MARK_NUM is DEF_WORD_MARK_NUM[0] = 50. Both are non-final and can be reassigned.
	 */
	public static int WORD_MARK_NUM = DEF_WORD_MARK_NUM[DEL_WORD_MARK_NUM_INDEX];
	
	// 性别
	public static final String SEX_MALE = "M";
	public static final String SEX_FEMALE = "F";

	// 邮箱结尾
	public static final String[] EMAIL_END = { "163.com", "qq.com", "gmail.com",
			"yahoo.com.cn", "sohu.com", "126.com", "sina.com", "hotmail.com" };

	/**
	 * These start as false, empty or zero and are plain statics shared by the whole process.
	 */
	public static boolean install = false;

	public static String tv = "";

	public static int screenW = 0;

	public static int screenH = 0;
	
	public static final int FEEDBACK_FT_SYSTEM = 1;
	public static final int FEEDBACK_FT_WORD = 2;
	

	/**
	 * Uses the first ASCII letter anywhere in the name, lowercased, as the subfolder. "Apple" with
	 * bPicFile false gives AUDIOPATH + "/a/Apple.mp3", and "3d" gives "/d/3d.mp3". A name with no
	 * ASCII letter has no subfolder, and a null name returns "".
	 */
	public static String getWordFilePath(String vowName, boolean bPicFile) {
		String sRet = "";
		if (vowName != null) {
			sRet += Common.AUDIOPATH;
		}
		if (vowName != null) {
			String str = vowName;
			// 以首个英文字母作为子目录
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// Upper and lower case take the same path, so "Apple" and "apple" share folder "a"
				// but keep their own file names.
				if ('A' <= c && 'Z' >= c) {
					sRet += "/";
					sRet += str.substring(i, i + 1).toLowerCase();
					break;
				}
				if ('a' <= c && 'z' >= c) {
					sRet += "/";
					sRet += str.substring(i, i + 1).toLowerCase();
					break;
				}
			}
			sRet += "/" + str;
			sRet += bPicFile ? ".pic" : ".mp3";
		}
		return sRet;
	}

	/**
	 * A blank name returns ""; otherwise the file is AUDIOPATH + "/example/" +
	 * FileUtil.md5file(name) + ".mp3", so the text itself never appears in the path.
	 */
	public static String getExampleAudioFilename(String name) {
		String result = "";
		if (StrUtil.isNotBlank(name)) {
			result += Common.AUDIOPATH;
			result += "/example";
			result += "/" + FileUtil.md5file(name) + ".mp3";
		}
		return result;
	}
	
	/**
	 * Creates the folder as a side effect and does not check the result of mkdirs; ".pic" is
	 * always appended to the given filename.
	 */
	public static String getWordBookImagePath(String filename){
		File dirfile = new File(Common.WORDBOOKPATH);
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}
		return Common.WORDBOOKPATH + "/" +filename + ".pic";
	}
}
