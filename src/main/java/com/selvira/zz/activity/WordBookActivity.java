/*
 * Shows the new-word book stored in tb_newword and lets the user open a word's share card, delete
 * a word, upload the book or download the server copy. The list is read on the UI thread through
 * lvWords.post, and the download runs on its own Thread. Every result ends as a message to
 * WordBookHandler, which runs on the main thread and closes the progress dialog first. Message 1,
 * sent after a delete or download, posts ListPostRunnable, which reads the table again and sends
 * message 0 with the list, so the screen follows the table. Upload and download start only for a
 * signed-in user.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvira.zz.R;
import com.selvira.zz.model.Good;
import com.selvira.zz.model.Word;
import com.selvira.zz.model.WordBookStat;
import com.selvira.zz.net.ApiRequest;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.SyncListener;
import com.selvira.zz.net.SyncNewWordRequest;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.state.AppState;
import com.selvira.zz.state.UserSession;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.GoodsTable;
import com.selvira.zz.db.NewWordTable;
import com.selvira.zz.download.DownloadCallback;
import com.selvira.zz.format.NewWordSerializer;
import com.selvira.zz.util.UrlUtil;
import com.selvira.zz.widget.GoodsPopupWindow;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 生词本界面
 */
public class WordBookActivity extends BaseActivity {
	
	ListView lvWords = null;
	ProgressDialog progressDialog = null;

	/**
	 * Scratch file for the downloaded book; each download deletes and rewrites it before parsing.
	 */
	String newWordsPath = AppConfig.dataDir + "/newwords.xml";
	
	WordBookStat wordBookStat = null;
	/**
	 * Read by NewWordAdapter on every call, so replacing it and notifying the adapter is enough to
	 * redraw.
	 */
	List newWordList = null;
	
	NewWordAdapter wordAdapter = null;
	
	/**
	 * Becomes true once checkVipGood finds the good; nothing here resets it.
	 */
	boolean vipGoodBought = false;
	GoodsPopupWindow loadingView = null;
	
	/**
	 * Created during construction, so its messages are handled on the main thread even when sent
	 * from the download thread.
	 */
	Handler handler = new WordBookHandler(this);

	/**
	 * 点击单词本按钮
	 */
	private View.OnClickListener clickListener = new WordBookClickListener(this);

	/**
	 * 点击单词
	 */
	private AdapterView.OnItemClickListener itemClickListener = new WordBookItemClickListener(this);
	
	/**
	 * 同步生词本的回调
	 */
	SyncListener syncCallback = new WordBookSyncListener(this);
	
	/**
	 * 处理下载生词完成后的操作
	 */
	DownloadCallback downloadCallback = new WordBookDownloadCallback(this);
	
	/**
	 * 将输入流写入文件，返回写入的字节数，出错时返回-1
	 */
	static int writeStreamToFile(String newFile, InputStream input) {
		// Returns 0, not -1, when input is null, and the old file is then left in place. The loop
		// stops when read returns 0 or -1 and copies up to 102400 bytes per pass; for example, a
		// 250000-byte stream takes at least three passes and returns 250000. Any exception makes
		// the result -1 even if some bytes were already written.
		int total = 0;
		if (null != input) {
			// Deleting first makes the output start empty; the parent directory is created if
			// needed before the file is opened.
			UrlUtil.deleteFile(newFile);
			UrlUtil.ensureParentDir(newFile);
			try {
				FileOutputStream output = new FileOutputStream(newFile);
				byte[] buffer = new byte[102400];
				int bytes = 0;
				while (0 < (bytes = input.read(buffer))) {
					output.write(buffer, 0, bytes);
					total += bytes;
				}
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				total = -1;
			}
		}
		return total;
	}
	
	/**
	 * 上传本地生词并显示同步进度框
	 */
	static void syncNewWords(WordBookActivity activity) {
		// Uploads the same kind-0 word list the screen shows, serialized to text, under the
		// current user's uid, so UserSession.current must not be null here.
		DbSession dbSession = new DbSession(activity);
		dbSession.open();
		List list = ((NewWordTable)dbSession.getTable("tb_newword")).getNewWords(0);
		dbSession.close();
		String words = NewWordSerializer.serialize(list);
		SyncNewWordRequest request = new SyncNewWordRequest();
		request.words = words;
		request.account = UserSession.current.uid;
		new ApiTask(activity, activity.syncCallback).execute(request);
		// An earlier dialog is dismissed before the field is overwritten, so it cannot stay on
		// screen. This one is closed by whichever handler message syncCallback sends.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setTitle("提示");
		activity.progressDialog.setMessage("正在同步生词本...");
		activity.progressDialog.show();
	}
	
