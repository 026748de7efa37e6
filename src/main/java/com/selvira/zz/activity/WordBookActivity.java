package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvira.zz.R;
import com.selvira.zz.model.Good;
import com.selvira.zz.model.WordBookStat;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.SyncListener;
import com.selvira.zz.net.SyncNewWordRequest;
import com.selvira.zz.common.AppConfig;
import com.selvira.zz.common.UserSession;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.GoodsTable;
import com.selvira.zz.db.NewWordTable;
import com.selvira.zz.download.DownloadCallback;
import com.selvira.zz.format.NewWordSerializer;
import com.selvira.zz.util.UrlUtil;
import com.selvira.zz.widget.GoodsPopupWindow;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 生词本界面
 */
public class WordBookActivity extends BaseActivity {
	
	ListView lvWords = null;
	ProgressDialog progressDialog = null;

	String newWordsPath = AppConfig.dataDir + "/newwords.xml";
	
	WordBookStat wordBookStat = null;
	List newWordList = null;
	
	NewWordAdapter wordAdapter = null;
	
	boolean vipGoodBought = false;
	GoodsPopupWindow loadingView = null;
	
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
		// Returns 0 when input is null, the byte count on success, and -1 after any exception.
		int total = 0;
		if (null != input) {
			// Any existing file is removed and its parent directory created before writing.
			UrlUtil.deleteFile(newFile);
			UrlUtil.ensureParentDir(newFile);
			try {
				FileOutputStream output = new FileOutputStream(newFile);
				byte[] buffer = new byte[102400];
				int bytes = 0;
				// read returns -1 at end of stream. A 0 would also end the loop. The buffer is
				// 102400 bytes.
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
		// Requires UserSession.currentUser to be non-null.
		DbSession dbSession = new DbSession(activity);
		dbSession.open();
		List list = ((NewWordTable)dbSession.getTable("tb_newword")).getNewWords(0);
		dbSession.close();
		String words = NewWordSerializer.serialize(list);
		SyncNewWordRequest request = new SyncNewWordRequest();
		request.words = words;
		request.account = UserSession.currentUser.account;
		// The request is started before the dialog appears. The sync callback is expected to
		// dismiss progressDialog.
		new ApiTask(activity, activity.syncCallback).execute(request);
		// A dialog still showing is dismissed first, so only one spinner is on screen.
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
		// Once vipGoodBought is true the table is no longer queried. A missing good or any status
		// other than 1 leaves it false.
		if (!vipGoodBought) {
			DbSession dbSession = DbSession.getInstance(this);
			dbSession.open();
			GoodsTable goodsTable = (GoodsTable)dbSession.getTable("tb_good");
			Good good = goodsTable.getGood("6000");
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

		// Runs on the UI thread after onCreate returns, once the list is in the window.
		lvWords.post(new ListPostRunnable(this));
	}
}
