/*
 * Builds SQL selection fragments as strings for word-status queries (per user and optionally per
 * cid, review due by a spaced-repetition schedule, study, hard, easy, sort order) and gathers
 * small UI and file helpers. The review conditions are composed from the normal condition plus the
 * curve-memory fragment, so a change to either alters every review query. Other helpers load the
 * bundled font, open the add-word dialog, write text backups and read the test setting with a
 * fallback.
 */
package com.selvira.zz.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.selvira.zz.bean.Word;
import com.selvira.zz.common.Common;
import com.selvira.zz.dialog.SelectBookDialog;
import com.selvira.zz.sp.SpSet;

import java.util.ArrayList;
import java.util.List;

public final class LearnUtil {

	/**
	 * Mastery threshold: review conditions keep words below it, and the easy condition takes words
	 * at or above it.
	 */
	public static final int DEGREE = 90;//回顾单词，熟练度要求

	/**
	 * Review candidates are non-deleted rows of the user, without flag 2, below DEGREE, and whose
	 * current period interval has elapsed since last_time.
	 */
	public static String getReviewCondition(String uid){
		StringBuilder condition = new StringBuilder();
		condition.append(getNormalCondition(uid)).append(" and ");//正常
		condition.append("flag!='2' and ");//没标记永不复习的
		condition.append("degree<'").append(DEGREE).append("' and ");//没达到熟练程度
		condition.append(getCurveMemory());
		return condition.toString();
	}

	/**
	 * Same as the single-argument form but also restricted to one cid.
	 */
	public static String getReviewCondition(String uid, String cid){
		StringBuilder condition = new StringBuilder();
		condition.append(getNormalCondition(uid, cid)).append(" and ");//正常
		condition.append("flag!='2' and ");//没标记永不复习的
		condition.append("degree<'").append(DEGREE).append("' and ");//没达到熟练程度
		condition.append(getCurveMemory());
		return condition.toString();
	}

	/**
	 * Base filter for a user's rows; rows whose sync is -1 are excluded from every query built
	 * from it.
	 */
	public static String getNormalCondition(String uid){
		StringBuilder condition = new StringBuilder();
		condition.append("uid='").append(uid).append("' and ");
		condition.append("sync!='").append("-1").append("'");
		return condition.toString();
	}

	public static String getNormalCondition(String uid, String cid){
		StringBuilder condition = new StringBuilder();
		condition.append("uid='").append(uid).append("' and ");
		condition.append("cid='").append(cid).append("' and ");
		condition.append("sync!='").append("-1").append("'");
		return condition.toString();
	}

	/**
	 * Words still being studied: status 1 or flag 0, wrapped in parentheses so it can be joined
	 * with and.
	 */
	public static String getStudyCondition(){
		StringBuilder condition = new StringBuilder();
		condition.append("(");
		condition.append("status='").append(1).append("' or ");
		condition.append("flag='").append(0).append("'");
		condition.append(")");
		return condition.toString();
	}

	/**
	 * Multiplying by 1.0 forces floating division in SQL, so 2 errors in 5 tries gives 0.4 and
	 * matches while 1 in 4 gives 0.25 and does not; flag 1 matches regardless.
	 */
	public static String getHardCondition(){
		StringBuilder condition = new StringBuilder();
		condition.append("(");
		condition.append("((error_times*1.0/times)>=").append("1.0/3").append(") or ");
		condition.append("flag='").append(1).append("'");
		condition.append(")");
		return condition.toString();
	}

	/**
	 * Easy words are those at or above DEGREE or carrying flag 2, the same flag the review
	 * conditions exclude.
	 */
	public static String getEasyCondition(){
		StringBuilder condition = new StringBuilder();
		condition.append("(");
		condition.append("degree>='").append(DEGREE).append("' or ");
		condition.append("flag='").append(2).append("'");
		condition.append(")");
		return condition.toString();
	}

	//记忆曲线的时间间隔
	public static String getCurveMemory(){
		// Interval i is the wait required for period i+1, from 5 minutes at period 1 up to 15 days
		// at period 8.
		long min = 1000 * 60;
		List<Long> diffTimes = new ArrayList<Long>();
		diffTimes.add(min * 5);
		diffTimes.add(min * 30);
		diffTimes.add(min * 60 * 12);
		diffTimes.add(min * 60 * 24);
		diffTimes.add(min * 60 * 24 * 2);
		diffTimes.add(min * 60 * 24 * 4);
		diffTimes.add(min * 60 * 24 * 7);
		diffTimes.add(min * 60 * 24 * 15);

		StringBuilder condition = new StringBuilder();
		condition.append("(");
		// One current time is used for every term so all intervals are measured from the same
		// instant; e.g. period 3 needs last_time at or before now minus 43,200,000 ms (12 hours).
		long currTime = System.currentTimeMillis();
		for(int i = 0; i < diffTimes.size(); i++){
			condition.append("period='").append(i + 1).append("' and last_time<='").append(currTime - diffTimes.get(i)).append("'");
			// Terms are joined with or, so a row matches when its own period's wait has passed;
			// periods outside 1 to 8 never match.
			if(i < diffTimes.size() - 1){
				condition.append(" or ");
			}
		}
		condition.append(")");
		return condition.toString();
	}