	/**
	 * 检查是否已购买VIP
	 */
	public final void checkVipGood() {
		// The table is queried only until the good is found with status 1; after that the flag
		// skips the lookup.
		if (!vipGoodBought) {
			DbSession dbSession = DbSession.getInstance(this);
			dbSession.open();
			GoodsTable goodsTable = (GoodsTable)dbSession.getTable("tb_good");
			Good good = goodsTable.findGood("6000");
			if (good != null && 1 == good.status) {
				vipGoodBought = true;
			}
			dbSession.close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordbook);
		
		loadingView = new GoodsPopupWindow(this);

		lvWords = (ListView)findViewById(R.id.lv_list);
		lvWords.setOnItemClickListener(itemClickListener);
		checkVipGood();
		lvWords.setOnItemLongClickListener(new WordBookLongClickListener(this));

		findViewById(R.id.ib_sync).setOnClickListener(clickListener);
		findViewById(R.id.bt_submit).setOnClickListener(clickListener);

		// Deferred with post, so the first table read happens after onCreate returns, still on the
		// UI thread.
		lvWords.post(new ListPostRunnable(this));
	}

	/**
	 * Reads the new-word book from the table and hands it to the handler (message 0).
	 */
	static class ListPostRunnable implements Runnable {
		private final WordBookActivity activity;

		ListPostRunnable(WordBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			DbSession dbSession = new DbSession(activity);
			dbSession.open();
			List list = ((NewWordTable) dbSession.getTable("tb_newword")).getNewWords(0);
			dbSession.close();
			activity.handler.obtainMessage(0, list).sendToTarget();
		}
	}

	/**
	 * 0: show the list (obj) with its count; 1: a download added words, reload; 2: show the text in
	 * obj. Every message closes the progress dialog.
	 */
	static class WordBookHandler extends Handler {
		private final WordBookActivity activity;

		WordBookHandler(WordBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismissal comes first for every message, so any result, including a failure text,
			// ends the spinner.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// A non-list obj counts as no words; total follows the list size, and is 0 when
				// the list is null.
				activity.newWordList = msg.obj instanceof List ? (List) msg.obj : null;
				if (activity.wordBookStat == null) {
					activity.wordBookStat = new WordBookStat();
				}
				activity.wordBookStat.total = activity.newWordList != null ? activity.newWordList.size() : 0;
				if (activity.wordAdapter == null) {
					activity.wordAdapter = new NewWordAdapter(activity);
					activity.lvWords.setAdapter(activity.wordAdapter);
				} else {
					activity.wordAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 1) {
				// Reloads by posting ListPostRunnable instead of reading here, which leads back to
				// message 0.
				activity.lvWords.post(new ListPostRunnable(activity));
			} else if (msg.what == 2 && msg.obj != null) {
				Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * One row per new word: the word and its meaning.
	 */
	static class NewWordAdapter extends BaseAdapter {
		private final WordBookActivity activity;

		NewWordAdapter(WordBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.newWordList == null ? 0 : activity.newWordList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.newWordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates item_list_word only when no row is recycled; every item must be a Word for
			// the cast below.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_list_word, parent, false);
			}
			Word word = (Word) getItem(position);
			((TextView) convertView.findViewById(R.id.list_word)).setText(word.getWord());
			((TextView) convertView.findViewById(R.id.list_base)).setText(word.getDefinition());
			return convertView;
		}
	}

	/**
	 * A tapped word opens the share card for it.
	 */
	static class WordBookItemClickListener implements AdapterView.OnItemClickListener {
		private final WordBookActivity activity;

		WordBookItemClickListener(WordBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// AppState.currentWord is how the word reaches WordShareActivity, which reads it in
			// onCreate; items that are not Words are ignored.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof Word) {
				AppState.currentWord = (Word) item;
				activity.startActivity(new Intent(activity, WordShareActivity.class));
			}
		}
	}

	/**
	 * A long press offers to remove the word from the book.
	 */
	static class WordBookLongClickListener implements AdapterView.OnItemLongClickListener {
		private final WordBookActivity activity;

