/*
 * Downloads one question bank, identified by the cid and url passed in the launching Intent, and
 * imports its words into the database while the dialog shows progress. onCreate starts the inner
 * task. Its doInBackground loads the Book, downloads the JSON to a temp file, then unzip parses it
 * and runs a Transaction that replaces the stored words for that book. onProgressUpdate turns each
 * publishProgress call into dialog updates, and onPostExecute reports the outcome and closes the
 * activity. cancel() calls stop(), which the Transaction checks before every insert.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.ZhentiWord;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBZhentiWord;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 真题下载
 */
public class ZhentiDialogActivity extends ProgressDialogActivity {

	/**
	 * Created in onCreate and shared with cancel(), so it is null only if cancel runs before
	 * onCreate.
	 */
	private DownloadAndUnzipTaskProgressDialog downloadAndUnzipTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Argument order matters: doInBackground reads index 0 as the cid and index 1 as the url.
		downloadAndUnzipTask = new DownloadAndUnzipTaskProgressDialog();
		//传递要下载的真题的CID和url
		downloadAndUnzipTask.execute(intent.getStringExtra("cid"),intent.getStringExtra("url"));
	}
	
	@Override
	protected void confirm() {
	}

	/**
	 * 取消本次下载
	 */
	@Override
	protected void cancel() {
		if(downloadAndUnzipTask != null){
			downloadAndUnzipTask.stop();
		}
	}
	
	private class DownloadAndUnzipTaskProgressDialog extends com.selvira.zz.task.DownloadAndUnzipTaskProgressDialog {

		public DownloadAndUnzipTaskProgressDialog(){
			super(ZhentiDialogActivity.this);
		}
		
		/**
		 * 下载完成后
		 * 如果返回成功则结果码设置为6
		 * 否则提示重试
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// doInBackground only returns its primitive r, so result is never null when it is
			// unboxed below.
			super.onPostExecute(result);
			if(result){
				toast("完成");
				// Code 6 tells the caller the import succeeded; on failure no result is set, so
				// the caller gets the default.
				ZhentiDialogActivity.this.setResult(6);
			}else{
				toast("下载失败,请重试");
			}
			ZhentiDialogActivity.this.finish();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			// Values are positional (title, message, current, max), so every publishProgress call
			// in this class passes all four in that order.
			String title = (String)values[0];
			String msg = (String)values[1];
			int value = (Integer)values[2];
			int max = (Integer)values[3];
			ZhentiDialogActivity.this.setTitle(title);
			ZhentiDialogActivity.this.setMessage(msg);
			ZhentiDialogActivity.this.setProgressValue(value);
			ZhentiDialogActivity.this.setProgressMax(max);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean r = false;
			try{
				String cid = params[0];//真题的CID
				String url = params[1];//真题的URL
				super.doInBackground(cid);
				//取出相应的book
				Book book = DBBookStatus.getInstance().getBook(ZhentiDialogActivity.this.uid,cid);
				String title = book.getTitle();
				//publishProgress()函数会自动调用onProgressUpdate函数，根据不同过程设置不同的对话框显示
				publishProgress(title, "等待下载题库", 0, 0);
				//下载真题数据
				String compressedPath = Common.TEMPPATH + "/" + cid + ".json";
				boolean down = download(title, compressedPath, url);
				if(down){
					//若下载成功，调用解压方法
					//解压后，将下载的真题单词信息存入数据库
					if(!r){
						if(unzip(book, compressedPath)){
							r = true;
						}
					}
				}
			}catch(Exception e){
				//若过程中出现异常，打印异常
				e.printStackTrace();
			}
			return r;
		}
		
		/**
		 * Returns false when the file is missing, the JSON fails to parse or the task was stopped,
		 * and true once SQLUtil.transaction returns otherwise.
		 */
		private boolean unzip(Book book,String path){
			boolean r = false;
			try{
				//尝试读取json文件，把其中的信息导入数据库
				if(FileUtil.exist(path)){
					// Reads the whole downloaded file into one string before parsing.
					String raw = Util.getStreamString(new FileInputStream(path));
					// May be null; a null or empty list makes the transaction skip both delete and
					// insert.
					List<ZhentiWord> list = getZhentiWords(raw);
					//数据库内添数据开始，SQLUtil.transaction为事务处理
					SQLUtil.transaction(new Transaction(book,list));
					// Even after the transaction returns normally, a stop request makes the result
					// false.
					r = !isStop();
				}
			}catch(Exception e){
				//若过程中出现异常，打印异常
				e.printStackTrace();
			}
			return r;
		}
		
		/**
		 * 通过解析JSON文件把数据存入java对象中，然后再存入数据库
		 * @param raw 包含内容为JSON文件流中抽出的字符串
		 * @return java对象，内存中单词信息的对象，方便录入数据库
		 */
		private List<ZhentiWord> getZhentiWords(String raw){
			// Null when RECORDS is missing or empty; a parse failure, also mid-loop, is thrown on
			// so no partial list is stored.
			List<ZhentiWord> r = null;
			try{
				JSONObject jsonObject = new JSONObject(raw);
				JSONArray recordsJsonArray = jsonObject.optJSONArray("RECORDS");
				// A missing or empty RECORDS array leaves r null.
				if(recordsJsonArray != null && recordsJsonArray.length() > 0){
					r = new ArrayList<ZhentiWord>();
					for(int i=0; i<recordsJsonArray.length(); i++){
						// optJSONObject returns null for an element that is not an object, so the
						// next optString throws; the catch rethrows it.
						JSONObject recordJsonObject = recordsJsonArray.optJSONObject(i);
						ZhentiWord zhentiWord = new ZhentiWord();
						zhentiWord.setUid(ZhentiDialogActivity.this.uid);
						zhentiWord.setCid(recordJsonObject.optString("cid"));
						zhentiWord.setWord(recordJsonObject.optString("word"));
						zhentiWord.setEnglish(recordJsonObject.optString("english"));
						zhentiWord.setChinese(recordJsonObject.optString("chinese"));
						zhentiWord.setRemark(recordJsonObject.optString("remark"));
						// Absent keys fall back to defaults: 0 for answer and an empty string for
						// the text fields.
						zhentiWord.setAnswer(recordJsonObject.optInt("answer"));
						List<ZhentiWord.Option> options = new ArrayList<ZhentiWord.Option>();
						// Each record always gets exactly four options, built from word_0..word_3
						// and base_0..base_3.
						for(int j=0; j<4; j++){
							String word = "word_" + j;
							String base = "base_" + j;
							ZhentiWord.Option option = new ZhentiWord.Option();
							option.setWord(recordJsonObject.optString(word));
							option.setBase(recordJsonObject.optString(base));
							options.add(option);
						}
						zhentiWord.setOptions(options);
						r.add(zhentiWord);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return r;
		}
		
		/**
		 * Carries the book and parsed words into the callbacks SQLUtil.transaction invokes with
		 * the database.
		 */
		private class Transaction implements com.selvira.zz.transaction.Transaction{

			private Book book;
			private List<ZhentiWord> zhentiWords;
			
			private Transaction(Book book,
					List<ZhentiWord> zhentiWords) {
				this.book = book;
				this.zhentiWords = zhentiWords;
			}

			/**
			 * 数据库录入开始
			 */
			@Override
			public void onStart(SQLiteDatabase db) throws Exception {
				//nothing
			}

			/**
			 * 开始录入
			 */
			@Override
			public void onExecute(SQLiteDatabase db) throws Exception {
				// These book values replace the uid and cid set on each word during parsing, so
				// the rows are filed under this book.
				String uid = book.getUid();
				String cid = book.getCid();
				String title = book.getTitle();
				//录入真题
				if(zhentiWords != null && !zhentiWords.isEmpty()){
					int i = 0;
					int len = zhentiWords.size();
					//先删除已有的数据
					DBZhentiWord.getInstance().delete(db, uid, cid);
					// j advances only when not stopped, so the loop ends either after the last row
					// or by the throw below.
					for(int j=0; j<zhentiWords.size();){
						//如果终止变量为假
						if(!isStop()){
							//获取存入java的对象
							ZhentiWord zhentiWord = zhentiWords.get(j);
							// The percent uses i before it is incremented; for len 4 the message
							// shows 0%, 25%, 50%, 75% while the bar value goes 1 to 4.
							String msg = "已入库:" + 
									StringUtil.percent(1.0*i/len, Locale.CHINA);
							i++;
							//调用上级方法，刷新进度条显示
							publishProgress(title, msg, i, len);
							zhentiWord.setUid(uid);
							zhentiWord.setCid(cid);
							//执行数据库添加命令
							DBZhentiWord.getInstance().add(db, zhentiWord);
							j++;
						}else{
							//如果终止变量为真，抛出异常使事务回滚
							throw new Exception("stopped");
						}
					}
				}
			}

			/**
			 * No work is needed after a successful commit.
			 */
			@Override
			public void onComplete(SQLiteDatabase db) {
				
			}

			/**
			 * Errors are left to unzip, which only checks isStop after the transaction call.
			 */
			@Override
			public void onError(Exception ex) {
				
			}

		}
		
	}

}
