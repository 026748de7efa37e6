/*
 * Manages the word shown on the lock screen: a screen-on receiver kept in LockScreenService's
 * static field, and a chosen word serialized to a per-user file. writeLockScreenWord picks a word
 * from the database or else from the bundled JSON asset, then writes the file; readLockScreenWord
 * returns the file's word and falls back to writing one. Both methods are static synchronized, so
 * they share the class lock.
 */
package com.selvira.zz.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvira.zz.bean.Word;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.service.LockScreenService;
import com.selvira.zz.sp.SPLockScreen;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LockScreenUtil {

	public static void register(Context context){
		// The static field keeps a second receiver from being registered.
		if (LockScreenService.lockScreenReceiver == null) {
			LockScreenService.lockScreenReceiver = new LockScreenService.LockScreenReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.setPriority(1000);//设置优先级
			context.registerReceiver(LockScreenService.lockScreenReceiver, filter);
		}
	}

	public static void unregister(Context context){
		if(LockScreenService.lockScreenReceiver != null){
			context.unregisterReceiver(LockScreenService.lockScreenReceiver);
		}
		// Cleared unconditionally, so a later register call creates and registers a new receiver.
		LockScreenService.lockScreenReceiver = null;
	}

	public static synchronized Word writeLockScreenWord(Context context){
		Word word = null;
		String uid = MDataBase.UID;
		String cid = SPLockScreen.get().getVocabulary();
		String path = null;
		if(StrUtil.isNotBlank(uid)){
			path = Common.USERPATH+"/"+uid+"/lockscreen/lockscreen_word.dat";
			// Database words are used only when the user has more than 10, that is, at least 11.
			if(DBWordStatus.getInstance().getCount(uid) > 10){
				//选择特定单词本中的词
				if(StrUtil.isNotBlank(cid)){
					word = DBWordStatus.getInstance().getLockScreenWord(uid, cid);
					//当某本单词下面没有符合条件的单词,选择全部的词
					if(word == null){
						word = DBWordStatus.getInstance().getLockScreenWord(uid);
						// Clearing the saved book sends later calls straight to all words.
						SPLockScreen.get().setVocabulary(null);
					} 
				} else {
					word = DBWordStatus.getInstance().getLockScreenWord(uid);
				}
			}
		} else {
			// With a blank uid the word always comes from the asset below.
			path = Common.USERPATH+"/default/lockscreen/lockscreen_word.dat";
		}

		if(word == null){
			// Needs at least two entries: the first becomes the word and the second its error
			// word; a null list from the loader makes shuffle throw.
			List<Word> words = getLockScreenWordsFromJson(context);
			Collections.shuffle(words);//对随机数据进行打乱
			word = words.get(0);
			word.setUid(StrUtil.isBlank(uid) ? "default" : uid);
			word.setCid("9998");
			word.setDegree(30);
			word.setPeriod(1);
			word.setLastTime(System.currentTimeMillis());
			word.setFirstTime(System.currentTimeMillis());
			word.setTimes(1);
			word.setStatus(true);
			word.setFlag(0);
			word.setErrorWord(words.get(1));
			// The asset word is saved to the database under the user, or under "default" when uid
			// is blank.
			DBWordStatus.getInstance().addOrUpdate(word);
		}

		if(word != null){
			FileUtil.writeObject(path, word);
		}

		return word;
	}

	public static synchronized Word readLockScreenWord(Context context){
		String uid = MDataBase.UID;
		String path = null;
		if(StrUtil.isNotBlank(uid)){
			path = Common.USERPATH+"/"+uid+"/lockscreen/lockscreen_word.dat";
		} else {
			path = Common.USERPATH+"/default/lockscreen/lockscreen_word.dat";
		}
		// A null result triggers writeLockScreenWord, which reenters the class lock already held
		// here.
		Word word = (Word)FileUtil.readObject(path);
		if(word == null){
			word = writeLockScreenWord(context);
		}
		return word;
	}

	public static List<Word> getLockScreenWordsFromJson(Context context){
		List<Word> words = new ArrayList<Word>();
		InputStream is = null;
		try {
			is = context.getAssets().open("data/life_word.json");
			String jsonStr = Util.getStreamString(is);
			JSONArray array = new JSONArray(jsonStr);
			// An empty array, like any exception while reading or parsing, yields null rather than
			// an empty list.
			if (array != null && array.length() > 0) {
				int len = array.length();
				for(int i = 0; i < len; i++){
					JSONObject object = array.optJSONObject(i);
					if (object != null) {
						Word word = new Word();
						word.setWord(object.optString("w"));
						word.setBase(object.optString("b"));
						word.setPhonetic(object.optString("pt"));
						word.setHelpText(object.optString("htxt"));
						word.setEnglishToEnglish(object.optString("e2e"));
						words.add(word);
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally{
			// The stream is closed on every path, including the early returns.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return words;
	}
}
