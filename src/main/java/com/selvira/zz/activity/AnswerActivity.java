/*
 * Shows the detail screen for one vocabulary word: its text and phonetic, score, definition,
 * examples, optional sections and a purchase-gated mnemonic area with a cover image. bindIntent
 * gathers the word from AppState (or a bundled asset in experience mode), reads intent extras,
 * fills in examples and the purchase flag from the database, then calls bindWordViews and
 * loadCoverBitmap. Network replies, audio downloads, player errors and the background image task
 * all post messages to AnswerHandler, which does the view work. The views must be looked up in
 * onCreate before the first bindIntent, because bindIntent and bindWordViews write to them
 * directly.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.audio.AudioPlayer;
import com.selvira.zz.audio.AudioPlayerListener;
import com.selvira.zz.common.Common;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.state.AppState;
import com.selvira.zz.config.DisplayConfig;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.ExampleTable;
import com.selvira.zz.db.GoodsTable;
import com.selvira.zz.db.NewWordTable;
import com.selvira.zz.http.Download;
import com.selvira.zz.http.DownloadEngListener;
import com.selvira.zz.model.Example;
import com.selvira.zz.model.Good;
import com.selvira.zz.model.Word;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiRequest;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.ImageDownloadListener;
import com.selvira.zz.net.QuestionRequest;
import com.selvira.zz.net.QuestionResponse;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseHandler;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.parser.XmlParser;
import com.selvira.zz.quiz.Question;
import com.selvira.zz.util.AppUtil;
import com.selvira.zz.util.BitmapUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.UrlUtil;
import com.selvira.zz.widget.DegreeView;
import com.selvira.zz.widget.GoodsPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnswerActivity extends BaseActivity {
	/**
	 * The word on screen; bindIntent sets it from AppState.currentWord or the asset sample, and a
	 * successful refresh reply replaces it.
	 */
	Word word = null;
	String cid = null;
	String wordbook = null;
	boolean experience = false;// 体验购买
	/**
	 * Read only in experience mode: picks the keep-on label and icon, and is flipped by the
	 * keep-on button.
	 */
	boolean beforePurchase = true;
	/**
	 * Gates the mnemonic, cover image and picture example. bindIntent and refreshGood only ever
	 * set it to true; only the experience-mode toggle sets it back to false.
	 */
	boolean isGood = false;

	private TextView questionText = null;
	private DegreeView degreeView = null;
	private ImageView speekerIcon = null;
	private TextView basedetailsText = null;

	private Button reflectButton = null;
	private Button shareButton = null;
	private Button refreshButton = null;
	private TextView helperDetails = null;
	ImageView image = null;
	View line = null;
	private TextView moreHelper = null;

	/**
	 * Weak handle on the scaled cover bitmap; the ImageView holds the bitmap it is given, so
	 * clearing this does not blank the image.
	 */
	WeakReference bitmapRef = null;

	private TextView referDetails = null;
	private TextView etymaDetails = null;
	private TextView phraseDetails = null;
	private TextView dbaseDetails = null;

	private LinearLayout keepOnLayout = null;
	TextView keepOnText = null;
	LinearLayout add2newbookLayout = null;
	/**
	 * Created on the first sound download and reused after that, always with loadCallback as its
	 * listener.
	 */
	ImageDownloadListener loader = null;
	AudioPlayer audioPlayer = null;
	ProgressDialog progressDialog = null;
	Drawable coverDrawable = null;
	/**
	 * A single worker, so cover image downloads run one at a time; onDestroy shuts it down.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	View baseScroll = null;
	View helpScroll = null;
	View baseTab = null;
	View helperTab = null;
	AnswerResponseListener downloadCallback = new AnswerResponseListener(this);
	AnswerDownloadListener loadCallback = new AnswerDownloadListener(this);
	GoodsPopupWindow helpDialog = null;

	AudioPlayerListener playerCallback = new AnswerAudioListener(this);

	private View.OnClickListener clickListener = new AnswerClickListener(this);

	/**
	 * Built during activity construction on the main thread, so its messages are handled on the UI
	 * thread where views may be touched.
	 */
	Handler handler = new AnswerHandler(this);

	/**
	 * Decodes a file with purgeable, input-shareable options. If reflection cannot find or set
	 * inNativeAlloc, the exception is printed and decoding goes ahead without it. BitmapFactory
	 * returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		try {
			// 通过反射设置隐藏字段 inNativeAlloc
			Field method = BitmapFactory.Options.class.getField("inNativeAlloc");
			method.setBoolean(opts, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return BitmapFactory.decodeFile(path, opts);
	}

	// 播放本地已存在的音频文件
	static void playSound(AnswerActivity activity, String path) {
		// Does nothing when the path is empty or the file is absent; the player is created once
		// and reused for later sounds.
		if (StringUtil.isNotEmpty(path) && UrlUtil.fileExists(path)) {
			if (activity.audioPlayer == null) {
				activity.audioPlayer = new AudioPlayer(activity.playerCallback);
			}
			activity.audioPlayer.play(path);
		}
	}

	// 本地音频文件不存在时下载并显示进度框
	static void downloadSound(AnswerActivity activity, String url, String path) {
		// Skipped when there is no URL or the file is already on disk, so a cached file is never
		// fetched twice.
		if (url != null && !UrlUtil.fileExists(path)) {
			// soundPath is assigned only when the loader is first created here; later calls reuse
			// the listener with whatever value it already holds. downloadFinish uses it only when
			// the finished download reports no path.
			if (activity.loader == null) {
				activity.loader = new ImageDownloadListener(activity);
				activity.loadCallback.soundPath = path;
				activity.loader.setListener(activity.loadCallback);
			}
			activity.loader.download(url, path, false, 2);
			// Any spinner still showing is closed before a new one opens, so only one is visible;
			// handler messages 1 and 2 close it.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setTitle("提示");
			activity.progressDialog.setMessage("正在获取音频文件...");
			activity.progressDialog.show();
		}
	}

	/**
	 * Needs both a category id and word text, otherwise no request is sent. It sends one GET
	 * request holding a single question, and the reply goes to downloadCallback.
	 */
	static void requestQuestion(AnswerActivity activity, boolean flag) {
		if (!TextUtils.isEmpty(activity.cid) && activity.word != null && !TextUtils.isEmpty(activity.word.getWord())) {
			QuestionRequest request = new QuestionRequest();
			Question question = new Question();
			question.setCid(activity.cid);
			question.setWordText(activity.word.getWord());
			request.addQuestion(question);
			new ApiTask(activity, activity.downloadCallback, "GET", false).execute(new ApiRequest[] { request });
		}
	}

	/**
	 * Plays the current word's local sound file; when the file is missing it silently does nothing
	 * (downloadWordSound covers that case).
	 */
	static void playWordSound(AnswerActivity activity) {
		if (activity.word != null) {
			String path = activity.word.getSoundPath();
			if (UrlUtil.fileExists(path)) {
				if (activity.audioPlayer == null) {
					activity.audioPlayer = new AudioPlayer(activity.playerCallback);
				}
				activity.audioPlayer.play(path);
			}
		}
	}

	/**
	 * Clears soundPath only when it creates the loader, so the finished download's own path is
	 * used for playback.
	 */
	static void downloadWordSound(AnswerActivity activity) {
		if (activity.word != null && !UrlUtil.fileExists(activity.word.getSoundPath())) {
			if (activity.loader == null) {
				activity.loader = new ImageDownloadListener(activity);
				activity.loadCallback.soundPath = null;
				activity.loader.setListener(activity.loadCallback);
			}
			activity.loader.download(activity.word.getSoundUrl(), activity.word.getSoundPath(), false, 2);
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setTitle("提示");
			activity.progressDialog.setMessage("正在获取音频文件...");
			activity.progressDialog.show();
		}
	}

	/**
	 * Parses the asset XML into a QuestionResponse and returns the first question's word. A
	 * missing asset, a parse failure, a response of another type or an empty question list all
	 * give null.
	 */
	private Word loadWordFromAsset(String asset) {
		Word result = null;
		try {
			ResponseHandler response = new ResponseHandler();
			XmlParser.parse(response, AppUtil.readStream(getAssets().open(asset)));
			QuestionResponse getQuestionResponse = (QuestionResponse) response.getResponse();
			if (getQuestionResponse != null) {
				List<Question> ql = getQuestionResponse.getQuestions();
				if (ql != null && ql.size() > 0) {
					Question question = ql.get(0);
					if (question != null) {
						result = question.getWord();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Rebuilds all state from AppState, the intent and the database, then redraws. Called from
	 * onCreate after the views are found, from onNewIntent, and from the experience-mode toggle.
	 */
	private void bindIntent() {
		word = AppState.currentWord;

		Intent intent = getIntent();
		if (intent != null) {
			cid = intent.getStringExtra("cid");
			wordbook = intent.getStringExtra("wordbook");
			String from = intent.getStringExtra("from");
			// 体验购买
			experience = intent.getBooleanExtra("experience", false);
			// Coming from the new-word book hides both the keep-on and add buttons; otherwise only
			// the add button is hidden, and only when tb_newword already holds the word.
			if (from != null && from.equals("NewBookActivity")) {
				keepOnLayout.setVisibility(View.GONE);
				add2newbookLayout.setVisibility(View.GONE);
			} else {

				// 已在生词本中则隐藏加入按钮
				boolean exists = false;
				if (word != null) {
					DbSession session = new DbSession(AnswerActivity.this);
					session.open();
					exists = ((NewWordTable) session.getTable("tb_newword")).findWord(word.getWord()) != null;
					session.close();
				}
				if (exists) {
					add2newbookLayout.setVisibility(View.GONE);
				}
			}
		}

		// Experience mode ignores AppState and shows the sample word from the asset. It also hides
		// the add and refresh buttons, so no request or database write happens for the sample.
		if (experience) {
			word = loadWordFromAsset("word.xml");
			if (beforePurchase) {
				Drawable drawable = getResources().getDrawable(R.drawable.logo_button_02);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				keepOnText.setCompoundDrawables(drawable, null, null, null);
				keepOnText.setText("返回购买前");
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.logo_button_07);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				keepOnText.setCompoundDrawables(drawable, null, null, null);
				keepOnText.setText("体验购买后");
			}

			add2newbookLayout.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
		}

		if (word != null) {
			// The header is the word plus a space and the phonetic when one exists. For example
			// "apple" with phonetic "[ap]" gives "apple [ap]"; with no phonetic it is just
			// "apple".
			String question = "";
			if (word.getWord() != null) {
				question = "" + word.getWord();
			}
			if (!TextUtils.isEmpty(word.getPhonetic())) {
				question = question + " ";
				question = question + word.getPhonetic();
			}
			questionText.setText(question);
			degreeView.setScore(word.getDegree());

			// The speaker icon appears when there is a non-empty sound URL or the file is already
			// cached.
			if ((word.getSoundUrl() != null && word.getSoundUrl().length() > 0) || UrlUtil.fileExists(word.getSoundPath())) {
				speekerIcon.setVisibility(View.VISIBLE);
			} else {
				speekerIcon.setVisibility(View.GONE);
			}

		}
		DbSession session = DbSession.getInstance(AnswerActivity.this);
		session.open();
		// Examples come from the database only when the word carries none. The lookup first uses
		// this category and word; it falls back to the word alone only when the first lookup
		// returns null.
		if (!experience && word != null) {
			if (word.getExampleCount() <= 0) {
				ExampleTable tb = (ExampleTable) session.getTable("tb_wordexample");
				List<Example> results = tb.findExamples(cid, word.getWord());
				if (results == null) {
					results = tb.findExamples(word.getWord());
				}
				word.setExamples(results);
			}
		}
		// The purchase flag is true when good "6000" exists with status 1.
		Good good = ((GoodsTable) session.getTable("tb_good")).findGood("6000");
		if (good != null && 1 == good.status) {
			isGood = true;
		}
		session.close();
		bindWordViews();

		if (bitmapRef != null) {
			bitmapRef.clear();
			bitmapRef = null;
		}
		// loadCoverBitmap returns null when the image file is not on disk yet and queues a
		// download. The placeholder drawable shows until handler message 3 puts up the real image.
		bitmapRef = new WeakReference(loadCoverBitmap());

		Bitmap bm = (Bitmap) bitmapRef.get();
		if (bm == null) {
			image.setImageDrawable(coverDrawable);
		} else {
			image.setImageBitmap(bm);
		}
	}

	/**
	 * Fills the body views from word and does nothing when word is null. It runs on the UI thread,
	 * from bindIntent and from handler message 0.
	 */
	final void bindWordViews() {

		if (word != null) {
			if (!TextUtils.isEmpty(word.getDefinition())) {
				basedetailsText.setText(word.getDefinition());
			} else {
				basedetailsText.setText("");
			}

			LinearLayout wordExampleLayout = (LinearLayout) findViewById(R.id.picexample_con);

			// Purchased: the image and its divider show only when the word has an image URL.
			if (isGood) {
				if (word != null) {
					if (StringUtil.isNotEmpty(word.getImageUrl())) {
						image.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
					} else {
						image.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					}
				}

				wordExampleLayout.removeAllViews();
				if (word != null && StringUtil.isNotEmpty(word.getPictureExample())) {

					// Inflating with a root attaches the row to the container and returns the
					// container, so the lookups below search inside it.
					View layout = LayoutInflater.from(this).inflate(R.layout.example, wordExampleLayout);

					TextView contentView = (TextView) layout.findViewById(R.id.example_text);
					contentView.setText(word.getPictureExample() + "\n" + word.getPictureExampleTranslation());
					View speekButton = layout.findViewById(R.id.example_speeker);
					speekButton.setTag(word);
					speekButton.setOnClickListener(clickListener);

				}
				wordExampleLayout.setVisibility(View.VISIBLE);
				moreHelper.setVisibility(View.GONE);
				helperDetails.setVisibility(View.VISIBLE);
				// If there is an image but no mnemonic, the helper text is cleared.
				if (!StringUtil.isEmpty(word.getImageUrl())
						|| !StringUtil.isEmpty(word.getMnemonic())) {
					if (StringUtil.isNotEmpty(word.getMnemonic())) {
						helperDetails.setText(word.getMnemonic());
					} else {
						helperDetails.setText("");
					}
				} else {
					helperDetails.setText("此单词暂无助记法");
				}

			} else {
				helperDetails.setVisibility(View.GONE);
				moreHelper.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				wordExampleLayout.setVisibility(View.GONE);
			}

			LinearLayout exampleLayout = (LinearLayout) findViewById(R.id.example_con);
			exampleLayout.removeAllViews();

			if (word != null && word.getExampleCount() > 0) {
				for (int i = 0; i < word.getExampleCount(); i++) {
					String exampleStr = "";
					Example example = word.getExample(i);
					if (example != null) {

						if (example.sentence != null) {
							exampleStr = exampleStr + example.sentence;
						}
						if (example.translation != null) {
							if (exampleStr.length() > 0) {
								exampleStr = exampleStr + "\n";
							}
							exampleStr = exampleStr + example.translation;
						}

						// attachToRoot is false so the inflated row itself is returned, then added
						// by hand; this lets each lookup hit only its own row.
						View layout = LayoutInflater.from(this).inflate(R.layout.example, exampleLayout, false);
						exampleLayout.addView(layout);

						TextView contentView = (TextView) layout.findViewById(R.id.example_text);
						if (i == 0) {
							contentView.setText(StringUtil.isNotEmpty(exampleStr) ? "例句:\n"
									+ exampleStr : "");
						} else {
							contentView.setText(StringUtil.isNotEmpty(exampleStr) ? exampleStr : "");
						}
						((TextView) layout.findViewById(R.id.example_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP,
								18);
						View speekButton = layout.findViewById(R.id.example_speeker);
						// The tag lets the example_speeker click branch find this example's sound.
						speekButton.setTag(example);
						speekButton.setOnClickListener(clickListener);

					}

				}
			}

			// Each optional section is shown with its label prefix when it has text, and hidden
			// entirely when empty.
			if (!TextUtils.isEmpty(word.getSynonyms())) {
				referDetails.setText("同近反义:\n" + word.getSynonyms());
				referDetails.setVisibility(View.VISIBLE);
			} else {
				referDetails.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(word.getEtyma())) {
				etymaDetails.setText("词根:\n" + word.getEtyma());
				etymaDetails.setVisibility(View.VISIBLE);
			} else {
				etymaDetails.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(word.getPhrases())) {
				phraseDetails.setText("词组:\n" + word.getPhrases());
				phraseDetails.setVisibility(View.VISIBLE);
			} else {
				phraseDetails.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(word.getBilingual())) {
				dbaseDetails.setText("双解:\n" + word.getBilingual());
				dbaseDetails.setVisibility(View.VISIBLE);
			} else {
				dbaseDetails.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs both an image name and URL. If the file exists it is decoded and scaled to the screen
	 * width minus a 10dp margin on each side; for example a 1080px screen with 10dp = 30px gives
	 * 1020. If the file is absent, a CoverImageTask is queued and null is returned.
	 */
	private synchronized Bitmap loadCoverBitmap() {
		Bitmap bitmap = null;
		if (word != null) {
			if ((!StringUtil.isEmpty(word.getImageName())) && !StringUtil.isEmpty(word.getImageUrl())) {
				File tempFile = new File(AppConfig.imagePath, word.getImageName());
				if (tempFile.exists()) {
					WeakReference br = new WeakReference(
							decodeBitmap(tempFile.getPath()));

					if (br.get() != null) {
						bitmap = BitmapUtil.scaleToWidth((Bitmap) br.get(),
								DisplayConfig.screenWidth
										- AppUtil.dp2px(this, 10.0F) * 2);
						if (bitmap != null) {
							br.clear();
						}
					}
				} else {
					executor.execute(new CoverImageTask(this));
				}
			}
		}

		return bitmap;
	}

	/**
	 * Updates only isGood; nothing is redrawn until bindWordViews runs again.
	 */
	public final void refreshGood() {
		DbSession session = DbSession.getInstance(AnswerActivity.this);
		session.open();
		Good good = ((GoodsTable) session.getTable("tb_good")).findGood("6000");
		if (good != null && 1 == good.status) {
			isGood = true;
		}
		session.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 2017:
			this.finishActivity(1014);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer);
		// 加载封面图片资源
		coverDrawable = getResources().getDrawable(R.drawable.cover_bg_02);
		
		baseScroll = findViewById(R.id.base_sv);
		helpScroll = findViewById(R.id.help_sv);

		questionText = (TextView) findViewById(R.id.tv_question);
		Typeface typeTwo = Typeface.createFromAsset(getAssets(),
				"font/segoeui.ttf");
		questionText.setTypeface(typeTwo);
		 
		degreeView = (DegreeView) findViewById(R.id.dv_degree);
		degreeView.hideLevelText();

		speekerIcon = (ImageView) findViewById(R.id.iv_speeker);
		speekerIcon.setOnClickListener(clickListener);
		// 详解标签页
		baseTab = (TextView) findViewById(R.id.base_tab);
		baseTab.setOnClickListener(clickListener);

		basedetailsText = (TextView) findViewById(R.id.tv_basedetails);
		reflectButton = (Button) findViewById(R.id.bt_reflect);
		reflectButton.setOnClickListener(clickListener);
		shareButton = (Button) findViewById(R.id.bt_share);// 分享按钮
		shareButton.setOnClickListener(clickListener);
		refreshButton = (Button) findViewById(R.id.tv_refresh);
		refreshButton.setOnClickListener(clickListener);
		// 助记标签页
		helperTab = (TextView) findViewById(R.id.helper_tab);
		helperTab.setOnClickListener(clickListener);

		image = (ImageView) findViewById(R.id.image);
		line = (View) findViewById(R.id.line);
		helperDetails = (TextView) findViewById(R.id.tv_helperdetails);
		moreHelper = (TextView) findViewById(R.id.tv_more_helper);
		moreHelper.setOnClickListener(clickListener);

		referDetails = (TextView) findViewById(R.id.tv_referdetails);
		etymaDetails = (TextView) findViewById(R.id.tv_etymadetails);
		phraseDetails = (TextView) findViewById(R.id.tv_phrasedetails);
		dbaseDetails = (TextView) findViewById(R.id.tv_dbasedetails);

		keepOnLayout = (LinearLayout) findViewById(R.id.ll_keepon);
		keepOnLayout.setOnClickListener(clickListener);
		keepOnText = (TextView) findViewById(R.id.tv_keepon);
		add2newbookLayout = (LinearLayout) findViewById(R.id.ll_add2newbook);// 加入生词本按钮
		add2newbookLayout.setOnClickListener(clickListener);

		bindIntent();

		helpDialog = new GoodsPopupWindow(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		executor.shutdown();
		if (bitmapRef != null) {
			bitmapRef.clear();
			bitmapRef = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.setResult(2003);
			AnswerActivity.this.finish();
			break;

		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		bindIntent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止音频播放
		if (audioPlayer != null) {
			try {
				audioPlayer.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshGood();
	}

	/**
	 * 题目回复：带回的单词成为当前单词并重画详解
	 */
	static final class AnswerResponseListener implements ResponseListener {
		private final AnswerActivity activity;

		AnswerResponseListener(AnswerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Response response) {
			ApiResponse head = response != null ? response.getHead() : null;
			if (head == null || head.getCode() != 0) {
				activity.handler.obtainMessage(2, head != null && head.getMessage() != null
						&& head.getMessage().length() > 0 ? head.getMessage() : "网络异常！").sendToTarget();
				return;
			}
			if (ApiActions.QUESTION.equals(head.getCmd()) && response.getBody() instanceof QuestionResponse) {
				List<Question> questions = ((QuestionResponse) response.getBody()).getQuestions();
				if (questions.size() > 0 && questions.get(0) != null && questions.get(0).getWord() != null) {
					activity.word = questions.get(0).getWord();
					AppState.currentWord = activity.word;
					activity.handler.sendEmptyMessage(0);
				}
			}
		}

		@Override
		public boolean isCancelable() {
			// Cancellation is allowed and needs no cleanup.
			return true;
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 音频下载完成后播放。soundPath 为空时播放单词本身的读音。下载回调可能来自其他线程，都转给 handler。
	 */
	static final class AnswerDownloadListener implements DownloadEngListener {
		private final AnswerActivity activity;
		String soundPath = null;

		AnswerDownloadListener(AnswerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void downloadStateChanged(Download dl) {
			// 5 为任务被拒绝或暂停，不会再完成
			if (dl != null && dl.getState() == 5) {
				activity.handler.obtainMessage(2, "音频文件获取失败！").sendToTarget();
			}
		}

		@Override
		public void downloadFinish(Download dl) {
			String path = dl != null ? dl.getPath() : null;
			if (path == null) {
				path = soundPath;
			}
			activity.handler.obtainMessage(1, path).sendToTarget();
		}

		@Override
		public void contentReceived(Download dl, int have, int total) {
		}
	}

	/**
	 * 播放失败时提示
	 */
	static final class AnswerAudioListener implements AudioPlayerListener {
		private final AnswerActivity activity;

		AnswerAudioListener(AnswerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPlayStart(String path) {
		}

		@Override
		public void onPlayComplete(String path) {
		}

		@Override
		public void onPlayError(String path) {
			activity.handler.obtainMessage(2, "播放失败！").sendToTarget();
		}
	}

	static final class AnswerClickListener implements View.OnClickListener {
		private final AnswerActivity activity;

		AnswerClickListener(AnswerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Speaker taps play the cached word sound or start a download; message 1 plays it once
			// the download finishes.
			switch (v.getId()) {
			case R.id.iv_speeker:
				if (activity.word != null && UrlUtil.fileExists(activity.word.getSoundPath())) {
					playWordSound(activity);
				} else {
					downloadWordSound(activity);
				}
				break;
			// The two tabs swap which scroll view is visible and mark the active tab as selected.
			case R.id.base_tab:
				activity.baseScroll.setVisibility(View.VISIBLE);
				activity.helpScroll.setVisibility(View.GONE);
				activity.baseTab.setSelected(true);
				activity.helperTab.setSelected(false);
				break;
			case R.id.helper_tab:
				activity.baseScroll.setVisibility(View.GONE);
				activity.helpScroll.setVisibility(View.VISIBLE);
				activity.baseTab.setSelected(false);
				activity.helperTab.setSelected(true);
				break;
			case R.id.tv_refresh:
				requestQuestion(activity, true);
				break;
			case R.id.bt_reflect:
				activity.startActivity(new Intent(activity, FeedbackActivity.class));
				break;
			case R.id.bt_share:
				// The shared text is the word, then a space and the phonetic when present, then a
				// newline and the definition when present. For example "apple", "[ap]", "n. fruit"
				// gives "apple [ap]" then "n. fruit" on the next line. Nothing is shared when the
				// word text is null.
				if (activity.word != null && activity.word.getWord() != null) {
					String text = activity.word.getWord();
					if (!TextUtils.isEmpty(activity.word.getPhonetic())) {
						text += " " + activity.word.getPhonetic();
					}
					if (!TextUtils.isEmpty(activity.word.getDefinition())) {
						text += "\n" + activity.word.getDefinition();
					}
					Intent intent = new Intent("android.intent.action.SEND");
					intent.setType("text/plain");
					intent.putExtra("android.intent.extra.SUBJECT", "分享单词");
					intent.putExtra("android.intent.extra.TEXT", text);
					activity.startActivity(Intent.createChooser(intent, "分享"));
				}
				break;
			case R.id.tv_more_helper:
				// 助记要购买后才显示
				activity.startActivityForResult(new Intent(activity, GoodsActivity.class), 1014);
				break;
			// In experience mode this flips between the before and after views: isGood follows the
			// new state and bindIntent redraws everything. Otherwise it leaves like the back key.
			case R.id.ll_keepon:
				if (activity.experience) {
					// 体验购买：在购买前后两种显示之间切换
					activity.beforePurchase = !activity.beforePurchase;
					activity.isGood = !activity.beforePurchase;
					activity.bindIntent();
				} else {
					activity.setResult(2003);
					activity.finish();
				}
				break;
			case R.id.ll_add2newbook:
				// Stores a one-item list in tb_newword, then hides the button so the same word is
				// not added twice from this screen.
				if (activity.word != null && activity.word.getWord() != null) {
					List words = new ArrayList();
					words.add(activity.word);
					DbSession session = DbSession.getInstance(activity);
					session.open();
					((NewWordTable) session.getTable("tb_newword")).addWords(words);
					session.close();
					activity.add2newbookLayout.setVisibility(View.GONE);
					Toast.makeText(activity, "已加入生词本", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.example_speeker:
				// An Example tag maps its sound URL to a file named by the URL's file name under
				// Common.AUDIOPATH, then plays or downloads it. A Word tag comes from the
				// picture-example row and uses the current word's own sound.
				Object tag = v.getTag();
				if (tag instanceof Example) {
					Example example = (Example) tag;
					if (!TextUtils.isEmpty(example.sound)) {
						String path = Common.AUDIOPATH + "/" + UrlUtil.getFileName(example.sound);
						if (UrlUtil.fileExists(path)) {
							playSound(activity, path);
						} else {
							downloadSound(activity, example.sound, path);
						}
					}
				} else if (tag instanceof Word) {
					if (UrlUtil.fileExists(((Word) tag).getSoundPath())) {
						playWordSound(activity);
					} else {
						downloadWordSound(activity);
					}
				}
				break;
			}
		}
	}

	/**
	 * 0：重画详解；1：关掉进度框并播放 obj 中的音频；2：关掉进度框并提示 obj；3：助记图片已下载，显示出来
	 */
	static final class AnswerHandler extends Handler {
		private final AnswerActivity activity;

		AnswerHandler(AnswerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activity.bindWordViews();
				break;
			case 1:
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				if (msg.obj != null) {
					playSound(activity, (String) msg.obj);
				}
				break;
			case 2:
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				if (msg.obj != null) {
					Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				Bitmap bm = activity.loadCoverBitmap();
				if (bm != null) {
					activity.bitmapRef = new WeakReference(bm);
					activity.image.setImageBitmap(bm);
				}
				break;
			}
		}
	}

	/**
	 * 把单词的助记图片下载到 AppConfig.imagePath，成功后让 handler 显示
	 */
	static final class CoverImageTask implements Runnable {
		private final AnswerActivity activity;
		private final String url;
		private final String name;

		/**
		 * The URL and name are captured when the task is built, so a later change of word does not
		 * change what this task downloads.
		 */
		CoverImageTask(AnswerActivity activity) {
			this.activity = activity;
			this.url = activity.word != null ? activity.word.getImageUrl() : null;
			this.name = activity.word != null ? activity.word.getImageName() : null;
		}

		@Override
		public void run() {
			// Returns at once without either value. A failed download posts nothing, so the
			// placeholder stays until the next bind queues another try.
			if (StringUtil.isEmpty(url) || StringUtil.isEmpty(name)) {
				return;
			}
			if (FileUtil.download(new File(AppConfig.imagePath, name).getPath(), url)) {
				activity.handler.sendEmptyMessage(3);
			}
		}
	}
}