	//获取单词的词干
	public static String getShortBase(Word word){
		// Keeps only the text before the first newline; a base without a newline is returned
		// whole.
		return word.getBase().split("\n")[0];
	}

	public static Typeface getTypeface(Context context){
		// Loads the font from assets on every call, so callers styling many views should use
		// setTypeface, which loads it once.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/segoeui.ttf");
		return typeface;
	}

	/**
	 * Opens the book-selection dialog activity with the word and ids as extras; REORDER_TO_FRONT
	 * brings an existing instance forward instead of stacking a new one.
	 */
	public static void addWord(Context context, String uid, String cid, String word){
		Intent intent = new Intent(context, SelectBookDialog.class);
		intent.putExtra("word", word);
		intent.putExtra("uid", uid);
		intent.putExtra("cid", cid);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	public static void addWord(Context context, String uid, String word){
		// Passes a null cid, so the dialog receives no cid extra value.
		addWord(context, uid, null, word);
	}

	/**
	 * Writes one word per line to a file named after the current timestamp under the backup path;
	 * a null list writes nothing, while an empty list still passes an empty string to
	 * FileUtil.writeFile.
	 */
	public static void backup(List<String> words){
		if(words != null){
			StringBuilder sb =new StringBuilder();
			for(String word : words){
				sb.append(word).append("\n");
			}
			String fileName = Common.BACKUP_PATH+"/"+DateUtil.format("yyyy-MM-dd HH:mm:ss",System.currentTimeMillis())+".txt";
			FileUtil.writeFile(fileName, sb.toString());
		}
	}

	public static void backup(String string){
		List<String> words=new ArrayList<String>();
		words.add(string);
		backup(words);
	}

	/**
	 * A null varargs array becomes an empty list, which still reaches the list overload.
	 */
	public static void backup(String ...string){
		List<String> words=new ArrayList<String>();
		if(string!=null){
			for(String str:string){
				words.add(str);
			}
		}
		backup(words);
	}

	public static void setTypeface(Context context, TextView ...textViews){
		Typeface typeface = getTypeface(context);
		// A null or empty array leaves nothing to style, though the font has already been loaded.
		if(textViews != null && textViews.length > 0){
			for(TextView textView : textViews){
				textView.setTypeface(typeface);
			}
		}
	}

	/**
	 * Produces a parenthesized subselect of the distinct words for one user and cid, ready to be
	 * embedded where a subquery is expected.
	 */
	public static String getDistinctWordCondition(String uid, String cid){
		StringBuilder condition = new StringBuilder();
		condition.append("(");
		condition.append("select distinct word from word_status where ");
		condition.append("uid='").append(uid).append("' and ");
		condition.append("cid='").append(cid).append("'");
		condition.append(")");
		return condition.toString();
	}

	/**
	 * Maps the stored sort preference to an ORDER BY clause that includes the keywords; 0 or any
	 * value outside 1 to 10 falls back to alphabetical ascending.
	 */
	public static String getSortOrder(){
		StringBuilder sortOrder = new StringBuilder();
		sortOrder.append("order by ");
		int sort = SpSet.get().getSort();
		switch (sort) {
		case 1:
			sortOrder.append("word desc");
			break;
		case 2:
			sortOrder.append("random()");
			break;
		case 3:
			sortOrder.append("times asc");
			break;
		case 4:
			sortOrder.append("times desc");
			break;
		case 5:
			sortOrder.append("error_times asc");
			break;
		case 6:
			sortOrder.append("error_times desc");
			break;
		case 7:
			sortOrder.append("last_time asc");
			break;
		case 8:
			sortOrder.append("last_time desc");
			break;
		case 9:
			sortOrder.append("degree asc");
			break;
		case 10:
			sortOrder.append("degree desc");
			break;
		default:
			sortOrder.append("word asc");
			break;
		}
		return sortOrder.toString();
	}

	public static String getTestSetting(){
		String setting = null;
		// Any exception while reading, including a null setting, or a value not matching the
		// four-character pattern resets it to 1000 and saves that back, so later calls read the
		// default.
		try {
			setting = SpSet.get().getTestSetting();
			if(!setting.matches("[0,1]{4}")){
				throw new Exception();
			}
		} catch (Exception e) {
			setting = "1000";
			SpSet.get().setTestSetting(setting);
		}
		return setting;
	}


}
