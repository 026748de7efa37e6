/*
 * Shared helpers that the word-study screens call to read and change the current user's record for
 * a word, format meanings for display and sharing, open the detail screen, show the share menu and
 * the pass hint, and count daily free trials. Every record read or write is keyed by
 * MDataBase.UID, so a call made before that id is set or after it changes touches another user's
 * rows and trial files. Word status goes through DBUserWord: isStudied checks that a row exists,
 * isMastered and updateWordRecord build on that row, and markWordKnown writes it and also logs the
 * word under today's date in DBLearningRecord. Free-trial counts are serialized Experience objects
 * in per-user .dat files; getTodayTimes refills them on the first read of each day and saveTimes
 * overwrites them.
 */
package com.selvira.zz.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.ui.ShareMenuLineDialog;
import com.selvira.zz.bean.Experience;
import com.selvira.zz.common.Common;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.WordBookDao;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.share.ShareUtil;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.study.WordDetailActivity;
import com.selvira.zz.vo.BilingualText;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBook;
import com.norretro.api.util.StrUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

/**
 * 学词页面(study/)共用的单词操作：生词本、学习状态、熟词、分享、每日免费体验次数、加载页的中英文句子。
 * 学习记录都按当前用户(MDataBase.UID)保存在主程序的用户单词表(DBUserWord)和学习记录(DBLearningRecord)里。
 */
public class WordUtils {

	/**
	 * 单词列表的分类名，下标就是分类号：0 全部，1 未学，2 已学，3 复习，4 难词，5 已掌握。
	 * 单词列表页的分类按钮显示的就是这些文字。
	 */
	public static final String[] CATEGORY_NAMES = { CommonStatic.WORD_ALL, "未学单词", CommonStatic.WORD_STUDY,
			CommonStatic.WORD_REVIEW, "难记单词", CommonStatic.WORD_HAND };

	/**
	 * 非会员每天的免费体验次数
	 */
	private static final int FREE_TIMES_PER_DAY = 2;

	/** 生词本里单词的分享用百度分享的 key */
	private static final String SHARE_APP_KEY = "YOUR_BAIDU_SHARE_KEY";

	/**
	 * 分类号对应的名字，超出范围时为"所有单词"
	 */
	public static String getCategoryName(int category) {
		// Out-of-range numbers fall back to index 0 instead of throwing, so both 6 and -1 give the
		// "all" name, while 5 gives the last entry.
		if (category < 0 || category >= CATEGORY_NAMES.length) {
			return CATEGORY_NAMES[0];
		}
		return CATEGORY_NAMES[category];
	}

	/**
	 * 当前用户的生词本里有没有这个单词
	 */
	public static boolean isInWordBook(String word) {
		// Blank input returns false without querying the database.
		if (StrUtil.isBlank(word)) {
			return false;
		}
		// The lookup is per user, so the same word in another user's book does not count.
		return WordBookDao.getInstance().findWord(MDataBase.UID, word) != null;
	}

	/**
	 * 当前用户学过这个单词(用户单词表里有记录)
	 */
	public static boolean isStudied(VoWord word) {
		if (word == null || StrUtil.isBlank(word.getWord())) {
			return false;
		}
		// Only the existence of a row is checked, whatever its flag or degree.
		return DBUserWord.getInstance().exist(MDataBase.UID, word.getWord());
	}

	/**
	 * 已掌握：熟悉度达到 LearnUtil.DEGREE(90)，或已被标为"太简单"
	 */
	public static boolean isMastered(VoWord word) {
		if (word == null || StrUtil.isBlank(word.getWord())) {
			return false;
		}
		String uid = MDataBase.UID;
		DBUserWord dao = DBUserWord.getInstance();
		// A word with no row counts as not mastered, and the degree and flag are never read for
		// it.
		if (!dao.exist(uid, word.getWord())) {
			return false;
		}
		// Either condition is enough: a word flagged easy counts as mastered even at degree 0, and
		// a degree at the threshold counts whatever the flag.
		return dao.getDegree(uid, word.getWord()) >= LearnUtil.DEGREE
				|| dao.getWordFlag(uid, word.getWord()) == DBUserWord.FLAG_EASY;
	}

