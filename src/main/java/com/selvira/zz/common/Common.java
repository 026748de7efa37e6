package com.selvira.zz.common;

import android.os.Environment;

import com.selvira.zz.util.Util;

public class Common {

	public static final String TAG = "ciguanjia";
	public static final String APP_CODE = "zz_002";

	/**
	 * These paths are resolved once, when the class loads, from the external storage directory at
	 * that moment.
	 */
	public static final String ROOTPATH = Environment
			.getExternalStorageDirectory().getPath() + "/selvira";

	public static final String COURSEPATH = ROOTPATH + "/course";

	public static final String DB_PATH = ROOTPATH + "/db";

	public static final String BACKUP_PATH = ROOTPATH + "/backup";

	public static final String OLD_AUDIOPATH = ROOTPATH + "/audio";

	/**
	 * 图片路径
	 */
	public static final String IMAGEPATH = ROOTPATH + "/image";

	/**
	 * 头像路径
	 */
	public static final String HEADPATH = IMAGEPATH + "/head";

	/**
	 * 单词图片路径
	 */
	public static final String WORDIMAGEPATH = IMAGEPATH + "/wordimage";
	
	public static final String WORDSCREENIMAGEPATH = WORDIMAGEPATH + "/wordscreenimage";

	/**
	 * 生词本图片路径
	 */
	public static final String WORDBOOKPATH = IMAGEPATH + "/wordbookimage";

	/**
	 * The system property zz.server points the app at another server (the stand-in server of
	 * stubs/stubserver on a loopback port); without it the old address stays.
	 */
	public static final String HOME_URL = System.getProperty("zz.server", "http://www.wordapp.example:80/ps/");

	/**
	 * Folder of the course packs of numeric course ids (<cid>/2.zip); the system property
	 * zz.book points it at another server (the stand-in server sets it), else the old address.
	 */
	public static final String BOOK_URL = System.getProperty("zz.book", "http://dict.example/ciguanjia_book_json/");

	/**
	 * The pronunciation service (voice.jsp?voice=<word>); the system property zz.voice points it
	 * at another server (the stand-in server sets it), else the old address.
	 */
	public static final String VOICE_URL = System.getProperty("zz.voice", "http://www.voice-service.example:80/ps/voice.jsp");

	/**
	 * Folder of the word pictures (<first letter>/<word>.png); the system property zz.picture
	 * points it at another server (the stand-in server sets it), else the old address.
	 */
	public static final String PICTURE_URL = System.getProperty("zz.picture", "http://word.norretro.net/wd/");

	/**
	 * Points to the same directory as DOWNLOADPATH.
	 */
	public static final String DownPATH = ROOTPATH + "/download";

	public static final String TEMPPATH = ROOTPATH + "/temp";

	public static final String ADPATH = ROOTPATH + "/salesad";

	public static final String LOG_PATE = ROOTPATH + "/log";

	public static final String CACHEPATH = ROOTPATH + "/cache";

	public static final String WORDMARKPATH = ROOTPATH + "/wordmark";

	public static final String PICTUREPATH = ROOTPATH + "/picture";

	public static final String DOWNLOADPATH = ROOTPATH + "/download";

	public static final String NOTEPATH = ROOTPATH + "/note";

	public static final String ZHENTIPATH = ROOTPATH + "/zhenti";

	public static final String FEEDBACKPATH = ROOTPATH + "/feedback";

	public static final String ETYMAPATH = ROOTPATH + "/etyma";

	public static final String SENTENCEPATH = ROOTPATH + "/sentence";

	public static final String ENGLISHTOENGLISHPATH = ROOTPATH
			+ "/englishtoenglish";

	public static final String USERPATH = ROOTPATH + "/user";

	public static final String ADVERTISEPATH = ROOTPATH + "/advertise";

	public static final String SOFTPATH = ROOTPATH + "/soft";

	public static final String ZE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/norretro";

	/**
	 * Audio lives under ZE_PATH, not ROOTPATH, and so differs from OLD_AUDIOPATH.
	 */
	public static final String AUDIOPATH = ZE_PATH + "/audio";

	public static long VERSION = 1;

	public static String WAP_URL = System.getProperty("zz.server") != null ? System.getProperty("zz.server")
			.replaceFirst("/ps/?$", "") : "http://3g.wordapp.example";

	public static final String VER = "17";

	public static int VERSIONCODE = 0;

	public static String VERSIONNAME = "";

	public static String TV = "6_";

	public static String IMEI = "";

	public static String MAC = "";

	public static String SR = "";

	public static String UA = "";

	public static String OS = "android_";

	public static String CLIENT = "";

	public static String CH = "fw-wordapp.example";

	/**
	 * Joins IMEI;MAC;APP_CODE, with a null part taken as empty, and hashes it with MD5For16. Both
	 * empty gives ";;zz_002" before hashing, so IMEI and MAC must be set first.
	 */
	public static void configClient() {
		String sRet = "";
		if (Common.IMEI != null) {
			sRet += Common.IMEI;
		}
		sRet += ";";
		if (Common.MAC != null) {
			sRet += Common.MAC;
		}
		sRet += ";";
		sRet += Common.APP_CODE;
		sRet = Util.MD5For16(sRet);
		Common.CLIENT = sRet;
	}
}
