/*
 * Dispatches work by the "type" extra of each start intent: 0 uploads the user's word data, 1
 * updates a Word's learning record, 2 counts an attempt on a ZhentiWord, and other values do
 * nothing. Types 1 and 2 run on the shared thread pool, type 0 on a progress-dialog async task.
 * The upload writes JSON from three tables into a temp folder, zips it and posts it. When the
 * reply holds a positive user id, it deletes the zip and calls updateAndDelete on word and book
 * status.
 */
package com.selvira.zz.service;

import android.content.Intent;
import android.os.IBinder;

import com.selvira.zz.MyApplication;
import com.selvira.zz.bean.Word;
import com.selvira.zz.bean.ZhentiWord;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBCompareWord;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWordBook;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.db.DBZhentiWord;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessageJsonLog;
import com.selvira.zz.manage.MJson;
import com.selvira.zz.manage.MultipleThread;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.io.File;

public class MainService extends BaseService {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent throws here and is caught, so the call still falls through to the
			// default start mode.
			int type = intent.getIntExtra("type", -1);
			if (type == 0) {
				new SynchronizeTask().execute();
			} else if (type == 1) {
				Word word = (Word) intent.getSerializableExtra("word");
				MultipleThread.getInstance().execute(new LearnTask(word));
			} else if (type == 2) {
				ZhentiWord word = (ZhentiWord) intent.getSerializableExtra("word");
				MultipleThread.getInstance().execute(new ZhentiTask(word));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public class LearnTask implements Runnable {
		private Word word;

		public LearnTask(Word word) {
			this.word = word;
		}

		@Override
		public void run() {
			// Words without a uid are ignored, since every record is stored per user.
			String uid = word.getUid();
			if (StrUtil.isNotBlank(uid)) {
				Word vocabulary = DBWordStatus.getInstance().getWordFromVocabulary(uid, word.getWord());
				word.setStatus(true);
				word.setLastTime(System.currentTimeMillis());
				if (vocabulary == null) {
					// A word with no vocabulary entry starts at degree 30, or 25 with one error if
					// answered wrong; period and times start at 1.
					int degree = 30;
					if (!word.isRight()) {
						degree -= 5;
						word.setErrorTimes(1);
					}
					word.setDegree(degree);
					word.setPeriod(1);
					word.setFirstTime(System.currentTimeMillis());
					word.setTimes(1);
				} else {
					// Example: an existing degree 40 becomes 50 on a right answer, or 35 on a
					// wrong one, which also adds one to the stored error count; times always grows
					// by one.
					int degree = vocabulary.getDegree();

					// The review period advances only when the word is a review word; otherwise
					// the incoming word's period is kept.
					if (DBWordStatus.getInstance().isReviewWord(uid, word.getWord())) {
						word.setPeriod(vocabulary.getPeriod() + 1);
					}

					if (word.isRight()) {
						degree += 10;
					} else {
						degree -= 5;
						word.setErrorTimes(vocabulary.getErrorTimes() + 1);
					}
					word.setTimes(vocabulary.getTimes() + 1);
					word.setDegree(degree);
				}

				// The clone gets cid "9998" and sync flag 1, then is written to status, used to
				// update the vocabulary entry, and logged as a learning record, in that order.
				vocabulary = word.clone();
				vocabulary.setCid("9998");
				vocabulary.setSynchronize(1);

				DBWordStatus.getInstance().addOrUpdate(vocabulary);

				DBWordStatus.getInstance().updateVocabulary(uid, vocabulary);

				DBLearningRecord.getInstance().insert(uid, vocabulary.getWord());
			}
		}

	}
	
	private class ZhentiTask implements Runnable {
		private ZhentiWord zhentiWord;

		private ZhentiTask(ZhentiWord zhentiWord) {
			this.zhentiWord = zhentiWord;
		}

		@Override
		public void run() {
			try {
				boolean isRight = zhentiWord.isRight();
				int times = zhentiWord.getTimes();
				int errorTimes = zhentiWord.getErrorTimes();
				times++;
				// Adds an error only for a wrong answer; 3 tries with 1 error become 4 and 1 after
				// a right answer, or 4 and 2 after a wrong one.
				errorTimes = errorTimes + (isRight ? 0 : 1);
				zhentiWord.setTimes(times);
				zhentiWord.setErrorTimes(errorTimes);
				DBZhentiWord.getInstance().update(zhentiWord);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class SynchronizeTask extends ProgressDialogAsyncTask<Void, Void, Boolean> {

		public SynchronizeTask() {
			super(MainService.this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;

			// Runs only on Wi-Fi with a non-blank uid; otherwise result stays false and no toast
			// is shown.
			if (Util.isWifi(MainService.this) && StrUtil.isNotBlank(uid)) {
				try {
					VoUser user = DBZZUser.getInstance().getUser(uid);

					File f = new File(Common.TEMPPATH, "syn");
					// Clears any earlier sync folder so only this run's JSON files go into the
					// archive.
					if (f.exists()) {
						FileUtil.deleteDirectory(f.getPath());
						f.mkdirs();
					} else {
						f.mkdirs();
					}

					DBUserWord.getInstance().writeSynJson(user.getUuid(), f.getPath());
					DBWordBook.getInstance().writeSynJson(user.getUuid(), f.getPath());
					DBCompareWord.getInstance().writeSynJson(user.getUuid(), f.getPath());

					// 本地zip
					FileUtil.dirCompressZip(f);
					// The archive is read from the folder path with ".zip" appended.
					File file = new File(f.getPath() + ".zip");
					HttpRsp httpRsp = new HttpEngine(null).httpPostFile(new ReqMessageJsonLog(file.getPath(), true), Util.isCmwap(MyApplication.MYAPPLICATION), null);

					if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
						String json = Util.getStreamString(httpRsp.getRspBodyStream());
						long userId = MJson.uploadWords(json);
						// Local cleanup runs only for a positive user id; any reply with a body
						// still counts as success and gets the toast, and the zip is then kept.
						if (userId > 0) {
							file.delete();

							DBWordStatus.getInstance().updateAndDelete(uid);
							DBBookStatus.getInstance().updateAndDelete(uid);
						}
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				toast("同步完成");
			}
		}
	}

}
