/*
 * Synchronizes one user's learning data with a server inside a progress dialog, in two phases.
 * First it writes the user's word, word-book and compare-word tables as JSON into a fresh
 * TEMPPATH/syn directory, zips it and posts the archive. Then it requests the list of service
 * packs, and downloads, unzips, parses and stores each one whose date is newer than the local
 * copy. All of this runs in the inner task's doInBackground, which reports progress as four
 * strings (title, message, progress, max) that onProgressUpdate turns into dialog state. A shared
 * stop flag, set through cancel(), is polled between steps, download chunks, files and per-word
 * inserts.
 */
package com.selvira.zz.dialog;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.selvira.zz.MyApplication;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.LearnRecord;
import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBCompareWord;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWordBook;
import com.selvira.zz.db.DBWordExample;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqFile;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.http.req.ReqMessageJsonLog;
import com.selvira.zz.manage.MJson;
import com.selvira.zz.message.MessageServicepack;
import com.selvira.zz.message.MessageUserword;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.transaction.BaseTransaction;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoServicepack;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The uid assigned in onCreate is not declared here, so it is inherited from
 * ProgressDialogActivity; the inner Transaction also passes it on to BaseTransaction.
 */
public class SynchronizeDataDialogActivity extends ProgressDialogActivity {

	/**
	 * Kept as a field so that cancel() can reach the running task and set its stop flag.
	 */
	private SynchronizeDataTaskProgressDialog synchronizeDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the "uid" extra is missing or blank, doInBackground skips all work, failed stays
		// false, and the user still sees the "完成" toast.
		uid = getIntent().getStringExtra("uid");
		synchronizeDataTask = new SynchronizeDataTaskProgressDialog();
		synchronizeDataTask.execute(uid);
	}

	@Override
	protected void confirm() {
	}

	@Override
	protected void cancel() {
		// This only sets a flag; the background work ends later, at the next place that checks it,
		// such as the next download chunk, the next file or the next word.
		synchronizeDataTask.stop();
	}

	/**
	 * Turns one JSON array from the "9998" pack into Words with status true, carrying learning
	 * state (ltt, de, flag, times, prd, err, ftt) as well as text. An empty array or a JSON error
	 * yields null rather than an empty list.
	 */
	private List<Word> getVocabulary(String json) {
		try {
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				List<Word> words = new ArrayList<Word>();
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws for an element that is not an object, which aborts the
					// whole parse and returns null.
					JSONObject value = array.getJSONObject(i);
					if (value != null) {
						Word vo = new Word();
						vo.setStatus(true);
						vo.setLastTime(value.optLong("ltt"));
						vo.setDegree(value.optInt("de"));
						vo.setFlag(value.optInt("flag"));
						vo.setTimes(value.optInt("times"));
						vo.setPeriod(value.optInt("prd"));
						vo.setErrorTimes(value.optInt("err"));
						vo.setWord(value.optString("w"));
						vo.setBase(value.optString("b"));
						vo.setHelpText(value.optString("htxt"));
						vo.setPhonetic(value.optString("pt"));
						vo.setFirstTime(value.optLong("ftt"));
						JSONArray jsonArray = value.optJSONArray("ex");
						if (jsonArray != null && jsonArray.length() > 0) {
							// Only the first entry of "ex" becomes the word's Sentence; any
							// further examples are ignored.
							JSONObject object = jsonArray.optJSONObject(0);
							Sentence sentence = new Sentence();
							sentence.setWord(vo.getWord());
							sentence.setEnglish(object.optString("en"));
							sentence.setChinese(object.optString("cn"));
							sentence.setUrl(object.optString("ep"));
							vo.setSentence(sentence);
						}
						words.add(vo);
					}
				}
				return words;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses packs other than "9998" into Words with status false, carrying only text fields and
	 * the "syn" value. It returns null on an empty array or on any exception.
	 */
	private List<Word> getWords(String json) {
		try {
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				List<Word> words = new ArrayList<Word>();
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject gives null for a non-object element, so the optString call
					// below throws, and the broad catch turns the whole file into null.
					JSONObject value = array.optJSONObject(i);
					Word vo = new Word();
					vo.setStatus(false);
					vo.setWord(value.optString("w"));
					vo.setBase(value.optString("b"));
					vo.setPhonetic(value.optString("pt"));
					vo.setHelpText(value.optString("htxt"));
					vo.setSynchronize(value.optInt("syn"));
					JSONArray jsonArray = value.optJSONArray("ex");
					if (jsonArray != null && jsonArray.length() > 0) {
						JSONObject object = jsonArray.optJSONObject(0);
						Sentence sentence = new Sentence();
						sentence.setWord(vo.getWord());
						sentence.setEnglish(object.optString("en"));
						sentence.setChinese(object.optString("cn"));
						sentence.setUrl(object.optString("ep"));
						vo.setSentence(sentence);
					}
					words.add(vo);
				}
				return words;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The task takes the uid as its only parameter and publishes String progress tuples; its
	 * result type is Void.
	 */
	private class SynchronizeDataTaskProgressDialog extends
			ProgressDialogAsyncTask<String, String, Void> {

		private boolean stop;
		/**
		 * Set only when doInBackground catches an exception. onPostExecute reads it to choose the
		 * toast text.
		 */
		private boolean failed;
		/**
		 * Built in onPreExecute with exactly two fraction digits, so a ratio of 0.1234 is shown as
		 * 12.34 percent.
		 */
		private NumberFormat numberFormat;

		public SynchronizeDataTaskProgressDialog() {
			super(SynchronizeDataDialogActivity.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			String uid = params[0];
			try {
				if (StrUtil.isNotBlank(uid)) {
					String title = "同步数据";
					String message = "正在同步数据,请稍等...";
					String progress = "0";
					String max = "100";
					// If no user is found, user.getUuid() below throws; the catch at the end then
					// marks the run as failed.
					VoUser user = DBZZUser.getInstance().getUser(uid);
					progress = "10";
					publishProgress(title, message, progress, max);
					// The directory is recreated empty on each run, so JSON left over from a
					// previous sync is never zipped again.
					File file = new File(Common.TEMPPATH, "syn");
					if (file.exists()) {
						FileUtil.deleteDirectory(file.getPath());
						file.mkdirs();
					} else {
						file.mkdirs();
					}
					progress = "30";
					publishProgress(title, message, progress, max);
					// All three exports write into the same directory and are keyed by the user's
					// uuid rather than the uid. Progress advances in fixed steps from 10 to 90.
					DBUserWord.getInstance().writeSynJson(user.getUuid(),
							file.getPath());
					progress = "50";
					publishProgress(title, message, progress, max);
					DBWordBook.getInstance().writeSynJson(user.getUuid(),
							file.getPath());
					progress = "70";
					publishProgress(title, message, progress, max);
					DBCompareWord.getInstance().writeSynJson(user.getUuid(),
							file.getPath());
					progress = "90";
					publishProgress(title, message, progress, max);
					FileUtil.dirCompressZip(file);
					// The code assumes that dirCompressZip creates the archive next to the
					// directory, as syn.zip.
					File zipFile = new File(file.getPath() + ".zip");
					if (!stop) {
						HttpRsp httpRsp = new HttpEngine(null).httpPostFile(
								new ReqMessageJsonLog(zipFile.getPath(), true),
								Util.isCmwap(MyApplication.MYAPPLICATION), null);
						progress = "100";
						publishProgress(title, message, progress, max);
						if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
							// Only a positive count from uploadWords deletes the zip and runs
							// updateAndDelete on the word and book status tables. A missing body
							// or a non-positive count leaves local state as it is, and phase two
							// still runs.
							long size = MJson.uploadWords(Util.getStreamString(httpRsp.getRspBodyStream()));
							if (size > 0) {
								zipFile.delete();
								DBWordStatus.getInstance().updateAndDelete(uid);
								DBBookStatus.getInstance().updateAndDelete(uid);
							}
						}
						// In phase two the request carries MessageUserword, dated with the "9998"
						// book's servicePack (0 if that book is absent), and MessageServicepack,
						// listing every local book.
						title = "个人课程";
						message = "正在获取个人课程列表,请稍等...";
						progress = "0";
						max = "100";
						publishProgress(title, message, progress, max);
						ReqMessage req = new ReqMessage(true);
						MessageUserword msgUserword = new MessageUserword();
						Book book = DBBookStatus.getInstance().getBook(uid,
								"9998");
						long date = book == null ? 0 : book.getServicePack();
						msgUserword.setDate(date);
						progress = "50";
						publishProgress(title, message, progress, max);
						req.addMessage(msgUserword);
						MessageServicepack messageServicepack = new MessageServicepack(
								true);
						List<Book> books = DBBookStatus.getInstance().getBooks(
								uid);
						messageServicepack.setDownloadList(books);
						req.addMessage(messageServicepack);
						if (!stop) {
							httpRsp = new HttpEngine(null).httpPost(req,
									Util.isCmwap(MyApplication.MYAPPLICATION));
							progress = "100";
							publishProgress(title, message, progress, max);
							if (httpRsp != null
									&& httpRsp.getRspBodyStream() != null) {
								List<VoServicepack> servicepacks = MJson
										.getServicepacks(Util
												.getStreamString(httpRsp
														.getRspBodyStream()));
								if (servicepacks != null
										&& !servicepacks.isEmpty()) {
									for (VoServicepack voServicepack : servicepacks) {
										if (voServicepack != null) {
											// A pack with status "-1" removes the local book row.
											// Any other pack is downloaded only when the local
											// servicePack is older; for example, local 100 and
											// server 120 triggers a download, while equal dates
											// skip it.
											if (StringUtil.equals("-1",
													voServicepack.getStatus())) {
												DBBookStatus.getInstance()
														.delete(uid,
																voServicepack
																		.getCid());
											} else {
												date = voServicepack.getDate();
												long servicePack = 0;
												Book temp = DBBookStatus
														.getInstance().getBook(
																uid,
																voServicepack
																		.getCid());
												if (temp != null) {
													servicePack = temp
															.getServicePack();
												}
												// A pack with no local book counts as servicePack 0.
												// unzip runs only after a successful download, and
												// its result is not checked.
												if (servicePack < date) {
													if (download(voServicepack)) {
														unzip(voServicepack);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception in either phase sets failed. Steps that completed before the
				// exception are not undone here.
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			SynchronizeDataDialogActivity.this.setTitle("同步数据");
			SynchronizeDataDialogActivity.this.setMessage("正在同步数据,请稍等...");
			// The maximum starts at 0 until the first publishProgress supplies real numbers.
			SynchronizeDataDialogActivity.this.setProgressMax(0);
			SynchronizeDataDialogActivity.this.setProgressValue(0);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Util.toast(SynchronizeDataDialogActivity.this, failed ? "同步失败" : "完成");
			// The activity closes after every run, whether or not it succeeded.
			SynchronizeDataDialogActivity.this.finish();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] is the title, values[1] the message, values[2] the progress and values[3]
			// the maximum. Both numbers must be integer strings, or parseInt throws on the UI
			// thread.
			SynchronizeDataDialogActivity.this.setTitle(values[0]);
			SynchronizeDataDialogActivity.this.setMessage(values[1]);
			SynchronizeDataDialogActivity.this.setProgressMax(Integer
					.parseInt(values[3]));
			SynchronizeDataDialogActivity.this.setProgressValue(Integer
					.parseInt(values[2]));
		}

		/**
		 * A purely numeric cid other than "9998" gets a fixed URL ending in "<cid>/2.zip". Any
		 * other cid, including "9998", uses the pack's own url.
		 */
		private String getDownloadUrl(VoServicepack voServicepack) {
			String cid = voServicepack.getCid();
			String url = "";
			if (cid.matches("\\d+") && !StrUtil.equals(cid, "9998")) {
				url = "http://word.wordbook.example/ciguanjia_book_json/"
						+ voServicepack.getCid() + "/" + 2 + ".zip";
			} else {
				url = voServicepack.getUrl();
			}
			return url;
		}

		/**
		 * Mirrors getDownloadUrl's choice: for example, cid "123" saves to TEMPPATH/123/2.zip, and
		 * other cids save under the last path segment of their url. unzip locates the archive
		 * through this method, so the two must agree.
		 */
		private String getSavePath(VoServicepack voServicepack) {
			String cid = voServicepack.getCid();
			String path = "";
			if (cid.matches("\\d+") && !StrUtil.equals(cid, "9998")) {
				path = Common.TEMPPATH + "/" + voServicepack.getCid() + "/"
						+ 2 + ".zip";
			} else {
				path = Common.TEMPPATH
						+ "/"
						+ StrUtil
								.substringAfterLast(voServicepack.getUrl(), "/");
			}
			return path;
		}

		private boolean download(VoServicepack voServicepack) {
			String text = voServicepack.getTitle();
			if (stop) {
				return false;
			}
			String title = text;
			String message = "等待下载";
			String progress = "0";
			String max = "0";
			publishProgress(title, message, progress, max);
			// Clears the temp directory before each download, so earlier downloaded archives do
			// not accumulate there.
			FileUtil.delAllFile(Common.TEMPPATH);
			File file = new File(getSavePath(voServicepack));
			String url = getDownloadUrl(voServicepack);
			InputStream inputStream = null;
			RandomAccessFile fos = null;
			try {
				// An existing file is removed, so the file size used as fromPos refers to a file
				// that no longer exists.
				if (file.exists()) {
					file.delete();
				}
				ReqFile reqFile = new ReqFile();
				reqFile.setUrl(url);
				reqFile.setPath(file.getPath());
				reqFile.fromPos = FileUtil.size(file.getPath());
				HttpRsp httpRsp = new HttpEngine(null).httpGet(reqFile,
						Util.isCmwap(MyApplication.MYAPPLICATION), true);
				// Bytes are written only when the reported start position is below the total
				// length; otherwise the method falls through to false. A length beyond int range
				// makes parseInt throw, which the catch handles by deleting the file and returning
				// false.
				if (httpRsp != null) {
					progress = String.valueOf(httpRsp.getFormPos());
					max = String.valueOf(httpRsp.getTotalLength());
					if (Integer.parseInt(progress) < Integer.parseInt(max)) {
						message = "已下载:"
								+ numberFormat
										.format(1.0 * Integer
												.parseInt(progress)
												/ Integer.parseInt(max));
						publishProgress(title, message, progress, max);
						inputStream = httpRsp.getRspBodyStream();
						if (!file.exists()) {
							FileUtil.createNewFile(file.getPath());
						}
						// The "rwd" mode writes content synchronously, and seek places the body at
						// the start position the server reported.
						fos = new RandomAccessFile(file, "rwd");
						fos.seek(httpRsp.getFormPos());
						int len = 0;
						// Each 100 KB read advances the progress by its length; for example,
						// 204800 of 1024000 bytes shows as 20.00 percent.
						byte[] buffer = new byte[100 * 1024];
						// The loop ends when read returns 0 or -1 or when stop becomes set, after
						// which the method returns true.
						while (((len = inputStream.read(buffer)) > 0)
								&& !stop) {
							if (stop) {
								return false;
							}
							progress = String.valueOf(Integer.parseInt(progress)+len);
							fos.write(buffer, 0, len);
							message = "已下载:"
									+ numberFormat
											.format(1.0 * Integer
													.parseInt(progress)
													/ Integer.parseInt(max));
							publishProgress(title, message, progress, max);
						}
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A partial file is removed, so unzip's existence check fails for this pack.
				if (file.exists()) {
					file.delete();
				}
			} finally {
				// Both streams are closed on every exit path, including the early returns inside
				// the loop.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}

		/**
		 * Extracts the pack into TEMPPATH/json and parses every top-level plain file: with
		 * getVocabulary for "9998" and with getWords otherwise. It then stores all the words in
		 * one SQLUtil.transaction and returns that result. Stop, a missing archive, a failed
		 * extraction, an empty directory or any exception gives false.
		 */
		private boolean unzip(VoServicepack voServicepack) {
			String text = voServicepack.getTitle();
			if (stop) {
				return false;
			}
			try {
				String title = text;
				String message = "等待解压";
				String progress = "0";
				String max = "100";
				publishProgress(title, message, progress, max);
				File file = new File(getSavePath(voServicepack));
				if (file == null || !file.exists()) {
					return false;
				}
				String path = Common.TEMPPATH + "/json";
				File directory = new File(path);
				// The json directory is cleared so files from the previous pack are not parsed
				// again.
				if (directory.exists() && directory.isDirectory()) {
					FileUtil.deleteDirectory(path);
				}
				message = "正在解压...";
				publishProgress(title, message, progress, max);
				if (!MJson.unzip(file, path)) {
					return false;
				}
				directory = new File(path);
				if (directory == null || !directory.exists()) {
					return false;
				}
				message = "解压成功";
				progress = "100";
				publishProgress(title, message, progress, max);
				List<Word> words = new ArrayList<Word>();
				File[] files = directory.listFiles();
				if (files != null && files.length > 0) {
					message = "等待入库";
					progress = "0";
					publishProgress(title, message, progress, max);
					// Stop is checked before each file, and subdirectories are skipped.
					for (File file2 : files) {
						if (stop) {
							return false;
						}
						if (file2 != null && file2.exists() && file2.isFile()) {
							if (StrUtil.equals(voServicepack.getCid(), "9998")) {
								// A file whose parse returns null makes addAll throw; the catch
								// below turns that into false for the whole pack, and no rows are
								// written.
								words.addAll(getVocabulary(Util
										.getStreamString(new FileInputStream(
												file2))));
							} else {
								words.addAll(getWords(Util
										.getStreamString(new FileInputStream(
												file2))));
							}
						}
					}
					// The extracted JSON is removed before the database work, because the words
					// are already held in memory.
					FileUtil.deleteDirectory(path);
					message = "开始单词入库";
					publishProgress(title, message, progress, max);
					return SQLUtil.transaction((new Transaction(
							SynchronizeDataDialogActivity.this.uid,
							voServicepack, words)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Carries the parsed words and their pack into the transaction callback. onComplete
		 * receives the open database from SQLUtil.transaction.
		 */
		private class Transaction extends BaseTransaction {
			private List<Word> words;
			private VoServicepack voServicepack;

			private Transaction(String uid, VoServicepack servicepack,
					List<Word> words) {
				super(uid);
				this.words = words;
				voServicepack = servicepack;
			}

			@Override
			public void onComplete(SQLiteDatabase db) {
				super.onComplete(db);
				String title = voServicepack.getTitle();
				String message = "等待数据刷新,请稍等...";
				String progress = "100";
				String max = "100";
				String cid = voServicepack.getCid();
				if (words != null && !words.isEmpty()) {
					max = String.valueOf(words.size());
					progress = "0";
					if (StrUtil.equals(cid, "9998")) {
						for (Word word : words) {
							word.setUid(uid);
							word.setCid(cid);
							// Progress counts words against the list size; for example, 50 of 200
							// shows as 25.00 percent.
							progress = String.valueOf(Integer.parseInt(progress)+1);
							if (!SynchronizeDataTaskProgressDialog.this.stop) {
								DBWordStatus.getInstance().addOrUpdate(db, word);
								LearnRecord learnRecord = LearnRecord
										.getLearnRecord(word);
								DBLearningRecord.getInstance().addOrUpdate(db,
										learnRecord);
								Sentence sentence = word.getSentence();
								if (sentence != null) {
									DBWordExample.getInstance().addOrUpdate(db,
											sentence);
								}
							} else {
								return;
							}
							message = "已入库:"
									+ numberFormat
											.format(1.0 * Integer
													.parseInt(progress)
													/ Integer.parseInt(max));
							publishProgress(title, message, progress, max);
						}
					} else {
						// The local vocabulary is read before the delete below, so that learning
						// state for matching words can be restored afterwards.
						List<Word> localWords = DBWordStatus.getInstance()
								.getVocabulary(db, uid);
						DBWordStatus.getInstance().delete(db, uid, cid);
						for (Word word : words) {
							word.setUid(uid);
							word.setCid(cid);
							progress = String.valueOf(Integer.parseInt(progress)+1);
							if (!SynchronizeDataTaskProgressDialog.this.stop) {
								int index = -1;
								if (localWords != null && !localWords.isEmpty()) {
									// indexOf relies on Word.equals. When a word matches, the
									// local object is inserted in place of the parsed one, keeping
									// its learning state but taking the pack's cid and syn value.
									index = localWords.indexOf(word);
								}
								if (index != -1) {
									int synchronize = word.getSynchronize();
									word = localWords.get(index);
									word.setCid(cid);
									word.setSynchronize(synchronize);
								}
								DBWordStatus.getInstance().add(db, word);
								Sentence sentence = word.getSentence();
								if (sentence != null) {
									DBWordExample.getInstance().addOrUpdate(db,
											sentence);
								}
							} else {
								return;
							}
							message = "已入库:"
									+ numberFormat
											.format(1.0 * Integer
													.parseInt(progress)
													/ Integer.parseInt(max));
							publishProgress(title, message, progress, max);
						}
					}
				}
				message = "等待数据刷新,请稍等...";
				progress = "100";
				max = "100";
				publishProgress(title, message, progress, max);
				// Reached only when no stop occurred during the word loop.
				addOrUpdate(db);
			}

			/**
			 * Creates or updates the book row and sets servicePack to the pack date, so later
			 * syncs skip the pack until the server date grows. Progress counts rows with status 1
			 * and sync not -1, and max counts all rows with sync not -1, for this uid and cid.
			 * Exceptions here are printed and swallowed.
			 */
			private void addOrUpdate(SQLiteDatabase db) {
				try {
					String cid = voServicepack.getCid();
					String title = voServicepack.getTitle();
					long date = voServicepack.getDate();
					Book book = DBBookStatus.getInstance().getBook(uid, cid);
					if (book == null) {
						book = new Book();
						book.setUid(uid);
						book.setCid(cid);
						book.setTitle(title);
					}
					book.setServicePack(date);
					String sql = "select count(1) from word_status where uid=? and cid=? and status=1 and sync!=?";
					int progress = SQLUtil.getInt(db, sql, uid, cid,
							String.valueOf(-1));
					sql = "select count(1) from word_status where uid=? and cid=? and sync!=?";
					int max = SQLUtil.getInt(db, sql, uid, cid,
							String.valueOf(-1));
					book.setProgress(progress);
					book.setMax(max);
					DBBookStatus.getInstance().addOrUpdate(db, book);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Called from cancel() on the UI thread, while the flag is read in doInBackground and
		 * onComplete.
		 */
		public void stop() {
			stop = true;
		}
	}
}