		WordBookLongClickListener(WordBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
			final Object item = parent.getItemAtPosition(position);
			// Returning false for an item that is not a Word lets normal click handling continue;
			// returning true below consumes the long press.
			if (!(item instanceof Word)) {
				return false;
			}
			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("从生词本中删除\"" + ((Word) item).getWord() + "\"?")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removal is by word text and runs on the UI thread; message 1 then
							// reloads the list from the table.
							DbSession dbSession = new DbSession(activity);
							dbSession.open();
							((NewWordTable) dbSession.getTable("tb_newword")).removeWord(((Word) item).getWord());
							dbSession.close();
							activity.handler.sendEmptyMessage(1);
						}
					}).setNegativeButton("取消", null).show();
			return true;
		}
	}

	/**
	 * ib_sync uploads the book (signed-in users only); bt_submit fetches the book kept on the
	 * server (zc_wordlist) into newWordsPath and adds its words.
	 */
	static class WordBookClickListener implements View.OnClickListener {
		private final WordBookActivity activity;

		WordBookClickListener(WordBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Proceeds when either a session object exists or isLoggedIn reports a login.
			if (UserSession.current == null && !UserSession.isLoggedIn(activity)) {
				Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			if (v.getId() == R.id.ib_sync) {
				syncNewWords(activity);
			} else if (v.getId() == R.id.bt_submit) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setTitle("提示");
				activity.progressDialog.setMessage("正在下载生词本...");
				activity.progressDialog.show();
				// The HTTP call runs off the UI thread; its outcome reaches the screen only
				// through downloadCallback, whose messages close this progress dialog.
				new Thread() {
					@Override
					public void run() {
						ApiRequest request = new ApiRequest("zc_wordlist") {
						};
						try {
							HttpResponse response = new HttpClient(activity).execute(request, request.getUrl());
							// Only status 200 counts as success. Any other status reports 下载失败,
							// and any exception reports 网络异常.
							if (response != null && response.getStatusCode() == 200) {
								activity.downloadCallback.onDownloaded(response.getStream());
							} else {
								activity.downloadCallback.onFailed("下载失败");
							}
						} catch (Exception e) {
							activity.downloadCallback.onFailed("网络异常");
						}
					}
				}.start();
			}
		}
	}

	/**
	 * The downloaded book is stored in newWordsPath, read back and merged into the table.
	 */
	static class WordBookDownloadCallback implements DownloadCallback {
		private final WordBookActivity activity;

		WordBookDownloadCallback(WordBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDownloaded(InputStream input) {
			// Runs on the download thread: it writes the file, parses it and writes the table
			// there, and touches the UI only through handler messages.
			int size = writeStreamToFile(activity.newWordsPath, input);
			List words = null;
			// A size of 0 or -1 skips parsing, and a parse exception leaves words null. Both
			// cases, like an empty parse, end with the 没有新的生词 text.
			if (size > 0) {
				try {
					FileInputStream in = new FileInputStream(activity.newWordsPath);
					words = NewWordSerializer.parse(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (words == null || words.isEmpty()) {
				activity.handler.obtainMessage(2, "没有新的生词").sendToTarget();
				return;
			}
			DbSession dbSession = new DbSession(activity);
			dbSession.open();
			((NewWordTable) dbSession.getTable("tb_newword")).addWords(words);
			dbSession.close();
			activity.handler.sendEmptyMessage(1);
		}

		@Override
		public void onFailed(String reason) {
			activity.handler.obtainMessage(2, reason).sendToTarget();
		}
	}

	/**
	 * Result of the upload: code 0 is success.
	 */
	static class WordBookSyncListener implements SyncListener {
		private final WordBookActivity activity;

		WordBookSyncListener(WordBookActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Response response) {
			boolean ok = response != null && response.getHead() != null && response.getHead().getCode() == 0;
			// syncTime is stored only on success, and only once message 0 has created
			// wordBookStat.
			if (ok && activity.wordBookStat != null) {
				activity.wordBookStat.syncTime = System.currentTimeMillis();
			}
			activity.handler.obtainMessage(2, ok ? "生词本同步完成" : "生词本同步失败").sendToTarget();
		}

		@Override
		public boolean isCancelable() {
			return true;
		}

		@Override
		public void onCancel() {
			// Cancelling still sends message 2, so the sync spinner is closed.
			activity.handler.obtainMessage(2, "已取消同步").sendToTarget();
		}
	}
}
