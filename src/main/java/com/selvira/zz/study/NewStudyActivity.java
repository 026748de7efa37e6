/*
 * Runs a new-word study session. onCreate reads the word strings, review flag and word book from
 * the intent extras and starts LoadWordsTask. That task builds one multiple-choice item per word
 * in the background, then fills the shared queues pendingItems and pendingWords. showNextWord
 * polls both queues together to build each card and starts a picture load. The handler relays
 * message 4 (advance) and message 5 (show the picture) on the main thread. Database writes run as
 * Runnables on TaskExecutor, and when the items run out a result page lists the distinct studied
 * words and offers a new round or a test.
 */
package com.selvira.zz.study;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sharesdk.BaiduShareException;
import com.baidu.sharesdk.ShareListener;
import com.selvira.zz.R;
import com.selvira.zz.activity.BaseActivity;
import com.selvira.zz.config.Preferences;
import com.selvira.zz.config.AppConstants;
import com.selvira.zz.config.SpeechPlayer;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWord;
import com.selvira.zz.db.WordRecordDao;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.StringHelper;
import com.selvira.zz.util.WordUtils;
import com.selvira.zz.vo.BilingualText;
import com.selvira.zz.vo.ExampleSentence;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBook;

import java.lang.ref.SoftReference;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewStudyActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, ShareListener {

	boolean isReview;
	WordBook wordBook;
	/**
	 * Quiz maps not yet shown, each holding "voword" (the word) and "bases" (its candidate
	 * meanings); filled by LoadWordsTask.onPostExecute and consumed by showNextWord.
	 */
	LinkedList pendingItems;
	/**
	 * Words not yet shown, in the same order as pendingItems; onActivityResult removes a word from
	 * both queues together so each poll pairs the same word.
	 */
	LinkedList pendingWords;
	/**
	 * Every word polled so far this round; showWordResult removes duplicates before listing them.
	 */
	List studiedWords;
	LinearLayout studyContent;
	VoWord currentWord;
	private Map currentItem;
	/**
	 * Set when the detail page is opened from the go_on label; onActivityResult then advances only
	 * if that page reports isHand, otherwise the same card stays.
	 */
	private boolean awaitingDetailResult;

	/**
	 * True until a wrong choice is made on the current card; it picks operate 0 or 1 and is read
	 * by RecordWordTask when that task runs.
	 */
	boolean firstTryCorrect;
	Handler handler;
	/**
	 * Filled by PicLoadTask on the main thread and read when message 5 arrives; the collector may
	 * clear a soft reference, so readers check get() for null.
	 */
	SoftReference pictureRef;
	String bookName;
	String bookCode;
	/**
	 * Maps each loaded word string to whether its detail page has already been opened after a
	 * correct answer; onPostExecute resets every entry to false each round.
	 */
	Map answeredWords;
	private LinearLayout.LayoutParams layoutParams;
	private ImageView pictureView;
	private LoadWordsTask loadTask;
	private BilingualText currentWordInfo;
	/**
	 * Word strings from the "vowords" extra; each LoadWordsTask copies them, so the "next" button
	 * replays the same list as a fresh round.
	 */
	LinkedList wordStrings;
	boolean studyFlag;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything below, including the first load, runs only when the intent carries extras.
		super.onCreate(savedInstanceState);
		pageName = "NewStudyActivity";
		currentWordInfo = WordUtils.getBilingualText(this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing list gives an empty queue, which ends in the no-words toast and finish
				// once loading completes.
				ArrayList arraylist = bundle.getStringArrayList("vowords");
				if (arraylist != null)
					wordStrings = new LinkedList(arraylist);
				else
					wordStrings = new LinkedList();
				isReview = bundle.getBoolean("review", false);
				wordBook = (WordBook) intent.getSerializableExtra("vowordbook");
				studyFlag = Preferences.getInstance().getStudyFlag();
				handler = new Handler(this);
				typeface = Typeface.createFromAsset(getAssets(),
						"font/segoeui.ttf");
				picEnabled = Preferences.getInstance().isPicEnabled();
				noPicMode = Preferences.getInstance().isNoPicMode();
				if (wordBook != null) {
					bookName = wordBook.getName();
					bookCode = wordBook.getCode();
				} else {
					// Without a book, bookCode stays null and bookName falls back to the constant,
					// which is then the key for the familiarity lookup in showNextWord.
					bookName = AppConstants.DEFAULT_BOOK_NAME;
				}
				// The byte argument is not stored by the constructor.
				loadTask = new LoadWordsTask(this, (byte) 0);
				loadTask.execute(new Void[0]);
			}
		}
	}

	private boolean noPicMode;

	/**
	 * The picture view and the open label both carry the select_pic_mode layout as their tag; this
	 * shows that layout and words its prompt according to the current noPicMode value.
	 */
	private void showPicModeHint(View cklView) {
		final LinearLayout lay = (LinearLayout) cklView.getTag();
		lay.setVisibility(View.VISIBLE);
		TextView txtPicMode = (TextView) lay.findViewById(R.id.pic_text);
		if (noPicMode) {
			txtPicMode.setText("是否选择无图模式?");
		} else {
			txtPicMode.setText("是否选择有图模式?");
		}
	}

	/**
	 * A null collection leaves the current page as it is. The HashSet drops duplicates under
	 * VoWord's equality, so the listed order need not match the study order. The test button's tag
	 * becomes the list of word strings that onClick passes to TestActivity.
	 */
	private void showWordResult(Collection studiedWords) {
		if (studiedWords != null) {
			setContentView(R.layout.item_new_word_result_1);

			// 去除重复的单词
			List sto = new ArrayList(new HashSet(studiedWords));
			TextView textview = (TextView) findViewById(R.id.total_number);
			textview.setText((new StringBuilder()).append("共有")
					.append(sto.size()).append("个单词").toString());

			ResultAdapter resultadapter = new ResultAdapter(this, sto);
			resultadapter.setShowTranslation(true);
			resultadapter.setTypeface(typeface);
			((ListView) findViewById(R.id.words)).setAdapter(resultadapter);

			View nxtbtn = findViewById(R.id.next);
			nxtbtn.setOnClickListener(this);

			View tstbtn = findViewById(R.id.test);
			List strlist = new ArrayList();
			// The loop body is empty: the update clause adds each word string.
			for (Iterator iterator = sto.iterator(); iterator.hasNext(); strlist
					.add(((VoWord) iterator.next()).getWord()))
				;

			tstbtn.setTag(strlist);
			tstbtn.setOnClickListener(this);
		}
	}

	/**
	 * Fills the first min(bases, views) views and hides the rest with GONE, so 3 bases and 4 views
	 * fill views 0 to 2 and hide view 3; bases beyond the view count are dropped.
	 */
	private static void fillBaseTexts(List bases, List textViews) {
		int count = bases.size() < textViews.size() ? bases.size()
				: textViews.size();
		for (int i = 0; i < textViews.size(); i++) {
			TextView textView = (TextView) textViews.get(i);
			if (i < count) {
				textView.setText((CharSequence) bases.get(i));
			} else {
				textView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must run before showNextWord, which adds every card to studyContent using the layoutParams
	 * created here.
	 */
	public final void showNewWordPage() {
		this.setContentView(R.layout.page_new_word);
		studyContent = (LinearLayout) findViewById(R.id.study_content);
		studyContent.removeAllViewsInLayout();
		layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * The first argument is a count, not a percentage, because the bar's maximum is the word
	 * total: (3, 10) shows 3 of 10. Without bilingual text both labels are emptied.
	 */
	public final void showLoadingProgress(int percent, int totalWordCount) {
		setContentView(R.layout.page_word_load);
		TextView englishText = (TextView) findViewById(R.id.english);
		TextView chineseText = (TextView) findViewById(R.id.chinese);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.word_progress);
		progressBar.setMax(totalWordCount);
		progressBar.setProgress(percent);
		if (currentWordInfo != null) {
			englishText.setText(currentWordInfo.getEnglish());
			chineseText.setText(currentWordInfo.getChinese());
		} else {
			englishText.setText("");
			chineseText.setText("");
		}
	}

	/**
	 * Runs a PicTask, which decodes the current word's picture exactly as PicLoadTask does.
	 */
	public final void loadStudyPicture() {
		PicTask picTask = new PicTask(this);
		// The returned instance is not used; execute is called statically.
		TaskExecutor.getInstance();
		TaskExecutor.execute(picTask);
	}

	private LinearLayout currentLayout;
	private boolean picEnabled;
	private boolean picModeShown;
	private Typeface typeface;

	/**
	 * Polls one word and one item at a time; once the items queue is empty, the result page
	 * replaces the study page.
	 */
	public final void showNextWord() {
		if (pendingWords.peek() != null) {
			currentWord = (VoWord) pendingWords.poll();
			studiedWords.add(currentWord);
		}
		if (pendingItems.peek() != null) {
			currentItem = (Map) pendingItems.poll();
			Map map = currentItem;
			VoWord voword = (VoWord) map.get("voword");
			LinearLayout wordLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.item_study_word, null);
			TextView txtDetail = (TextView) wordLayout
					.findViewById(R.id.go_on);
			txtDetail.setText("单词详解");
			TextView wordText = (TextView) wordLayout.findViewById(R.id.word);
			TextView txtSpark = (TextView) wordLayout
					.findViewById(R.id.speark);

			TextView txtOpen = (TextView) wordLayout
					.findViewById(R.id.open_select_pic_mode);
			LinearLayout picMode = (LinearLayout) wordLayout
					.findViewById(R.id.select_pic_mode);
			TextView txtYes = (TextView) wordLayout.findViewById(R.id.yes);
			TextView txtNo = (TextView) wordLayout.findViewById(R.id.no);

			TextView txtLabelPass = (TextView) wordLayout
					.findViewById(R.id.pass);
			TextView txtLabelShare = (TextView) wordLayout
					.findViewById(R.id.share);
			txtYes.setTag(picMode);
			txtNo.setTag(picMode);
			txtOpen.setTag(picMode);
			picMode.setTag(voword);
			txtOpen.setOnClickListener(this);
			txtYes.setOnClickListener(this);
			txtNo.setOnClickListener(this);

			// 设置分享
			txtLabelShare.setTag(WordUtils.getShareText(voword, true));
			txtLabelShare.setOnClickListener(this);

			TextView baseTexts[] = new TextView[4];
			TextView rightTexts[] = new TextView[4];
			LinearLayout chooseLayouts[] = new LinearLayout[4];
			baseTexts[0] = (TextView) wordLayout.findViewById(R.id.base1);
			baseTexts[1] = (TextView) wordLayout.findViewById(R.id.base2);
			baseTexts[2] = (TextView) wordLayout.findViewById(R.id.base3);
			baseTexts[3] = (TextView) wordLayout.findViewById(R.id.base4);
			rightTexts[0] = (TextView) wordLayout.findViewById(R.id.right1);
			rightTexts[1] = (TextView) wordLayout.findViewById(R.id.right2);
			rightTexts[2] = (TextView) wordLayout.findViewById(R.id.right3);
			rightTexts[3] = (TextView) wordLayout.findViewById(R.id.right4);
			chooseLayouts[0] = (LinearLayout) wordLayout
					.findViewById(R.id.choose1);
			chooseLayouts[1] = (LinearLayout) wordLayout
					.findViewById(R.id.choose2);
			chooseLayouts[2] = (LinearLayout) wordLayout
					.findViewById(R.id.choose3);
			chooseLayouts[3] = (LinearLayout) wordLayout
					.findViewById(R.id.choose4);
			txtSpark.setOnClickListener(this);
			txtLabelPass.setOnClickListener(this);
			txtDetail.setOnClickListener(this);
			txtSpark.setTag(voword);
			txtDetail.setTag(voword);
			wordText.setTypeface(typeface);
			ArrayList baseTextViews = new ArrayList();
			wordText.setText(voword.getWord());
			// A familiarity of 90 or more hides the too-easy label while keeping its space, so 95
			// hides it and 89 shows it.
			WordRecordDao.getInstance();
			boolean flag = WordRecordDao.getFamiliarity(bookName,
					voword.getWord()) >= 90;
			if (!flag) {
				txtLabelPass.setVisibility(View.VISIBLE);
				txtLabelPass.setText("太简单");
			} else {
				txtLabelPass.setVisibility(View.INVISIBLE);
			}
			txtLabelPass.setTag(voword);
			// Each choice layout's tag bundles the word, its meaning view and its check-mark view,
			// which onClick reads to judge and mark the answer.
			for (int i = 0; i < 4; i++) {
				Map choiceTag = new HashMap();
				baseTexts[i].setTypeface(typeface);
				choiceTag.put("voword", voword);
				choiceTag.put("base", baseTexts[i]);
				choiceTag.put("right", rightTexts[i]);
				chooseLayouts[i].setTag(choiceTag);
				chooseLayouts[i].setOnClickListener(this);
				chooseLayouts[i].setBackgroundColor(getResources().getColor(
						R.color.tea));
				baseTexts[i]
						.setTextColor(getResources().getColorStateList(
								R.color.deep_blue));
				baseTextViews.add(baseTexts[i]);
			}

			List bases = (List) map.get("bases");
			// 排列
			for (int i = 0; i < bases.size() - 1; i++) {
				int j = i;
				String knownStr = (String) bases.get(i);
				for (int k = i + 1; k < bases.size(); k++) {
					String knownStr2 = (String) bases.get(k);
					if (StringHelper.displayLength(knownStr) < StringHelper
							.displayLength(knownStr2)) {
						knownStr = knownStr2;
						j = k;
					}

				}

				if (j != i) {
					bases.set(j, (String) bases.get(i));
					bases.set(i, knownStr);
				}
			}

			fillBaseTexts(bases, baseTextViews);
			// The layout was inflated with a null root, so it normally has no parent here.
			LinearLayout parentLayout = (LinearLayout) wordLayout.getParent();
			if (parentLayout != null)
				parentLayout.removeView(wordLayout);

			// Drops the previous card's view and bitmap so that a message 5 arriving before the
			// new picture loads finds nothing to show.
			if (pictureView != null)
				pictureView = null;
			if (pictureRef != null) {
				pictureRef.clear();
				pictureRef = null;
			}
			pictureView = (ImageView) wordLayout.findViewById(R.id.image);
			// Tapping the picture toggles this select_pic_mode layout through the image case in
			// onClick.
			pictureView.setTag(wordLayout.findViewById(R.id.select_pic_mode));
			pictureView.setOnClickListener(this);
			// Per-card state is reset before the card is shown.
			picModeShown = false;
			awaitingDetailResult = false;
			currentLayout = wordLayout;
			firstTryCorrect = true;
			studyContent.removeAllViewsInLayout();
			studyContent.addView(wordLayout, layoutParams);

			// PicLoadTask reads currentWord when it runs, so it must start after currentWord is
			// set above.
			PicLoadTask picLoadTask = new PicLoadTask(this);
			TaskExecutor.getInstance();
			TaskExecutor.execute(picLoadTask);
			// The word is spoken automatically only while picEnabled is set.
			if (picEnabled) {
				SpeechPlayer.getInstance().speakWord(currentWord, true);
			}
		} else {
			showWordResult(studiedWords);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		// Message 4 advances to the next card; message 5 shows the bitmap if the soft reference
		// still holds it. Returning false leaves nothing else handled.
		switch (message.what) {
		default:
			break;

		case 4:
			showNextWord();
			break;

		case 5:
			if (pictureView != null && pictureRef != null
					&& pictureRef.get() != null)
				pictureView.setImageBitmap((Bitmap) pictureRef.get());
			break;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!awaitingDetailResult) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					boolean flag = bundle.getBoolean("isHand");
					VoWord voword = (VoWord) bundle.getParcelable("voword");
					if (flag) {
						List removelist = new ArrayList();
						for (Iterator iterator = pendingItems.iterator(); iterator
								.hasNext();) {
							Map map1 = (Map) iterator.next();
							VoWord voword5 = (VoWord) map1.get("voword");
							if (voword.getWord().equals(voword5.getWord()))
								removelist.add(map1);
						}

						pendingItems.removeAll(removelist);
						// Removing from pendingWords as well keeps it aligned with pendingItems
						// for later polls.
						for (Iterator it = pendingWords.iterator(); it.hasNext();)
							if (voword.getWord().equals(((VoWord) it.next()).getWord()))
								it.remove();
					}
				}
			}
			showNextWord();
		} else {
			awaitingDetailResult = false;
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					boolean flag = bundle.getBoolean("isHand");
					VoWord voword1 = (VoWord) bundle.getParcelable("voword");
					if (flag) {
						List removeitems = new ArrayList();
						for (Iterator iterator1 = pendingItems.iterator(); iterator1
								.hasNext();) {
							Map map = (Map) iterator1.next();
							VoWord voword6 = (VoWord) map.get("voword");
							if (voword1.getWord().equals(voword6.getWord()))
								removeitems.add(map);
						}

						pendingItems.removeAll(removeitems);
						for (Iterator it = pendingWords.iterator(); it.hasNext();)
							if (voword1.getWord().equals(((VoWord) it.next()).getWord()))
								it.remove();
						showNextWord();
					}
				}
			}
		}
	}

	@Override
	public void onApiComplete(String response) {
		// Posted to the handler so the toast is shown on the handler's thread.
		handler.post(new ApiCompleteTask(this));
	}

	@Override
	public void onAuthComplete(Bundle values) {

	}

	@Override
	public void onBackPressed() {
		// The caller receives result code 2022, and a load still running is cancelled before
		// closing.
		setResult(2022);
		if (loadTask != null
				&& loadTask.getStatus() == android.os.AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.go_on:
			// Set before the detail page opens so onActivityResult can tell this path from the one
			// taken after a correct choice.
			awaitingDetailResult = true;
			WordUtils.showWordDetail(this, (VoWord) view.getTag(), true);
			break;

		case R.id.speak_sentence:
			ExampleSentence examplesentence = (ExampleSentence) view.getTag();
			if (examplesentence != null)
				SpeechPlayer.getInstance().speakSentence(
						examplesentence.getSentence(),
						examplesentence.getAudioUrl(),
						examplesentence.getAudioFile(), false);
			break;
		case R.id.choose1:
		case R.id.choose2:
		case R.id.choose3:
		case R.id.choose4:
			// Only the tapped choice is disabled, so after a wrong answer the other choices can
			// still be tried.
			view.setEnabled(false);
			Map map = (Map) view.getTag();
			TextView textview = (TextView) map.get("base");
			VoWord voword1 = (VoWord) map.get("voword");
			// flag is true for a wrong choice, meaning the text matches neither the full nor the
			// short meaning.
			boolean flag = !textview.getText().toString()
					.equals(voword1.getBase())
					&& !textview.getText().toString().equals(
							voword1.getBaseShort());
			if (!flag) {
				view.setBackgroundColor(getResources().getColor(R.color.purple));
				textview.setTextColor(getResources().getColorStateList(
						R.color.tea));
				((View) map.get("right")).setVisibility(View.VISIBLE);
				if (firstTryCorrect)
					voword1.setOperate(0);
				else
					voword1.setOperate(1);
				// The first correct answer for a word in this round opens the detail page and
				// records the word; onActivityResult then advances. A word already marked true
				// only updates its record and advances through message 4.
				if (!(Boolean) answeredWords.get(voword1.getWord())) {
					answeredWords.put(voword1.getWord(), true);
					Intent intent = new Intent(this,
							WordDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("voword", voword1);
					bundle.putBoolean("detail", true);
					bundle.putBoolean("new_word", true);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, 1015);
					RecordWordTask recordWordTask = new RecordWordTask(
							this, voword1);
					TaskExecutor.getInstance();
					TaskExecutor.execute(recordWordTask);
				} else {
					UpdateWordTask updateWordTask = new UpdateWordTask(
							this, voword1);
					TaskExecutor.getInstance();
					TaskExecutor.execute(updateWordTask);
					// Posting message 4 moves to the next card after this click has finished.
					handler.sendEmptyMessage(4);
				}
			} else {
				firstTryCorrect = false;
				view.setBackgroundColor(getResources().getColor(R.color.pink));
				WrongAnswerTask wrongAnswerTask = new WrongAnswerTask(
						this, voword1);
				TaskExecutor.getInstance();
				TaskExecutor.execute(wrongAnswerTask);
			}
			break;
		case R.id.speark:
			VoWord vocableword = (VoWord) view.getTag();
			SpeechPlayer.getInstance().speakWord(vocableword, false);
			break;

		// Starts another round over the same word strings; onPostExecute replaces the queues and
		// resets answeredWords.
		case R.id.next:
			loadTask = new LoadWordsTask(this, (byte) 0);
			loadTask.execute(new Void[0]);
			break;
		case R.id.test:
			List strinlist = (List) view.getTag();
			Intent testIntent = new Intent(this, TestActivity.class);
			Bundle testBundle = new Bundle();
			testBundle.putStringArrayList("vowords",
					new ArrayList(strinlist));
			testBundle.putString("frompage", pageName);
			testBundle.putSerializable("vowordbook", wordBook);
			testIntent.putExtras(testBundle);
			testIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(testIntent, 1014);
			break;
		case R.id.image:
			// Each tap on the picture flips the hint between shown and hidden.
			picModeShown = !picModeShown;
			if (picModeShown) {
				showPicModeHint(view);
			} else {
				LinearLayout lay = (LinearLayout) view.getTag();
				lay.setVisibility(View.GONE);
			}
			break;
		case R.id.open_select_pic_mode:
			picModeShown = true;
			showPicModeHint(view);
			break;
		case R.id.yes:
			picModeShown = false;
			LinearLayout lay = (LinearLayout) view.getTag();
			lay.setVisibility(View.GONE);

			// The mode is flipped and saved. After the flip, false sets the pic_12 drawable and
			// returns from onClick, while true reloads the word's picture through PicTask.
			noPicMode = !noPicMode;
			Preferences.getInstance().setNoPicMode(noPicMode);
			Bitmap pagebg;
			if (pictureView != null) {
				if (!noPicMode) {
					pagebg = BitmapFactory.decodeResource(getResources(),
							R.drawable.pic_12);
					pictureView.setImageBitmap(pagebg);
					return;
				}
				loadStudyPicture();
			} else {
				pagebg = BitmapFactory.decodeResource(getResources(),
						R.drawable.pic_13);
				pictureView.setImageBitmap(pagebg);
			}
			break;
		case R.id.no:
			picModeShown = false;
			LinearLayout lay2 = (LinearLayout) view.getTag();
			lay2.setVisibility(View.GONE);
			break;
		// A skipped word is saved with operate 2 and marked known in the book, and the next card
		// shows without opening the detail page.
		case R.id.pass:
			VoWord voword2 = (VoWord) view.getTag();
			voword2.setOperate(2);
			WordUtils.updateWordRecord(voword2, 1, -1, -1, -1);
			WordUtils.markWordKnown(wordBook, voword2);
			WordUtils.showPassedHint(this, view, bookName, voword2.getWord());
			showNextWord();
			break;
		case R.id.share:
			// The tag holds the share text built in showNextWord; this activity receives the share
			// callbacks.
			WordUtils.share(this, (String) view.getTag(), this);
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the word queue and the picture reference as the activity is destroyed.
		if (pendingWords != null)
			pendingWords.clear();
		if (pictureRef != null)
			pictureRef.clear();
		super.onDestroy();
	}

	@Override
	public void onError(BaiduShareException exception) {
		// Posted to the handler so the failure toast is shown on the handler's thread.
		handler.post(new ShareErrorRunnable(this));
	}

	/**
	 * Loads the words named in wordStrings, in the background, and builds one quiz entry per word:
	 * the word's meaning and up to three other meanings as choices, shuffled. Progress shows on
	 * the loading page; at the end the study page opens on the first word.
	 */
	static class LoadWordsTask extends AsyncTask<Void, Integer, Void> {
		private final NewStudyActivity activity;
		/**
		 * Quiz maps built in doInBackground and handed to the activity in onPostExecute.
		 */
		private LinkedList items;
		/**
		 * Words that DBWord returned, in list order; they become pendingWords.
		 */
		private LinkedList loaded;

		LoadWordsTask(NewStudyActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Shows zero progress out of the list size before loading starts.
			activity.showLoadingProgress(0, activity.wordStrings != null ? activity.wordStrings.size() : 0);
		}

		@Override
		protected Void doInBackground(Void... params) {
			items = new LinkedList();
			loaded = new LinkedList();
			// Copying the list gives the loop a fixed snapshot to read.
			List strings = activity.wordStrings != null ? new ArrayList(activity.wordStrings) : new ArrayList();
			int total = strings.size();
			// Words that DBWord cannot find are skipped but still counted, so 10 strings with 2
			// missing give 8 items while the bar still reaches 10 of 10.
			for (int i = 0; i < total && !isCancelled(); i++) {
				VoWord word = DBWord.getInstance().getVoWord((String) strings.get(i));
				if (word != null) {
					loaded.add(word);
				}
				publishProgress(i + 1, total);
			}
			for (Iterator it = loaded.iterator(); it.hasNext() && !isCancelled();) {
				VoWord word = (VoWord) it.next();
				List bases = new ArrayList();
				String meaning = word.getBase();
				bases.add(meaning);
				// Distractors come from a freshly shuffled option list for each word. A candidate
				// is kept only if it is non-empty, not already chosen, and belongs to a different
				// word ignoring case, up to four meanings; fewer suitable options give fewer
				// choices, and fillBaseTexts hides the unused views.
				List options = DBWord.getInstance().getTestWordOptions();
				Collections.shuffle(options);
				for (int j = 0; j < options.size() && bases.size() < 4; j++) {
					VoWord other = (VoWord) options.get(j);
					String base = other.getBase();
					if (base != null && base.length() > 0 && !bases.contains(base)
							&& !word.getWord().equalsIgnoreCase(other.getWord())) {
						bases.add(base);
					}
				}
				Collections.shuffle(bases);
				Map item = new HashMap();
				item.put("voword", word);
				item.put("bases", bases);
				items.add(item);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			activity.showLoadingProgress(values[0], values[1]);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread, so the queues are handed over before any card reads them;
			// after a cancel, AsyncTask skips this method.
			activity.pendingItems = items;
			activity.pendingWords = loaded;
			activity.studiedWords = new ArrayList();
			activity.answeredWords = new HashMap();
			for (Iterator it = loaded.iterator(); it.hasNext();) {
				activity.answeredWords.put(((VoWord) it.next()).getWord(), false);
			}
			// With no item built, a toast reports it and the activity closes.
			if (items.isEmpty()) {
				Toast.makeText(activity, "没有可以学习的单词", Toast.LENGTH_SHORT).show();
				activity.finish();
				return;
			}
			activity.showNewWordPage();
			activity.showNextWord();
		}
	}

	/**
	 * Reads the current word's memory picture from its file and hands it over as message 5.
	 */
	static class PicLoadTask implements Runnable {
		final NewStudyActivity activity;

		PicLoadTask(NewStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Reads currentWord on the executor thread and returns quietly when there is no word,
			// no path, or no file at that path.
			final VoWord word = activity.currentWord;
			if (word == null || word.getImgPath() == null || !new File(word.getImgPath()).exists()) {
				return;
			}
			final Bitmap bitmap = BitmapFactory.decodeFile(word.getImgPath());
			if (bitmap != null) {
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread so that a bitmap for a card the user has
						// already left is discarded.
						if (word == activity.currentWord) {
							activity.pictureRef = new SoftReference(bitmap);
							activity.handler.sendEmptyMessage(5);
						}
					}
				});
			}
		}
	}

	/**
	 * Loads the picture again after the picture mode was switched.
	 */
	static class PicTask extends PicLoadTask {
		PicTask(NewStudyActivity activity) {
			super(activity);
		}
	}

	/**
	 * Start of today, the time the learning record groups words under.
	 */
	static long today() {
		// Today's midnight in the default time zone: at 15:42 it returns the same day at
		// 00:00:00.000.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * First correct answer: the word counts as learned today, right first time or not.
	 */
	static class RecordWordTask implements Runnable {
		private final NewStudyActivity activity;
		private final VoWord word;

		RecordWordTask(NewStudyActivity activity, VoWord word) {
			this.activity = activity;
			this.word = word;
		}

		@Override
		public void run() {
			// Stores the study result using activity.firstTryCorrect as read when this runs, then
			// adds the word to today's learning record.
			String uid = MDataBase.UID;
			DBUserWord.getInstance().addOrUpdate(uid, word.getWord(), activity.firstTryCorrect, DBUserWord.FLAG_STUDY);
			DBLearningRecord.getInstance().cheakAndAdd(today(), word.getWord(), uid);
		}
	}

	/**
	 * A later correct answer raises the familiarity.
	 */
	static class UpdateWordTask implements Runnable {
		private final NewStudyActivity activity;
		private final VoWord word;

		UpdateWordTask(NewStudyActivity activity, VoWord word) {
			this.activity = activity;
			this.word = word;
		}

		@Override
		public void run() {
			// Always passes true for a correct answer.
			DBUserWord.getInstance().addOrUpdate(MDataBase.UID, word.getWord(), true, DBUserWord.FLAG_STUDY);
		}
	}

	/**
	 * A wrong choice lowers the familiarity and counts an error.
	 */
	static class WrongAnswerTask implements Runnable {
		private final NewStudyActivity activity;
		private final VoWord word;

		WrongAnswerTask(NewStudyActivity activity, VoWord word) {
			this.activity = activity;
			this.word = word;
		}

		@Override
		public void run() {
			// Always passes false for a wrong answer.
			DBUserWord.getInstance().addOrUpdate(MDataBase.UID, word.getWord(), false, DBUserWord.FLAG_STUDY);
		}
	}

	/**
	 * The share went through.
	 */
	static class ApiCompleteTask implements Runnable {
		private final NewStudyActivity activity;

		ApiCompleteTask(NewStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the handler's thread after onApiComplete posts it.
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The share failed.
	 */
	static class ShareErrorRunnable implements Runnable {
		private final NewStudyActivity activity;

		ShareErrorRunnable(NewStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the handler's thread after onError posts it.
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
