package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.ImageWordTable;
import com.selvira.zz.db.NewWordTable;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiRequest;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.RequestParams;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.net.WordListResult;
import com.selvira.zz.state.DisplayConfig;
import com.selvira.zz.state.UserSession;
import com.selvira.zz.widget.ActionMenu;
import com.selvira.zz.widget.ImageDialog;
import com.selvira.zz.widget.ShowImageGridView;

import java.util.List;

/**
 * Grid screen for image words. Words fetched from the server are stored in the image-word and
 * new-word tables, then handed to the handler as message 0.
 */
public class ImageWordActivity extends BaseActivity implements
		ResponseListener {

	ShowImageGridView imageGrid = null;

	List words = null;
	ApiTask task = null;
	ImageDialog dialog = null;
	Button searchButton = null;
	private boolean pendingSend = false;
	EditText searchInput = null;
	ProgressDialog progressDialog = null;
	ActionMenu actionMenu = null;
	String query = null;
	Handler handler = new ImageWordHandler(this);

	/**
	 * Does nothing until searchInput is bound in onCreate. The progress dialog is shown before the
	 * loader thread starts.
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
	public final void onTaskResult(Response result) {
		if (null != result) {
			ApiResponse response = result.getApiResponse();
			if (null != response) {
				// Code 0 is the only success path. Any other code shows the server message, or the
				// fallback text when the message is null or empty.
				if (0 == response.getCode()) {
					if (response.getAction().equals(
							ApiActions.IMAGE_WORDS)) {
						WordListResult wordset = (WordListResult) result.getData();
						if (null != wordset) {
							List wordlist = wordset.getWords();
							if (null != wordlist) {
								int size = wordlist.size();
								// An empty list writes nothing and leaves pendingSend untouched.
								if (size > 0) {
									DbSession session = new DbSession(this);
									session.open();
									ImageWordTable table = (ImageWordTable) session
											.getTable("tb_imageword");
									table.saveWords(wordlist);
									NewWordTable nwtable = (NewWordTable) session.getTable("tb_newword");
									nwtable.addWords(wordlist);
									session.close();

									if (null != UserSession.current) {

										// The stored count grows by the batch size: 40 stored plus
										// 10 received gives 50. onCreate sends this count with the
										// next request.
										UserSession.current.setImageWordCount(size
												+ UserSession.current.getImageWordCount());

										UserSession
												.save(this,
														1);
									}

									// The first batch becomes the in-memory list, and later
									// batches are appended to it.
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

		// This also delivers words that loadWords set pending, even when this reply was an error.
		// The flag is cleared so the same list is not sent twice.
		if (pendingSend && null != this.words) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = this.words;
			handler.sendMessage(msg);
			pendingSend = false;
		}
	}

	public final void setWords(List words) {
		if (null != words) {
			this.words = words;
			this.imageGrid.setItems(words);
		}
	}

	@Override
	public final boolean isLoadable() {
		return true;
	}

	@Override
	public final void loadWords() {
		// Reads the database only when nothing is held in memory yet. Position 1 of the grid
		// selects the query flag.
		if (null == words) {
			DbSession session = new DbSession(this);
			session.open();
			ImageWordTable iwtable = (ImageWordTable) session
					.getTable("tb_imageword");
			words = iwtable.queryWords(1 == imageGrid.getPosition());
			session.close();

			// No message is sent here; the shown code delivers it only in onTaskResult.
			pendingSend = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 switch(resultCode){
		 // Result 2002 from a started screen closes this one as well.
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

		// Measured once and kept in DisplayConfig, so later instances reuse the stored width.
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
		// Every new instance sends the request again, along with the stored image-word count.
		RequestParams request = new RequestParams();
		request.setUrl("http://www.wordapp.example/ps/");
		request.type = "1";
		if (null != UserSession.current)
			request.count = UserSession.current.getImageWordCount();
		this.task = new ApiTask(this, this);
		task.execute(new ApiRequest[]{request});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Released and cleared so a second onDestroy call does not release it again.
		if (null != dialog) {
			dialog.release();
			dialog = null;
		}

	}
}