	/**
	 * 释义显示成一行：各行去掉首尾空白后以空格相连
	 */
	public static String formatMeaning(String meaning) {
		if (meaning == null) {
			return "";
		}
		// The split is on \n only, and a trailing \r is removed by trim; for example " n.
		// apple\n\n  fruit " gives "n. apple fruit".
		String[] lines = meaning.split("\n");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() > 0) {
				// A space goes only between kept lines, so blank lines add no doubled spaces and
				// the result has no leading or trailing space; all-blank input yields "".
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(line);
			}
		}
		return sb.toString();
	}

	/**
	 * 选中的文字是不是这个单词的释义(原样、formatMeaning 之后，或简短释义)
	 */
	public static boolean isMeaningMatch(VoWord word, String text) {
		if (word == null || text == null) {
			return false;
		}
		String base = word.getBase();
		// The full meaning is tried in both its raw and one-line forms, so text copied from either
		// display matches.
		if (base != null && (text.equals(base) || text.equals(formatMeaning(base)))) {
			return true;
		}
		String baseShort = word.getBaseShort();
		// An empty short meaning is skipped; otherwise an empty selection would match any word
		// that has no short meaning.
		return baseShort != null && baseShort.length() > 0
				&& (text.equals(baseShort) || text.equals(formatMeaning(baseShort)));
	}

	/**
	 * 分享单词的文字：单词、音标和释义；shortMeaning 为 true 时用简短释义(没有时仍用完整释义)
	 */
	public static String getShareText(VoWord word, boolean shortMeaning) {
		// The text always starts with the prefix from ShareUtil; a null word yields only that
		// prefix.
		StringBuilder sb = new StringBuilder(ShareUtil.getWordShareText());
		if (word == null) {
			return sb.toString();
		}
		sb.append(StrUtil.nvl(word.getWord()));
		// The phonetic is bracketed only when not blank; for example "apple", "ˈæpl" and short
		// meaning "n. 苹果" give the prefix + "apple [ˈæpl] n. 苹果".
		if (StrUtil.isNotBlank(word.getPhonetic())) {
			sb.append(" [").append(word.getPhonetic()).append("]");
		}
		// If shortMeaning is true but the short meaning is blank, the full meaning is used; if
		// that is also blank, no meaning is appended.
		String meaning = shortMeaning && StrUtil.isNotBlank(word.getBaseShort()) ? word.getBaseShort() : word.getBase();
		if (StrUtil.isNotBlank(meaning)) {
			sb.append(" ").append(formatMeaning(meaning));
		}
		return sb.toString();
	}

	/**
	 * 弹出分享菜单分享这段文字，结果交给 listener
	 */
	public static void share(Activity activity, String text, ShareListener listener) {
		// A missing or finishing activity cannot host the popup, so the call returns without
		// showing anything and the listener gets no callback.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ShareContent content = new ShareContent();
		content.setContent(text);
		ShareMenuLineDialog dialog = new ShareMenuLineDialog(new BaiduSocialShare(SHARE_APP_KEY), activity,
				content, listener);
		// The menu is anchored to the bottom of the window's decor view, so the activity must
		// already have a window.
		dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 打开单词详情页(请求码 1015)；detail 为 true 时详情页返回时带回是否手工标为熟词("isHand")
	 */
	public static void showWordDetail(Activity activity, VoWord word, boolean detail) {
		if (activity == null || word == null) {
			return;
		}
		Intent intent = new Intent(activity, WordDetailActivity.class);
		Bundle bundle = new Bundle();
		// The keys "voword", "detail" and "new_word" must match what WordDetailActivity reads;
		// new_word is always false from here.
		bundle.putParcelable("voword", word);
		bundle.putBoolean("detail", detail);
		bundle.putBoolean("new_word", false);
		intent.putExtras(bundle);
		// REORDER_TO_FRONT brings an existing detail screen forward instead of stacking a second
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Callers must check request code 1015 in onActivityResult to catch the return.
		activity.startActivityForResult(intent, 1015);
	}

	/**
	 * 改当前用户这个单词的记录，参数为 -1 的列不变：flag 为 DBUserWord.FLAG_*，
	 * 还没有记录时先按答对记一条。
	 */
	public static boolean updateWordRecord(VoWord word, int flag, int degree, int times, int errorTimes) {
		if (word == null || StrUtil.isBlank(word.getWord())) {
			return false;
		}
		String uid = MDataBase.UID;
		DBUserWord dao = DBUserWord.getInstance();
		// A missing row is created first so that the update below has a row to change; it is
		// recorded as a correct answer with the given flag, or with FLAG_STUDY when flag is
		// negative.
		if (!dao.exist(uid, word.getWord())) {
			dao.addOrUpdate(uid, word.getWord(), true, flag >= 0 ? flag : DBUserWord.FLAG_STUDY);
		}
		ContentValues values = new ContentValues();
		// Any negative value leaves its column alone, so flag -1, degree 50, times -1 and
		// errorTimes 2 change only the degree and the error count.
		if (flag >= 0) {
			values.put(DBUserWord.COL_FLAG, flag);
		}
		if (degree >= 0) {
			values.put(DBUserWord.COL_DEGREE, degree);
		}
		if (times >= 0) {
			values.put(DBUserWord.COL_TIMES, times);
		}
		if (errorTimes >= 0) {
			values.put(DBUserWord.COL_ERROR_TIMES, errorTimes);
		}
		// When all four values are negative there is nothing to write, and true is returned even
		// if a row was just added above.
		if (values.size() == 0) {
			return true;
		}
		// The where clause matches both uid and word, so only the current user's row changes.
		return SQLUtil.update(DBUserWord.TB_NAME, values, DBUserWord.COL_UID + "=? and " + DBUserWord.COL_WORD + "=?",
				uid, word.getWord());
	}

	/**
	 * 保存这个单词的学习结果：手工标为熟词(OPERATE_HANDS)的熟悉度记满，其余按记住/忘记更新，
	 * 并记入今天的学习记录。熟悉度不分词书，wordBook 只是调用处的上下文。
	 */
	public static boolean markWordKnown(WordBook wordBook, VoWord word) {
		if (word == null || StrUtil.isBlank(word.getWord())) {
			return false;
		}
		String uid = MDataBase.UID;
		boolean ret;
		// OPERATE_HANDS is checked first; for any other value only OPERATE_REMEMBER counts as
		// remembered and everything else as forgotten.
		if (word.getOperate() == VoWord.OPERATE_HANDS) {
			ret = DBUserWord.getInstance().setHands(uid, word.getWord());
		} else {
			ret = DBUserWord.getInstance().addOrUpdate(uid, word.getWord(),
					word.getOperate() == VoWord.OPERATE_REMEMBER, DBUserWord.FLAG_STUDY);
		}
		// The learning record is added whatever ret is, keyed by the start of today from DateUtil.
		DBLearningRecord.getInstance().cheakAndAdd(DateUtil.getTodayCalendar().getTimeInMillis(), word.getWord(), uid);
		return ret;
	}

	/**
	 * 标为熟词后：藏起"太简单"按钮；第一次时用对话框说明去向，之后只给一个 Toast。
	 * where(词书名、词书 id 或用户 id)只是调用处的上下文。
	 */
	public static void showPassedHint(Activity activity, View passView, String where, String word) {
		// passView may be null when the screen has no such button.
		if (passView != null) {
			passView.setVisibility(View.INVISIBLE);
		}
		String msg = "\"" + StrUtil.nvl(word) + "\"已标为熟词";
		// The first-click flag is cleared before the dialog opens, so the long explanation appears
		// once and later marks get only the Toast.
		if (SpSet.get().isFirstClickPass()) {
			SpSet.get().setFirstClickPass();
			DialogUtils.showMessage(activity, msg + "，以后不再安排学习，可在\"" + CommonStatic.WORD_HAND + "\"里查看");
		} else {
			DialogUtils.showToast(activity, msg);
		}
	}

	/**
	 * 加载页显示的一句中英对照(assets/data/every.json 里随机一句，字段 en、cn)；读不到时为 null
	 */
	public static BilingualText getBilingualText(Context context) {
		if (context == null) {
			return null;
		}
		// Any read or parse failure, such as a missing asset or malformed JSON, is printed and
		// turns into null.
		try {
			String json = Util.getStreamString(context.getAssets().open("data/every.json"));
			JSONArray array = new JSONArray(json);
			// This guard is needed because nextInt(0) throws.
			if (array.length() == 0) {
				return null;
			}
			// If the element at the chosen index is not an object, the method returns null rather
			// than trying another index.
			JSONObject o = array.optJSONObject(new Random().nextInt(array.length()));
			if (o == null) {
				return null;
			}
			BilingualText text = new BilingualText();
			// optString gives "" for a missing key, so a found object always yields non-null
			// texts.
			text.setEnglish(o.optString("en"));
			text.setChinese(o.optString("cn"));
			return text;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 今天剩下的"vip趣味助记"免费体验次数(当前用户；和浏览页共用 Common.USERPATH 下的记录，每天重置为 2)
	 */
	public static int getFreeTimes() {
		// The file is named by the user id plus .dat under USERPATH, so each user has a separate
		// count.
		return getTodayTimes(Common.USERPATH + "/" + MDataBase.UID + ".dat");
	}

	/**
	 * 记下用过一次"vip趣味助记"后剩下的次数，time 为使用的时间
	 */
	public static void saveFreeTimes(long time, int times) {
		// This overwrites the file; if time is earlier than the start of today, the next read
		// resets the count.
		saveTimes(Common.USERPATH + "/" + MDataBase.UID + ".dat", time, times);
	}

	/**
	 * 今天剩下的"真题例句"免费体验次数(当前用户；和浏览页共用 Common.ZHENTIPATH 下的记录，每天重置为 2)
	 */
	public static int getZhentiFreeTimes() {
		// It works like getFreeTimes but uses a separate file under ZHENTIPATH, so the two trial
		// counts are independent.
		return getTodayTimes(Common.ZHENTIPATH + "/" + MDataBase.UID + ".dat");
	}

	/**
	 * 记录不在或是今天零点之前写的，就从今天起重新给 FREE_TIMES_PER_DAY 次
	 */
	private static int getTodayTimes(String path) {
		// The cast expects the file to hold an Experience object.
		Experience experience = (Experience) FileUtil.readObject(path);
		long today = DateUtil.getTodayCalendar().getTimeInMillis();
		// A record stamped before today's start, for example one from yesterday with 0 left, is
		// replaced by a fresh record with FREE_TIMES_PER_DAY (2); a record stamped today keeps its
		// remaining count.
		if (experience == null || experience.getLastTime() < today) {
			experience = new Experience();
			experience.setUid(MDataBase.UID);
			experience.setExperience(FREE_TIMES_PER_DAY);
			experience.setLastTime(today);
			FileUtil.writeObject(path, experience);
		}
		return experience.getExperience();
	}

	/**
	 * It replaces the whole record and clamps negative counts to 0, so saving -1 stores 0.
	 */
	private static void saveTimes(String path, long time, int times) {
		Experience experience = new Experience();
		experience.setUid(MDataBase.UID);
		experience.setExperience(times < 0 ? 0 : times);
		experience.setLastTime(time);
		FileUtil.writeObject(path, experience);
	}
}
