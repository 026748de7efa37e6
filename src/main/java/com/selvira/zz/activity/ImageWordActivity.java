/*
 * Shows image words in a grid, fetching them from the server at startup and on refresh, keeping
 * them in the local database, and letting the user search, open, delete or restore them. onCreate
 * sends an ApiTask request, and onResponse stores the returned words and appends them to the
 * shared words list. Every grid update goes through ImageWordHandler: message 0 sets the list, and
 * message 1 delivers a search result from ImageLoadThread. Grid position 1 shows the list queried
 * with true, the same flag setDeleted writes. After onDestroy, the destroyed flag makes the
 * handler ignore late messages.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.ImageWordTable;
import com.selvira.zz.db.NewWordTable;
import com.selvira.zz.model.Word;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiRequest;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.RequestParams;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.net.WordListResult;
import com.selvira.zz.config.DisplayConfig;
import com.selvira.zz.state.AppState;
import com.selvira.zz.state.UserSession;
import com.selvira.zz.widget.ActionMenu;
import com.selvira.zz.widget.ImageDialog;
import com.selvira.zz.widget.ShowImageGridView;

import java.util.ArrayList;
import java.util.List;

public class ImageWordActivity extends BaseActivity implements
		ResponseListener {

	ShowImageGridView imageGrid = null;

	/**
	 * Words now backing the grid; null means nothing has been loaded yet, and onCancel only reads
	 * the database in that case.
	 */
	List words = null;
	ApiTask task = null;
	ImageDialog dialog = null;
	Button searchButton = null;
	/**
	 * Set when words are ready but not yet posted to the handler; onResponse posts and clears it.
	 */
	private boolean pendingSend = false;
	/**
	 * Set in onDestroy and checked by the handler, since ImageLoadThread may post after the queue
	 * was cleared.
	 */
	private boolean destroyed = false;
	EditText searchInput = null;
	ProgressDialog progressDialog = null;
	ActionMenu actionMenu = null;
	/**
	 * Last trimmed search text, written by the ImageLoadThread constructor.
	 */
	String query = null;
	Handler handler = new ImageWordHandler(this);

	/**
	 * The progress dialog opened here is dismissed by handler message 1 once the search thread
	 * posts its result.
	 */
	static void startSearch(ImageWordActivity activity) {
		if (null != activity.searchInput) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setTitle("提示");
			activity.progressDialog.setMessage("正在加载，请稍等...");
			activity.progressDialog.show();
			new ImageLoadThread(activity).start();
		}
	}

	@Override
	public final void onResponse(Response result) {
		if (null != result) {
			ApiResponse response = result.getApiResponse();
			if (null != response) {
				if (0 == response.getCode()) {
					if (response.getAction().equals(
							ApiActions.IMAGE_WORDS)) {
						WordListResult wordset = (WordListResult) result.getData();
						if (null != wordset) {
							List wordlist = wordset.getWords();
							if (null != wordlist) {
								int size = wordlist.size();
								if (size > 0) {
									// One session is opened and closed around both writes, so each
									// received word goes into both the image word table and the
									// new word table.
									DbSession session = new DbSession(this);
									session.open();
									ImageWordTable table = (ImageWordTable) session
											.getTable("tb_imageword");
									table.saveWords(wordlist);
									NewWordTable nwtable = (NewWordTable) session.getTable("tb_newword");
									nwtable.addWords(wordlist);
									session.close();

									if (null != UserSession.current) {

										// The stored count grows by the number received, e.g. 40
										// stored plus 10 received gives 50, and 50 is sent as
										// count on the next request.
										UserSession.current.setImageWordCount(size
												+ UserSession.current.getImageWordCount());

										UserSession
												.save(this,
														1);
									}

									// New words are appended, not replaced, so a refresh adds to
									// what the grid already shows.
									if (null == this.words)
										this.words = wordlist;
									else
										this.words.addAll(wordlist);

									this.pendingSend = true;
								}
							}
						}
					}
				} else {
					if (null != response.getMessage() && response.getMessage().length() > 0)
						Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
		}

		// Runs after every outcome, errors included. Words loaded by onCancel with pendingSend set
		// are therefore also handed to the grid here.
		if (pendingSend && null != this.words) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = this.words;
			handler.sendMessage(msg);
			pendingSend = false;
		}
	}

	public final void setWords(List words) {
		// A null list is ignored, so the grid keeps its old items.
		if (null != words) {
			this.words = words;
			this.imageGrid.setItems(words);
		}
	}

	@Override
	public final boolean isCancelable() {
		return true;
	}

	@Override
	public final void onCancel() {
		// Reloads from the database only when no list is held. It sets pendingSend but posts
		// nothing itself: onResponse or the recycle-bin menu item delivers the list.
		if (null == words) {
			DbSession session = new DbSession(this);
			session.open();
			ImageWordTable iwtable = (ImageWordTable) session
					.getTable("tb_imageword");
			words = iwtable.queryWords(1 == imageGrid.getPosition());
			session.close();

			pendingSend = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Result code 2002 from a started activity closes this activity as well; other codes go
		 // to the default handling.
		 switch(resultCode){
		 case 2002:
			 this.finish();
			 break;
		 default:
			 super.onActivityResult(requestCode,resultCode,data);
			 break;
		 }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Width is measured once and cached in the static DisplayConfig, so later activities reuse
		// it.
		if (DisplayConfig.screenWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			DisplayConfig.screenWidth = dm.widthPixels;
		}
		setContentView(R.layout.imageword);
		actionMenu = new ActionMenu(this);
		actionMenu.addItem("刷新");
		actionMenu.addItem("删除");
		actionMenu.addItem("回收站");
		actionMenu.setListener(new ImageMenuListener(this));

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		searchInput = (EditText)findViewById(R.id.editText);
		View Root = (View) findViewById(R.id.imageView1);
		Root.setOnClickListener(new ImageClickListener(this));

		this.searchButton = (Button) findViewById(R.id.bt_search);
		searchButton.setOnClickListener(new SearchClickListener(this));

		View syncButton = (View) findViewById(R.id.ib_sync);
		syncButton.setOnClickListener(new SyncClickListener(this));

		imageGrid = (ShowImageGridView) findViewById(R.id.showImageview);
		imageGrid.setOnItemClickListener(new ImageItemListener(this));
		RequestParams request = new RequestParams();
		request.setUrl("http://www.wordapp.example/ps/");
		request.type = "1";
		// count tells the server how many image words are already stored locally.
		if (null != UserSession.current)
			request.count = UserSession.current.getImageWordCount();
		this.task = new ApiTask(this, this);
		task.execute(new ApiRequest[]{request});
	}

	@Override
	protected void onDestroy() {
		// Clearing the handler queue drops pending messages. The destroyed flag covers any a
		// running search thread posts afterwards.
		super.onDestroy();

		if (null != dialog) {
			dialog.release();
			dialog = null;
		}
		destroyed = true;
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * 0：obj 中的单词表交给网格；1：搜索结果，obj 为找到的单词或 null
	 */
	static final class ImageWordHandler extends Handler {
		private final ImageWordActivity activity;

		ImageWordHandler(ImageWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.destroyed) {
				return;
			}
			switch (msg.what) {
			case 0:
				activity.setWords((List) msg.obj);
				activity.imageGrid.notifyDataChanged();
				break;
			case 1:
				// Closes the dialog opened by startSearch whether or not a word was found.
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				if (msg.obj instanceof Word) {
					// The chosen word reaches AnswerActivity through the static
					// AppState.currentWord, not the intent; request code 0 comes back to
					// onActivityResult.
					AppState.currentWord = (Word) msg.obj;
					activity.startActivityForResult(new Intent(activity, AnswerActivity.class), 0);
				} else {
					Toast.makeText(activity, "没有找到这个单词！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * 在图片单词中查找输入的单词(不分大小写)，结果交给 handler 的消息 1
	 */
	static final class ImageLoadThread extends Thread {
		private final ImageWordActivity activity;
		private final String query;

		ImageLoadThread(ImageWordActivity activity) {
			this.activity = activity;
			// The text is read in the constructor, on the calling thread, so run never touches the
			// view.
			this.query = activity.searchInput.getText().toString().trim();
			activity.query = this.query;
		}

		@Override
		public void run() {
			Word found = null;
			// An empty query skips the database and posts null, which shows the not-found toast.
			if (query.length() > 0) {
				DbSession session = new DbSession(activity);
				session.open();
				ImageWordTable table = (ImageWordTable) session.getTable("tb_imageword");
				List list = table.queryWords(false);
				List deleted = table.queryWords(true);
				session.close();
				// Both lists are joined with the false query first, so a word present in both is
				// found in the first list; the first case-insensitive match wins.
				list.addAll(deleted);
				for (int i = 0; i < list.size(); i++) {
					Word w = (Word) list.get(i);
					if (w != null && w.getWord() != null && w.getWord().equalsIgnoreCase(query)) {
						found = w;
						break;
					}
				}
			}
			activity.handler.obtainMessage(1, found).sendToTarget();
		}
	}

	/**
	 * 菜单：0 刷新(重新向服务器取)，1 删除(当前显示的单词移入回收站)，2 回收站(在回收站和正常单词间切换)
	 */
	static final class ImageMenuListener implements AdapterView.OnItemClickListener {
		private final ImageWordActivity activity;

		ImageMenuListener(ImageWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				sendRequest(activity);
				break;
			case 1:
				// Nothing happens when the list is empty or the grid is at position 1.
				if (activity.words == null || activity.words.size() == 0 || 1 == activity.imageGrid.getPosition()) {
					break;
				}
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("把当前的单词都移入回收站？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DbSession session = new DbSession(activity);
								session.open();
								ImageWordTable table = (ImageWordTable) session.getTable("tb_imageword");
								// Each shown word is flagged through setDeleted; then the grid is
								// emptied in place instead of reloaded.
								for (int i = 0; i < activity.words.size(); i++) {
									table.setDeleted(((Word) activity.words.get(i)).getWord(), true);
								}
								session.close();
								activity.words = new ArrayList();
								activity.imageGrid.setItems(activity.words);
								activity.imageGrid.notifyDataChanged();
							}
						})
						.setNegativeButton("取消", null)
						.show();
				break;
			case 2:
				// Toggles the position between 0 and 1, e.g. 0 becomes 1. Nulling words makes
				// onCancel query the database with the new position's flag, and the result is
				// posted directly as message 0.
				activity.imageGrid.setPosition(1 == activity.imageGrid.getPosition() ? 0 : 1);
				activity.words = null;
				activity.onCancel();
				activity.handler.obtainMessage(0, activity.words).sendToTarget();
				break;
			}
		}
	}

	/**
	 * 用本地已有的图片单词数重新请求图片单词(发往 Common.HOME_URL)
	 */
	static void sendRequest(ImageWordActivity activity) {
		RequestParams request = new RequestParams();
		request.type = "1";
		if (null != UserSession.current)
			request.count = UserSession.current.getImageWordCount();
		// A new ApiTask is created for every request and replaces the previous reference; the
		// reply arrives in onResponse.
		activity.task = new ApiTask(activity, activity);
		activity.task.execute(new ApiRequest[]{request});
	}

	/**
	 * 点右上角图标在它下方弹出操作菜单(刷新、删除、回收站)
	 */
	static final class ImageClickListener implements View.OnClickListener {
		private final ImageWordActivity activity;

		ImageClickListener(ImageWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A second tap on the icon closes the menu rather than opening it twice.
			if (activity.actionMenu != null) {
				if (activity.actionMenu.isShowing()) {
					activity.actionMenu.dismiss();
				} else {
					activity.actionMenu.showAsDropDown(v);
				}
			}
		}
	}

	static final class SearchClickListener implements View.OnClickListener {
		private final ImageWordActivity activity;

		SearchClickListener(ImageWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			startSearch(activity);
		}
	}

	static final class SyncClickListener implements View.OnClickListener {
		private final ImageWordActivity activity;

		SyncClickListener(ImageWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			sendRequest(activity);
		}
	}

	/**
	 * 点一个图片单词打开它的详解
	 */
	static final class ImageItemListener implements AdapterView.OnItemClickListener {
		private final ImageWordActivity activity;

		ImageItemListener(ImageWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guards against clicks on positions outside the current list, for example after the
			// list was emptied by delete.
			if (activity.words == null || position < 0 || position >= activity.words.size()) {
				return;
			}
			AppState.currentWord = (Word) activity.words.get(position);
			activity.startActivityForResult(new Intent(activity, AnswerActivity.class), 0);
		}
	}
}
