/*
 * Downloads one or more service packs for the current user and loads their words into the local
 * SQLite database, reporting each stage through the progress-dialog task. doInBackground posts one
 * request listing a Book per requested cid, parses the reply into service packs, and runs download
 * then unzip for each pack. unzip extracts the archive into a temporary json folder, parses every
 * file into Word objects and hands them to the inner Transaction. Its onComplete replaces the
 * pack's word rows and then recounts the book's progress. The shared stop flag is checked between
 * steps so a caller can cut the run short, and a wake lock is held from onPreExecute to
 * onPostExecute.
 */
package com.selvira.zz.task;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.MyApplication;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordExample;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqFile;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.manage.MJson;
import com.selvira.zz.message.MessageServicepack;
import com.selvira.zz.transaction.BaseTransaction;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoServicepack;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadAndUnzipTaskProgressDialog extends ProgressDialogAsyncTask<String, Object, Boolean> {

	/**
	 * Set only by stop() and never cleared, so a stopped instance cannot resume. It is read in
	 * each download loop pass, before each unzip file and before each word insert.
	 */
	private boolean stop;
	private Task task;
	/**
	 * Captured once at construction from MDataBase.UID, so every step of a run uses the same user
	 * even if that value changes later.
	 */
	private String uid;

	public DownloadAndUnzipTaskProgressDialog(Activity act) {
		super(act);
		// Task supplies the activity for the network check, the progress text format and the wake
		// lock.
		task = new Task(act);
		uid = MDataBase.UID;
	}

	public boolean isStop() {
		return stop;
	}

	public void stop() {
		this.stop = true;
	}

	/**
	 * Returns the stored book for uid and cid. When none is stored it returns a placeholder with
	 * service pack 0 and an empty title, so every requested cid still appears in the download
	 * list.
	 */
	private Book getBook(String uid, String cid) {
		Book book = DBBookStatus.getInstance().getBook(uid, cid);
		if (book == null) {
			book = new Book();
			book.setUid(uid);
			book.setCid(cid);
			book.setServicePack(0);
			book.setTitle("");
		}
		return book;
	}

	@Override
	protected Boolean doInBackground(String... values) {
		boolean result = false;
		try {
			// Null or empty input returns false before any network call.
			if (values == null || values.length <= 0) {
				return false;
			}
			// 1.# 下载列表
			ReqMessage reqMessage = new ReqMessage(true);
			List<Book> downloadList = new ArrayList<Book>();
			for (int i = 0; i < values.length; i++) {
				downloadList.add(getBook(uid, values[i]));
			}
			// All requested books travel in one message, so a single POST returns every pack to
			// fetch.
			MessageServicepack messageServicepack = new MessageServicepack(false);
			messageServicepack.setDownloadList(downloadList);
			reqMessage.addMessage(messageServicepack);
			HttpEngine httpEngine = new HttpEngine(null);
			HttpRsp httpRsp = httpEngine.httpPost(reqMessage, Util.isCmwap(task.getActivity()));
			// 2.# 下载服务包
			if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
				List<VoServicepack> servicepacks = MJson.getServicepacks(Util.getStreamString(httpRsp.getRspBodyStream()));
				// result turns true only when the reply holds at least one pack, and any failed
				// pack turns it false while the loop goes on. Example: for packs A and B where A
				// fails to download, unzip(A) is skipped by the short-circuit, result becomes
				// false, and B is still processed.
				if (servicepacks != null && !servicepacks.isEmpty()) {
					result = true;
					for (VoServicepack servicepack : servicepacks) {
						if (servicepack != null) {
							if (!download(servicepack) || !unzip(servicepack)) {
								result = false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception is only logged, and the method returns whatever result held at that
			// point.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes any existing file at filePath, then writes the response body into it starting at the
	 * response's start position, publishing progress after each chunk. Returns true once the
	 * stream ends. Returns false when the response is null, when there is nothing left to fetch,
	 * or on any exception.
	 */
	protected boolean download(String name, String filePath, String fileUrl) {
		InputStream is = null;
		RandomAccessFile rfile = null;
		int totalLen = 0;
		int len = 0;
		HttpRsp httpRsp;
		try {
			// 如果文件存在，删除
			if (FileUtil.exist(filePath)) {
				FileUtil.deleteFile(filePath);
			}
			// 下载文件
			ReqFile reqFile = new ReqFile();
			reqFile.setUrl(fileUrl);
			reqFile.setPath(filePath);

			HttpEngine httpEngine = new HttpEngine(null);
			httpRsp = httpEngine.httpGet(reqFile, Util.isCmwap(MyApplication.MYAPPLICATION), true);
			if (httpRsp != null) {
				len = httpRsp.getFormPos();
				totalLen = httpRsp.getTotalLength();

				// A start position equal to or past totalLen means nothing is left to fetch, so
				// control falls through to return false.
				if (len < totalLen) {
					String text = "已下载:" + task.format(len, totalLen);
					publishProgress(name, text, len, totalLen);
					is = httpRsp.getRspBodyStream();

					if (!FileUtil.exist(filePath)) {
						FileUtil.createNewFile(filePath);
					}
					// Mode "rwd" writes each chunk's content straight to storage. The seek places
					// the body at the offset the server reports.
					rfile = new RandomAccessFile(new File(filePath), "rwd");
					rfile.seek(httpRsp.getFormPos());
					byte[] buffer = new byte[102400];
					int length = -1;
					// The loop ends when read returns 0 or -1 or when stop is set. Each chunk is
					// added to len, so with totalLen 300000 a full 102400-byte read moves the text
					// from 0 to 102400 of 300000.
					while ((length = is.read(buffer)) > 0 && !stop) {
						if (stop) {
							return false;
						}
						len += length;
						rfile.write(buffer, 0, length);
						text = "已下载:" + task.format(len, totalLen);
						publishProgress(name, text, len, totalLen);
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (rfile != null) {
				try {
					rfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The wake lock taken here is released in onPostExecute.
		task.acquireWakeLock();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		task.releaseWakeLock();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	/** 下载 */
	private boolean download(VoServicepack servicepack) {
		String name = servicepack.getTitle();
		
		// A stop set before this pack begins skips it, which makes doInBackground report failure.
		if (stop) {
			return false;
		}
		InputStream is = null;
		RandomAccessFile rfile = null;
		int totalLen = 0;
		int len = 0;
		// 下载文件保存路径
		File file;
		// 获取状态为等待下载
		String text = "等待下载";
		publishProgress(name, text, 0, 100);

		// 删除临时文件夹文件
		FileUtil.delAllFile(Common.TEMPPATH);

		// The URL and the save path follow the same cid rule, so both use either the fixed-address
		// form or the pack's own URL.
		String downUrl = getDownloadUrl(servicepack);
		file = new File(getSavePath(servicepack));
		HttpRsp httpRsp;
		try {
			// 如果文件存在，删除
			if (file.exists()) {
				file.delete();
			}
			// 下载文件
			ReqFile reqFile = new ReqFile();
			reqFile.setUrl(downUrl);
			reqFile.setPath(file.getPath());

			// 从已保存文件的大小处开始下载
			reqFile.fromPos = FileUtil.size(file.getPath());

			HttpEngine httpEngine = new HttpEngine(null);
			httpRsp = httpEngine.httpGet(reqFile, Util.isCmwap(MyApplication.MYAPPLICATION),
					true);
			if (httpRsp != null) {
				len = httpRsp.getFormPos();
				totalLen = httpRsp.getTotalLength();

				if (len < totalLen) {
					text = "已下载:" + task.format(len, totalLen);
					publishProgress(name, text, len, totalLen);
					is = httpRsp.getRspBodyStream();

					if (!file.exists()) {
						FileUtil.createNewFile(file.getPath());
					}
					// Same chunked write as the generic download: seek to the reported start, then
					// append each read and publish len of totalLen.
					rfile = new RandomAccessFile(file, "rwd");
					rfile.seek(httpRsp.getFormPos());
					byte[] buffer = new byte[102400];
					int length = -1;
					while ((length = is.read(buffer)) > 0 && !stop) {
						if (stop) {
							return false;
						}
						len += length;
						rfile.write(buffer, 0, length);
						text = "已下载:" + task.format(len, totalLen);
						publishProgress(name, text, len, totalLen);
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the partly written archive is deleted, so it is not left under the
			// temp folder.
			if (file != null && file.exists()) {
				file.delete();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (rfile != null) {
				try {
					rfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/** 解压并插入数据库 */
	private boolean unzip(VoServicepack servicepack) {
		String name = servicepack.getTitle();
		
		if (stop) {
			return false;
		}
		// The shared database is reopened if it is closed. If it cannot be opened, the step
		// returns false before touching any file.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db == null || db.isOpen() == false) {
			if (!MySQLiteHelper.getInstance().open()) {
				return false;
			}
			db = MySQLiteHelper.getInstance().getDatabase();
		}
		boolean result = false;
		try {
			String text = "等待解压";
			publishProgress(name, text, 0, 100);

			// 获得保存的文件
			File file = new File(getSavePath(servicepack));

			// If the archive is not on disk, the step fails without extracting.
			if (file == null || !file.exists()) {
				return false;
			}
			// 解压子目录
			String jsonPath = Common.TEMPPATH + "/json";
			File dir = new File(jsonPath);
			// Any earlier json folder is removed first, so files from a previous pack are not
			// parsed into this pack's words.
			if (dir.exists() && dir.isDirectory()) {
				FileUtil.deleteDirectory(jsonPath);
			}
			// 正在解压
			text = "正在解压...";
			publishProgress(name, text, 0, 100);

			if (!MJson.unzip(file, jsonPath)) {
				return false;
			}
			dir = new File(jsonPath);
			if (dir != null && dir.exists()) {
				// 解压成功
				text = "解压成功";
				publishProgress(name, text, 100, 100);

				List<Word> words = new ArrayList<Word>();
				File[] files = dir.listFiles();
				if (files != null && files.length > 0) {
					text = "等待单词入库";
					publishProgress(name, text, 0, 100);

					// Every regular file in the folder is parsed as a JSON array of words and
					// appended to one list.
					for (File f : files) {
						if (stop)
							return false;
						if (f != null && f.exists() && f.isFile()) {
							words.addAll(getWords(Util.getStreamString(new FileInputStream(f))));
						}
					}
					// The extracted folder is deleted after parsing and before the database step.
					FileUtil.deleteDirectory(jsonPath);
					// 开始单词入库
					text = "开始单词入库";
					publishProgress(name, text, 0, 100);
					Transaction transactionQuery = new Transaction(uid, servicepack, words);
					// result is whatever SQLUtil.transaction returns. If the folder held no files,
					// this is never reached and result stays false.
					result = SQLUtil.transaction(transactionQuery);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		} finally {
			try {
				// Ends any transaction still open on the shared database, so the connection is not
				// left mid-transaction whatever path led here.
				if (db.inTransaction())
					db.endTransaction();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Holds one pack's parsed words for the database step. onComplete writes them with the
	 * database it is given and then refreshes the book row.
	 */
	private class Transaction extends BaseTransaction {
		private List<Word> words;
		private VoServicepack servicepack;

		private Transaction(String Uid, VoServicepack servicepack, List<Word> words) {
			super(Uid);
			this.words = words;
			this.servicepack = servicepack;
		}

		@Override
		public void onComplete(SQLiteDatabase db) {
			super.onComplete(db);

			String name = servicepack.getTitle();
			String cid = servicepack.getCid();

			if (words != null && !words.isEmpty()) {
				// The vocabulary is read before the delete, so words the user already has keep
				// their stored record.
				List<Word> vocabulary = DBWordStatus.getInstance().getVocabulary(db, uid);
				// Removes this user's rows for the cid first, so reinstalling a pack replaces its
				// words instead of adding duplicates.
				DBWordStatus.getInstance().delete(db, uid, servicepack.getCid());

				int progress = 0;
				int max = words.size();
				for (Word word : words) {
					word.setUid(uid);
					word.setCid(cid);
					progress++;

					// A stop returns at once, skipping the remaining words and the book refresh.
					if (stop) {
						return;
					}

					// 从生词本里取过来的syn
					int index = -1;
					if (vocabulary != null && !vocabulary.isEmpty()) {
						// The match relies on Word.equals.
						index = vocabulary.indexOf(word);
					}

					if (index != -1) {
						// The stored vocabulary entry replaces the parsed word but takes this
						// pack's cid and the parsed sync value. Example: parsed syn 0 and stored
						// syn 2 give a saved word with syn 0 and this pack's cid.
						int synchronize = word.getSynchronize();
						// 同步列表里需要把cid替换为book分类中的cid
						word = vocabulary.get(index);
						word.setCid(servicepack.getCid());
						// 保持同步状态不变
						word.setSynchronize(synchronize);
					}
					DBWordStatus.getInstance().add(db, word);
					Sentence sentence = word.getSentence();
					if (sentence != null) {
						DBWordExample.getInstance().addOrUpdate(db, sentence);
					}

					// Progress counts words, so the 3rd of 200 words shows 3 of 200.
					String text = "已入库:" + task.format(progress, max);
					publishProgress(name, text, progress, max);
				}
			}

			String text = "等待数据刷新,请稍等...";
			publishProgress(name, text, 100, 100);
			
			addOrUpdate(db);
		}

		/**
		 * Keeps an existing book's title and sets its service pack to the pack date. progress
		 * counts rows with status 1 and max counts all rows, both for this uid and cid and both
		 * excluding sync -1. Exceptions are only logged, so a failed recount does not undo the
		 * word inserts.
		 */
		private void addOrUpdate(SQLiteDatabase db) {
			try {
				String cid = servicepack.getCid();
				String title = servicepack.getTitle();
				long date = servicepack.getDate();

				Book book = DBBookStatus.getInstance().getBook(uid, cid);
				if (book == null) {
					book = new Book();
					book.setUid(uid);
					book.setCid(cid);
					book.setTitle(title);
				}
				book.setServicePack(date);

				// 学习数
				int progress = SQLUtil.getInt(db,
						"select count(1) from word_status where uid=? and cid=? and status=1 and sync!=?", uid, cid,
						String.valueOf(-1));
				// 总词数
				int max = SQLUtil.getInt(db, "select count(1) from word_status where uid=? and cid=? and sync!=?", uid,
						cid, String.valueOf(-1));

				book.setProgress(progress);
				book.setMax(max);
				DBBookStatus.getInstance().addOrUpdate(db, book);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 根据String创建Word列表 */
	private List<Word> getWords(String content) {
		// Each array element becomes an unlearned Word filled from keys w, b, pt, htxt and syn. An
		// empty array gives an empty list, and content that cannot be parsed gives null.
		try {
			JSONArray jsonArray = new JSONArray(content);
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Word> list = new ArrayList<Word>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Word word = new Word();
					word.setStatus(false);
					word.setWord(jsonObject.optString("w"));
					word.setBase(jsonObject.optString("b"));
					word.setPhonetic(jsonObject.optString("pt"));
					word.setHelpText(jsonObject.optString("htxt"));
					word.setSynchronize(jsonObject.optInt("syn"));

					JSONArray jsonArrayEx = jsonObject.optJSONArray("ex");
					if (jsonArrayEx != null && jsonArrayEx.length() > 0) {
						// Only the first entry of ex becomes the word's Sentence.
						JSONObject jsonObjectEx = jsonArrayEx.optJSONObject(0);

						Sentence sentence = new Sentence();
						sentence.setWord(word.getWord());
						sentence.setEnglish(jsonObjectEx.optString("en"));
						sentence.setChinese(jsonObjectEx.optString("cn"));
						sentence.setUrl(jsonObjectEx.optString("ep"));

						word.setSentence(sentence);
					}
					list.add(word);
				}
				return list;
			}
			return new ArrayList<Word>();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike Transaction.addOrUpdate, this always builds a new Book from the pack's title and
	 * date, and its counts do not exclude rows with sync -1.
	 */
	private void addOrUpdate(SQLiteDatabase db, VoServicepack servicepack) {
		try {
			Book book = new Book();
			book.setUid(uid);
			book.setCid(servicepack.getCid());
			book.setTitle(servicepack.getTitle());
			book.setServicePack(servicepack.getDate());
			int progress = SQLUtil.getInt(db, "select count(1) from word_status where uid=? and cid=? and status=1", uid,
					servicepack.getCid());
			int max = SQLUtil.getInt(db, "select count(1) from word_status where uid=? and cid=?", uid,
					servicepack.getCid());

			book.setProgress(progress);
			book.setMax(max);
			DBBookStatus.getInstance().addOrUpdate(db, book);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取下载地址 */
	private String getDownloadUrl(VoServicepack servicepack) {
		String url = "";

		String cid = servicepack.getCid();
		// 数字cid(9998除外)使用固定的下载地址
		if (cid.matches("\\d+") && !StrUtil.equals(cid, "9998")) {
			String formateUrl = Common.BOOK_URL + servicepack.getCid();
			url = formateUrl + "/2.zip";
		}
		// 其余用完整的url地址
		else {
			url = servicepack.getUrl();
		}
		return url;
	}

	/** 获取保存路径 */
	private String getSavePath(VoServicepack servicepack) {
		String savePath = "";
		String cid = servicepack.getCid();
		// Example: cid "123" saves to TEMPPATH/123/2.zip, while cid "abc" with a URL ending in
		// "/pack.zip" saves to TEMPPATH/pack.zip.
		if (cid.matches("\\d+") && !StrUtil.equals(cid, "9998")) {
			savePath = Common.TEMPPATH + "/" + servicepack.getCid() + "/2.zip";
		} else {
			savePath = Common.TEMPPATH + "/" + StrUtil.substringAfterLast(servicepack.getUrl(), "/");
		}
		return savePath;
	}
}
