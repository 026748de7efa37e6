/*
 * Runs one round of word study: onCreate reads the word strings and study preferences,
 * LoadWordsTask turns each string into a VoWord in the background behind a progress page, and then
 * initViews builds the study page and showNextWord takes words off the pendingWords queue one at a
 * time for showWord. Each word shown is recorded in the background. Tapping "继续", or an
 * AutoNextTimerTask firing after the delay, stores the word's study state and moves on; in timed
 * mode a DetailTimerTask first reveals the meaning. The timer, currentWord, finished and
 * returningFromNote fields are shared by UI clicks, timer tasks and lifecycle callbacks, so each
 * timer task acts only while its own word is still current. When the queue is empty a summary list
 * offers another round or a test.
 */
package com.selvira.zz.study;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sharesdk.BaiduShareException;
import com.baidu.sharesdk.ShareListener;
import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.activity.BaseActivity;
import com.selvira.zz.activity.EnglishToEnglishActivity;
import com.selvira.zz.activity.EtymaActivity;
import com.selvira.zz.activity.NoteActivity;
import com.selvira.zz.activity.SentenceActivity;
import com.selvira.zz.activity.ZhentiActivity;
import com.selvira.zz.config.Preferences;
import com.selvira.zz.config.SpeechPlayer;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.core.WordRecordHelper;
import com.selvira.zz.data.NoDawnDao;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWord;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.Request;
import com.selvira.zz.loader.EtymaLoader;
import com.selvira.zz.loader.LocalDictionaryQuery;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.util.VipUtil;
import com.selvira.zz.util.WordUtils;
import com.selvira.zz.vo.BilingualText;
import com.selvira.zz.vo.DictionaryEntry;
import com.selvira.zz.vo.ExampleSentence;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBook;
import com.selvira.zz.vo.WordBookEntry;
import com.norretro.api.text.ZCWTextListener;
import com.norretro.api.util.IStudyPage;
import com.norretro.api.text.ZCWTextUtils;
import com.norretro.api.widget.ZCWText;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler callback for messages 4 (picture ready) and 6 (online lookup result), as
 * the single click listener for every button, with onClick switching on the view id, as the share
 * listener, and as the listener for word taps inside the ZCWText views.
 */
public class TraditionalStudyActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, ShareListener, ZCWTextListener {
	
	/**
	 * Placeholder picture put on wordImage before each word's own picture arrives; it is recycled
	 * in onDestroy.
	 */
	private Bitmap defaultBitmap;
	WordBook wordBook;
	/**
	 * VoWord objects still to be shown, filled by LoadWordsTask; it stays null until loading
	 * finishes, which onRestart relies on.
	 */
	LinkedList pendingWords;
	/**
	 * Only the most recently scheduled Timer is held here, because every schedule call creates a
	 * new Timer; onStop, onDestroy and the summary page cancel it.
	 */
	Timer timer;
	String bookId;
	boolean review;
	/**
	 * 0 turns auto-advance off, 1 gives a 5000 ms delay and any other value gives 10000 ms (see
	 * scheduleAutoAdvance).
	 */
	int delayMode;
	/**
	 * The word on screen, set by showNextWord or replaced by onActivityResult; timer tasks and
	 * PictureLoader compare their own word against it by identity.
	 */
	VoWord currentWord;
	
	private ImageView wordImage;
	private TextView wordText;
	private TextView baseText;
	private TextView phoneticText;
	private TextView speakText;
	private TextView goOnButton;
	private LinearLayout timesLayout;
	private TextView freeTimesText;
	private LinearLayout sentenceNoteLayout;
	private ZCWText enText;
	private TextView cnText;
	private FrameLayout speakSentenceLayout;
	private LinearLayout helpNoteLayout;
	private TextView helpText1;
	private LinearLayout helpLayout;
	private TextView helpText2;
	private LinearLayout freeLayout;
	private LinearLayout freeTipsLayout;
	private TextView experienceText;
	private LinearLayout etymaNoteLayout;
	private TextView etymaText;
	private LinearLayout e2eNoteLayout;
	private ZCWText e2eText;
	private LinearLayout sentenceLayout;
	private View zhentiView;
	private ZCWText zhentiText;
	
	private TextView openPicModeText;
	private TextView yesButton;
	private TextView noButton;
	private TextView addWordButton;
	private TextView shareButton;
	private TextView buyButton;
	private TextView passButton;
	private ImageView newWordIcon;
	private Typeface typeface;
	private LinearLayout picModeLayout;
	/**
	 * Picture decoded by PictureLoader, stored on the handler thread and read by message 4; a soft
	 * reference lets the bitmap be reclaimed.
	 */
	SoftReference cachedBitmap;
	/**
	 * Read from Preferences.isPicMode and toggled and saved by the "yes" button; when true,
	 * showWord and "yes" call loadPicture, and when false "yes" shows a fixed drawable instead.
	 */
	private boolean noPicMode;
	private boolean autoSpeak;
	private boolean timedMode;
	/**
	 * Built in onCreate with this activity as callback, so posts and messages from worker threads
	 * reach handleMessage on the main thread.
	 */
	Handler handler;
	/**
	 * Every word polled from the queue in order; a round can add the same word more than once, so
	 * the summary page de-duplicates it.
	 */
	ArrayList learnedWords;
	/**
	 * Whether the picture-mode prompt is open; reset for each word and flipped by taps on the
	 * picture.
	 */
	private boolean picTipVisible;
	/**
	 * Whether baseText shows the full multi-line meaning or just its first line; reset to false
	 * for each word.
	 */
	private boolean baseExpanded;
	String bookName;
	private PopupWindow popupWindow;
	private ProgressDialog loadingDialog;
	private ZCWText currentZcwText;
	/**
	 * Free reveals of the helptxt section left today for users who are neither VIP nor member; the
	 * experence click lowers it and saves it.
	 */
	private int remainingFreeTimes;
	/**
	 * Word strings from the intent; LoadWordsTask copies them, and the "next" button loads the
	 * same list again for a new round.
	 */
	LinkedList initialWords;
	/**
	 * Text shown on the loading page; when null both lines are blank.
	 */
	BilingualText bilingualText;
	
	/**
	 * Set by onBackPressed; once true no timer is scheduled and any timer task that has already
	 * been scheduled does nothing.
	 */
	private boolean finished;
	/**
	 * Set just before a note screen is opened and cleared in onRestart, so that coming back keeps
	 * the current word.
	 */
	private boolean returningFromNote;
	private LoadWordsTask loadTask;
	private ImageView clickMeButton;
	
	/**
	 * Auto-advance for a word whose meaning is on show: delayMode 1 fires after 5000 ms, 2 or more
	 * after 10000 ms, 0 schedules nothing. A new Timer is made each time, so the onClick callers
	 * cancel the running one first; the task then checks that the same word is still shown.
	 */
	final void scheduleAutoAdvance(VoWord vowrd) {
		if (!finished && delayMode != 0) {
			long delay = delayMode == 1 ? 5000L : 10000L;
			
			timer = new Timer();
			timer.schedule(new AutoNextTimerTask(this, vowrd), delay);
		}
	}
	
	/**
	 * The picture is decoded on the TaskExecutor, not the main thread, and arrives later through
	 * message 4; synchronized locks on the activity itself.
	 */
	final synchronized void loadPicture() {
		TaskExecutor.getInstance().execute(new PictureLoader(this));
	}

	// 显示单词加载进度页面
	static void showLoadingProgress(TraditionalStudyActivity activity, int progress, int max) {
		// Each progress update swaps in the whole loading layout again and looks its views up
		// anew; with max 0 the bar stays empty.
		activity.setContentView(R.layout.page_word_load);
		TextView englishText = (TextView) activity.findViewById(R.id.english);
		TextView chineseText = (TextView) activity.findViewById(R.id.chinese);
		ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.word_progress);
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		if (activity.bilingualText != null) {
			englishText.setText(activity.bilingualText.getEnglish());
			chineseText.setText(activity.bilingualText.getChinese());
		} else {
			englishText.setText("");
			chineseText.setText("");
		}
	}

	/**
	 * Fills every section of the study page for one word and stores on each view, as its tag, the
	 * object that onClick will later need, so a click works on the data for the word that was
	 * drawn. It also starts the background history record, optional speech, and one of the two
	 * timers. It is called again for the same word from onActivityResult.
	 */
	private void showWord(VoWord word) {
		
		// Resets to the placeholder so the previous word's picture does not stay up while the new
		// one is decoded.
		wordImage.setImageBitmap(defaultBitmap);
		if (noPicMode) {
			loadPicture();
		}
		picModeLayout.setVisibility(View.GONE);
		picTipVisible = false;
		baseExpanded = false;
		
		boolean bookedWord = false;
		// Button background shows word-book membership: word_2 when the word is in the book,
		// word_1 when not; the add_word case swaps them on each tap.
		if (WordUtils.isInWordBook(word.getWord())) {
			bookedWord = true;
			addWordButton.setBackgroundResource(R.drawable.word_2);
		} else {
			bookedWord = false;
			addWordButton.setBackgroundResource(R.drawable.word_1);
		}
		
		if (WordUtils.isStudied(word)) {
			newWordIcon.setVisibility(View.GONE);
		} else {
			newWordIcon.setVisibility(View.VISIBLE);
		}
		
		// 加入单词本
		Object[] params = new Object[2];
		params[0] = bookedWord;
		params[1] = word;
		addWordButton.setTag(params);
		
		// The share text is built now and read back from the tag by the share case.
		shareButton.setTag(WordUtils.getShareText(word, false));
		
		picModeLayout.setTag(word);
		goOnButton.setTag(word);
		
		// INVISIBLE rather than GONE keeps the space of the "太简单" button for mastered words, so
		// the layout does not shift.
		if (WordUtils.isMastered(word)) {
			passButton.setVisibility(View.INVISIBLE);
		} else {
			passButton.setVisibility(View.VISIBLE);
			passButton.setText("太简单");
		}
		passButton.setTag(word);
		
		// The picture's tag is the prompt layout, so the image case can show or hide it without a
		// lookup.
		wordImage.setTag(picModeLayout);
		
		wordText.setText(word.getWord());
		
		// A multi-line meaning shows only its first line and becomes tappable, with the full text
		// kept in the tag. Example: "n. 苹果\nv. 吃" shows "n. 苹果" until tapped. A single line is
		// trimmed and its listener is removed.
		String base = word.getBase();
		String[] baseArray = base.split("\n");
		if (baseArray.length>1) {
			baseText.setTag(word.getBase());
			base = baseArray[0];
			baseText.setText(base);
			baseText.setOnClickListener(this);
		} else {
			baseText.setText(word.getBase().trim());
			baseText.setOnClickListener(null);
		}
		
		phoneticText.setText(word.getPhonetic());
		
		speakText.setTag(word);
		
		List sentences = word.getSentences();
		View parent = (View) sentenceNoteLayout.getParent();
		// Only the first example sentence is shown; its plain-text form is stored on it for later
		// use, and the sentence goes into the speak button's tag. With no sentences the whole
		// parent block is hidden.
		if (sentences != null && !sentences.isEmpty()) {
			parent.setVisibility(View.VISIBLE);
			ExampleSentence sentence = (ExampleSentence) sentences.get(0);
			enText.setText(sentence.getEnglish());
			
			cnText.setText(sentence.getChinese());
			sentence.setPlainText(StringUtil.toPlainText(sentence.getEnglish()));
			speakSentenceLayout.setTag(sentence);
		} else {
			parent.setVisibility(View.GONE);
		}
		
		// Paid status is read once per word; either flag unlocks the helptxt section below.
		boolean zhuren = AccountManager.getInstance().isVip(MDataBase.UID);
		boolean huiyuan = AccountManager.getInstance().isMember(MDataBase.UID);
		zhentiView.setTag(word);
		
		// Only the first zhenti sentence is shown; the zhenti view is always tagged with the word.
		if (word.getZhentis() != null && !word.getZhentis().isEmpty()) {
			zhentiText.setText( word.getZhentis().get(0).getSentence());
			zhentiText.setVisibility(View.VISIBLE);
		} else {
			zhentiText.setVisibility(View.GONE);
		}
		
		if (ZCWTextUtils.isValid(word.getEnglishToEnglish())) {
			e2eText.setVisibility(View.VISIBLE);
			e2eText.setText(word.getEnglishToEnglish());
		} else {
			e2eText.setVisibility(View.GONE);
		}
		
		// Both lookups are keyed by book id and word; their results drive the helptxt_1 and etyma
		// texts below.
		LocalDictionaryQuery query = new LocalDictionaryQuery(bookId, word.getWord());
		EtymaLoader etyma = new EtymaLoader(bookId, word.getWord());
		
		DictionaryEntry entry = query.getEntry();
		List entries = query.getEntries();
		
		// 超过50个字符时截断显示
		if (entry!=null && ZCWTextUtils.isValid(entry.getContent())) {
			StringBuilder phoneticBuilder = new StringBuilder();
			String phonetic = entry.getContent();
			if (phonetic.length() > 50) {
				phoneticBuilder.append(phonetic.subSequence(0, 47)).append("...");
			} else {
				phoneticBuilder.append(phonetic);
			}
			
			helpText1.setVisibility(View.VISIBLE);
			helpText1.setText(phoneticBuilder.toString());
		} else if (entries != null && entries.size() >= 2) {
			
			StringBuilder phoneticBuiilder = new StringBuilder();
			String phonetic = ((DictionaryEntry)entries.get(1)).getContent();
			
			if (phonetic.length() > 50) {
				phoneticBuiilder.append(phonetic.subSequence(0, 47)).append("...");
			} else {
				phoneticBuiilder.append(phonetic);
			}
			
			helpText1.setVisibility(View.VISIBLE);
			helpText1.setText(phoneticBuiilder.toString());
			 
		} else {
			helpText1.setVisibility(View.GONE);
		}
		View etymaParent = (View) helpLayout.getParent();
		// With a helptxt, paid users see it at once. Others see the free-trial layout instead: the
		// trial tips with the experence button while remainingFreeTimes > 0, otherwise the times
		// layout with the message that today's free uses are gone. Without a helptxt the whole
		// block is hidden.
		if (ZCWTextUtils.isValid(word.getHelptxt())) {
			etymaParent.setVisibility(View.VISIBLE);
			helpText2.setText(word.getHelptxt());
			
			if (zhuren || huiyuan) {
				helpText2.setVisibility(View.VISIBLE);
				freeLayout.setVisibility(View.GONE);
			} else {
				helpText2.setVisibility(View.GONE);
				freeLayout.setVisibility(View.VISIBLE);
				
				if (remainingFreeTimes > 0) {
					freeTipsLayout.setVisibility(View.VISIBLE);
					timesLayout.setVisibility(View.GONE);
				} else {
					freeTipsLayout.setVisibility(View.GONE);
					timesLayout.setVisibility(View.VISIBLE);
					freeTimesText.setText("vip趣味助记每日免费体验次数使用完毕");
				}
				
			}
		} else {
			// 无助记
			etymaParent.setVisibility(View.GONE);
		}
		
		// Etyma text by priority: the loader's main entry (cut like helpText1), then the word's
		// own etyma, then the loader's second entry, else hidden. Note that entries now holds the
		// etyma loader's list.
		DictionaryEntry etymaEntry = etyma.getEntry();
		entries = etyma.getEntries();
		
		if (etymaEntry!=null && ZCWTextUtils.isValid(etymaEntry.getContent())) {
			StringBuilder etymaBuilder = new StringBuilder();
			String etymaTxt = etymaEntry.getContent();
			if (etymaTxt.length() > 50) {
				etymaBuilder.append(etymaTxt.subSequence(0, 47)).append("...");
			} else {
				etymaBuilder.append(etymaTxt);
			}
			etymaText.setText(etymaBuilder.toString());
			etymaText.setVisibility(View.VISIBLE);
		} else if (ZCWTextUtils.isValid(word.getEtyma())) {
			// "#" marks a line break and "##" is first collapsed to a single "#". Example:
			// "ab##cd#ef" becomes "ab\ncd\nef", not two blank lines.
			etymaText.setText(word.getEtyma().replaceAll("##", "#").replaceAll("#", "\n"));
			etymaText.setVisibility(View.VISIBLE);
		} else if (entries != null && entries.size() >= 2) {
			
			StringBuilder etymaBuilder = new StringBuilder();
			String etymaTxt = ((DictionaryEntry)entries.get(1)).getContent();
			if (etymaTxt.length() > 50) {
				etymaBuilder.append(etymaTxt.subSequence(0, 47)).append("...");
			} else {
				etymaBuilder.append(etymaTxt);
			}
			etymaText.setText(etymaBuilder.toString());
			etymaText.setVisibility(View.VISIBLE);
		} else {
			etymaText.setVisibility(View.GONE);
		}
		
		// The task takes currentWord when it is built, which is the word just shown for both
		// callers of showWord.
		SaveHistoryTask task1 = new SaveHistoryTask(this);
		TaskExecutor.getInstance().execute(task1);
		
		if (autoSpeak) {
			SpeechPlayer.getInstance().speakWord(word, true);
		}
		
		// With timedMode false the meaning is shown at once, the button reads "继续" and
		// auto-advance is scheduled. With timedMode true the meaning is hidden behind click_me,
		// the button reads "单词详解", and after 3000 ms DetailTimerTask taps it once, which reveals
		// the meaning and then schedules auto-advance.
		if (!timedMode) {
			clickMeButton.setVisibility(View.GONE);
			goOnButton.setText("继续");
			scheduleAutoAdvance(word);
		} else {
			clickMeButton.setTag(word);
			clickMeButton.setVisibility(View.VISIBLE);
			baseText.setVisibility(View.GONE);
			
			goOnButton.setText("单词详解");
			
			if (!finished) {
				timer = new Timer();
				timer.schedule(new DetailTimerTask(this, word), 3000L);
			}
		}

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == 1017) {
			if (arg2 != null) {
				Bundle bundle = arg2.getExtras();
				if (bundle != null) {
					Object obj = bundle.getSerializable("voWord");
					if (obj != null)
						currentWord = (VoWord) obj;
				}
			}
			showWord(currentWord);
		}
	}

	@Override
	public void onApiComplete(String access_token) {
		// Posted through the handler so the toast is shown on the main thread, where the handler
		// was created.
		handler.post(new ApiCompleteTask(this));
	}

	@Override
	public void onAuthComplete(Bundle values) {
	}

	@Override
	public void onError(BaiduShareException e) {
		// Same route as completion: the failure toast is posted to the main thread.
		handler.post(new ApiErrorTask(this));
	}

	public final void initViews() {
		
		// Replaces the loading page with the study layout; every view field is set only here, so
		// it must run before showWord.
		setContentView(R.layout.item_tradition_word_study);
		
		wordText = (TextView) findViewById(R.id.word);
		baseText = (TextView) findViewById(R.id.base);
		phoneticText = (TextView) findViewById(R.id.phonetic);
		wordText.setTypeface(typeface);
		baseText.setTypeface(typeface);
		phoneticText.setTypeface(typeface);
		
		// 音频播放
		speakText = (TextView) findViewById(R.id.speark);
		
		goOnButton = (TextView) findViewById(R.id.go_on);
		
		openPicModeText = (TextView)findViewById(R.id.open_select_pic_mode);
		
		picModeLayout = (LinearLayout) findViewById(R.id.select_pic_mode);
		
		yesButton = (TextView)findViewById(R.id.yes);
		
		noButton = (TextView)findViewById(R.id.no);
		
		addWordButton = (TextView)findViewById(R.id.add_word);
		
		shareButton = (TextView)findViewById(R.id.share);
		
		buyButton = (TextView)findViewById(R.id.buy);
		
		newWordIcon = (ImageView) findViewById(R.id.new_word);
		
		clickMeButton = (ImageView) findViewById(R.id.click_me);
		clickMeButton.setOnClickListener(this );
		
		clickMeButton.setVisibility(View.VISIBLE);
		
		// yes, no and open_select_pic_mode carry the prompt layout as their tag, so their clicks
		// can hide or fill it directly.
		yesButton.setTag(picModeLayout);
		noButton.setTag(picModeLayout);
		openPicModeText.setTag(picModeLayout);
		passButton = (TextView) findViewById(R.id.pass);
		
		shareButton.setOnClickListener(this);
		openPicModeText.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		goOnButton.setOnClickListener(this);
		addWordButton.setOnClickListener(this);
		passButton.setOnClickListener(this);
		speakText.setOnClickListener(this);
		
		wordImage = (ImageView) findViewById(R.id.image);
		
		wordImage.setOnClickListener(this);
		
		clickMeButton = (ImageView) findViewById(R.id.click_me);
		clickMeButton.setOnClickListener(this );
		
		sentenceNoteLayout = (LinearLayout) findViewById(R.id.sentence_note);
		enText = (ZCWText) findViewById(R.id.en);
		cnText = (TextView) findViewById(R.id.cn);
		speakSentenceLayout = (FrameLayout) findViewById(R.id.speak_sentence);
		
		helpNoteLayout = (LinearLayout) findViewById(R.id.helptxt_note);
		helpText1 = (TextView) findViewById(R.id.helptxt_1);
		helpLayout = (LinearLayout) findViewById(R.id.helptxt);
		helpText2 = (TextView) findViewById(R.id.helptxt_2);
		freeLayout = (LinearLayout) findViewById(R.id.free);
		freeTipsLayout = (LinearLayout) findViewById(R.id.free_tips);
		experienceText = (TextView) findViewById(R.id.experence);
		timesLayout = (LinearLayout) findViewById(R.id.times);
		freeTimesText = (TextView)findViewById(R.id.free_times);
		
		etymaNoteLayout = (LinearLayout) findViewById(R.id.etyma_note);
		etymaText = (TextView) findViewById(R.id.etyma);
		
		e2eNoteLayout = (LinearLayout) findViewById(R.id.e2e_note);
		e2eText = (ZCWText) findViewById(R.id.e2e);
		
		sentenceLayout = (LinearLayout) findViewById(R.id.sentence);
		zhentiView = findViewById(R.id.zhenti);
		zhentiText = (ZCWText) findViewById(R.id.zhenti_content);
		
		zhentiView.setOnClickListener(this);
		experienceText.setOnClickListener(this);
		
		buyButton.setOnClickListener(this);
		helpNoteLayout.setOnClickListener(this);
		etymaNoteLayout.setOnClickListener(this);
		speakSentenceLayout.setOnClickListener(this);
		e2eNoteLayout.setOnClickListener(this);
		sentenceNoteLayout.setOnClickListener(this);
		
		enText.setTypeface(typeface);
		cnText.setTypeface(typeface);
		
		// One adapter serves all three clickable text views and routes their word taps to this
		// activity's ZCWTextListener methods.
		StudyPageAdapter studyPage = new StudyPageAdapter(this);
		enText.setZw(studyPage);
		e2eText.setZw(studyPage);
		zhentiText.setZw(studyPage);
	}

	/**
	 * Shows the next queued word, or, once the queue is empty, ends the round: it cancels the
	 * timer, lets the screen turn off again and shows the summary.
	 */
	public final void showNextWord() {

		if (pendingWords.peek() != null) {
			currentWord = (VoWord) pendingWords.poll();
			// Added before showWord so the summary includes every word shown, even one the user
			// left without tapping "继续".
			learnedWords.add(currentWord);
			picModeLayout.setVisibility(View.GONE);
			showWord(currentWord);
		} else {
			if (timer!=null)timer.cancel();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (learnedWords != null) {
				setContentView(R.layout.item_new_word_result_1);

				// A HashSet drops entries equal under VoWord's equals; the order of study is not
				// kept. The count shown is the size after this step.
				List copy = new ArrayList(new HashSet(learnedWords));

				TextView wordNumText = (TextView)findViewById(R.id.total_number);
				wordNumText.setText("共有" + copy.size() +"个单词");
				
				SearchResultAdapter adapter = new SearchResultAdapter(this, copy);
				adapter.setShowBase(true);
				adapter.setTypeface(typeface);
				ListView list = (ListView) findViewById(R.id.words);
				list.setAdapter(adapter);
				View next = findViewById(R.id.next);
				next.setOnClickListener(this);
				
				View test = findViewById(R.id.test);
				// The test screen is given plain word strings, kept in the test button's tag until
				// it is tapped.
				List testWords = new ArrayList();
				for (Iterator i = copy.iterator(); i.hasNext();) {
					VoWord vo = (VoWord) i.next();
					testWords.add(vo.getWord());
				}
				
				test.setTag(testWords);
				test.setOnClickListener(this);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
			case 4:
				if (wordImage != null && cachedBitmap != null && cachedBitmap.get() != null)
					wordImage.setImageBitmap((Bitmap) cachedBitmap.get());
				break;
				
			case 6:
				
				// Closes the progress dialog opened by the wordCon click before showing the
				// result.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				
				VoWord vo = (VoWord) msg.obj;
				if (vo != null) {
					View contentView = getLayoutInflater().inflate(R.layout.item_wordcon, null);
					
					TextView wordTxt = (TextView)contentView.findViewById(R.id.word);
					TextView phoneticTxt = (TextView)contentView.findViewById(R.id.phonetic);
					TextView baseTxt = (TextView)contentView.findViewById(R.id.base);
					
					ImageView addTxt = (ImageView)contentView.findViewById(R.id.add_word);
					ImageView speak = (ImageView)contentView.findViewById(R.id.speark);
					
					wordTxt.setText(vo.getWord());
					wordTxt.setTypeface(typeface);
					phoneticTxt.setText(vo.getPhonetic());
					phoneticTxt.setTypeface(typeface);
					baseTxt.setText(vo.getBase());
					baseTxt.setTypeface(typeface);
					
					boolean hasAdded = WordUtils.isInWordBook(vo.getWord());
					if (hasAdded) {
						addTxt.setImageResource(R.drawable.word_4);
					} else {
						addTxt.setImageResource(R.drawable.word_3);
					}
					
					// Same tag shape as in showWord, with a VoWord in [1], so the add_word case
					// treats this like the main page's button but uses image resources because the
					// view is an ImageView.
					Object[] params = new Object[2];
					params[0] = hasAdded;
					params[1] = vo;
					addTxt.setTag(params);
					addTxt.setOnClickListener(this);
					speak.setTag(vo);
					speak.setOnClickListener(this);
					
					// Focusable and touchable outside, so a tap elsewhere closes it; it is
					// anchored at the bottom of the text view last selected through setActiveText.
					// Closing it clears the selection.
					popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setTouchable(true);
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					
					popupWindow.showAtLocation(currentZcwText, Gravity.BOTTOM, 0, 0);
					popupWindow.setOnDismissListener(new WordPopupDismissListener(this));
				} else {
					DialogUtils.showToast(TraditionalStudyActivity.this, "取词失败,请重试...");
				}
				break;
				
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Every note screen sets returningFromNote before it is launched, so coming back from one
		// keeps the current word. Any other restart moves to the next word once the words have
		// loaded, because onStop has already cancelled the pending timer.
		if (!returningFromNote && pendingWords != null) {
			showNextWord();
		} else {
			returningFromNote = false;
		}
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		boolean paidUser = AccountManager.getInstance().isVip(MDataBase.UID)
				|| AccountManager.getInstance().isMember(MDataBase.UID);
		
		switch (id) {
			// 取词
		case R.id.wordCon: {
			
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
			final String word = (String) v.getTag();
			
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage("正在联网查词,请稍等...");
			loadingDialog.show();
			
			TaskExecutor.getInstance().execute(new OnlineLookupTask(this, word));
			
			break;
		}
			
		case R.id.sentence_note: {
			// Set before launching so that onRestart keeps the current word. Request 1017 makes
			// onActivityResult redraw it, and REORDER_TO_FRONT reuses an existing instance of the
			// screen.
			returningFromNote = true;
			Intent intent = new Intent(this, SentenceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("word", wordText.getText().toString());
			intent.putExtra("base", baseText.getText().toString());
			this.startActivityForResult(intent, 1017);
			break;
		}
			
		case R.id.buy:
			VipUtil.buyVip(TraditionalStudyActivity.this);
			break;	
			
		// A trial is spent and saved with the current time before the count is shown. Example: 3
		// left becomes 2, saved, and "还剩2次" is shown. At 0 the tap does nothing.
		case R.id.experence:
			
			// 查看剩余免费体验次数
			if (remainingFreeTimes > 0) {
				
				WordUtils.saveFreeTimes(System.currentTimeMillis(), --remainingFreeTimes);
				
				// 显示助记
				helpText2.setVisibility(View.VISIBLE);
				freeTipsLayout.setVisibility(View.GONE);
				timesLayout.setVisibility(View.VISIBLE);
				Spanned html = Html.fromHtml(
						"<font color='#cccccc'>vip趣味助记每日免费体验次数还剩</font><font color='#ffa64e'>"
						+ remainingFreeTimes + "</font><font color='#cccccc'>次</font>");
				freeTimesText.setText(html);
			}
			
			break;
			
		case R.id.helptxt_note: {
			
			returningFromNote = true;
			Intent helpIntent = new Intent(this, NoteActivity.class);
			helpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			helpIntent.putExtra("word", wordText.getText().toString());
			helpIntent.putExtra("base", baseText.getText().toString());
			this.startActivityForResult(helpIntent, 1017);
			break;	
		}
			
		case R.id.etyma_note: {
			
			returningFromNote = true;
			Intent etymaIntent= new Intent(this, EtymaActivity.class);
			etymaIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			etymaIntent.putExtra("word", wordText.getText().toString());
			etymaIntent.putExtra("base", baseText.getText().toString());
			startActivityForResult(etymaIntent, 1017);
			
			break;	
		}
			
		case R.id.e2e_note: {
			returningFromNote = true;
			Intent e2eIntent = new Intent(this, EnglishToEnglishActivity.class);
			e2eIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle bundle = new Bundle();
			bundle.putSerializable("voWord", currentWord);
			e2eIntent.putExtras(bundle);
			this.startActivityForResult(e2eIntent, 1017);
			break;
		}
			
		// Blocked with a toast only when the free zhenti count is 0 or below and the user is
		// neither VIP nor member.
		case R.id.zhenti: {
			
			returningFromNote = true;
			
			int times = WordUtils.getZhentiFreeTimes();

			if (times <=0 && !paidUser) {
				DialogUtils.showToast(this,
						"同学,今天\"真题例句\"体验次数已为0");
				break;
			}
			
			Intent zhentiIntent = new Intent(this, ZhentiActivity.class);
			zhentiIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			zhentiIntent.putExtra("word", wordText.getText().toString());
			zhentiIntent.putExtra("base", baseText.getText().toString());
			this.startActivityForResult(zhentiIntent, 1017);
			break;	
		}
			
			case R.id.speak_sentence: {
				ExampleSentence md = (ExampleSentence) v.getTag();
				if (md != null) {
					SpeechPlayer.getInstance().speakSentence(md.getEnglish(), md.getAudioName(), md.getAudioUrl(), false);
				}
				break;
			}
			
			// Starts a new round from the same initialWords; the loading page replaces the summary
			// until it finishes.
			case R.id.next:
				
				loadTask = new LoadWordsTask(this);
				loadTask.execute();
				
				break;
				
			// TestActivity receives the de-duplicated word strings, this page's name and the word
			// book; its result comes back under request 1014.
			case R.id.test: {
				
				final List testwords = (List) v.getTag();
				Intent testIntent = new Intent(this, TestActivity.class);
				
				final Bundle testBundle = new Bundle();
				ArrayList array = new ArrayList();
				array.addAll(testwords);
				testBundle.putStringArrayList("vowords", array);
				testBundle.putString("frompage", pageName);
				testBundle.putSerializable("vowordbook", wordBook);
				testIntent.putExtras(testBundle);
				testIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(testIntent, 1014);
				break;
			}
			// Only reachable for multi-line meanings, since showWord sets this listener and the
			// tag only for them. It switches between the full trimmed text and the first line.
			case R.id.base: {
				String txt = (String) v.getTag();
				
				if (!baseExpanded) {
					((TextView) v).setText(txt.trim());
				} else {
					String base = txt;
					String[] baseArray = base.split("\n");
					((TextView) v).setText(baseArray[0]);
				}
				baseExpanded = !baseExpanded;
				break;
			}
			
			// The button text selects the action. "继续" stores the study state and moves on; "单词详解"
			// reveals the meaning and starts auto-advance, which AutoNextTimerTask and
			// DetailTimerTask rely on when they tap it.
			case R.id.go_on: {
				if ("继续".equals(((TextView) v).getText().toString())) {
					// The tasks capture currentWord when built, so they must be created before
					// showNextWord replaces it. A word not yet studied is given operate 1 and
					// marked unknown; a studied word is marked known.
					Runnable markTask;
					if (!WordUtils.isStudied(currentWord)) {
						currentWord.setOperate(1);
						markTask = new MarkWordUnknownTask(this);
					} else {
						markTask = new MarkWordKnownTask(this);
					}
					TaskExecutor.getInstance().execute(markTask);
					// With delayMode 0, scheduleAutoAdvance made no timer for this word.
					if (delayMode != 0) {
						timer.cancel();
					}
					showNextWord();
					break;
				}
				
				// 显示释义后重新开始自动跳转计时
				timer.cancel();
				((TextView) v).setText("继续");
				findViewById(R.id.click_me).setVisibility(View.GONE);
				findViewById(R.id.base).setVisibility(View.VISIBLE);
				scheduleAutoAdvance(currentWord);
				break;
			}
			
			case R.id.speark: {
				VoWord voword = (VoWord) v.getTag();
				SpeechPlayer.getInstance().speakWord(voword, false);
				break;
			}
			
			// Does what the "单词详解" branch of go_on does; cancelling first stops the 3-second
			// DetailTimerTask from tapping again.
			case R.id.click_me: {
				timer.cancel();
				
				VoWord word2 = (VoWord) v.getTag();
				v.setVisibility(View.GONE);
				findViewById(R.id.base).setVisibility(View.VISIBLE);
				TextView goOnButton1 = (TextView)findViewById(R.id.go_on);
				goOnButton1.setText("继续");
				scheduleAutoAdvance(word2);
				break;
			}
			
			case R.id.open_select_pic_mode: {
				picTipVisible = true;
				showPicModeTip(v);
				break;
			}
			
			// Each tap on the picture opens or closes the picture-mode prompt, keeping
			// picTipVisible in step.
			case R.id.image: {
				picTipVisible = !picTipVisible;
				if (picTipVisible) {
					showPicModeTip(v);
				} else {
					LinearLayout contentLayout1 = (LinearLayout) v.getTag();
					contentLayout1.setVisibility(View.GONE);
				}
				break;
			}
			
			// Confirming the prompt flips the mode and saves it, then either starts loading the
			// word's picture or shows a fixed drawable.
			case R.id.yes: {
				picTipVisible = false;
				LinearLayout contentLayout2 = (LinearLayout) v.getTag();
				contentLayout2.setVisibility(View.GONE);
				
				noPicMode = !noPicMode;
				
				Preferences.getInstance().savePicMode(noPicMode);
				
				if (wordImage != null) {
					if (noPicMode) {
						loadPicture();
					} else {
						// 显示指定图片
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.pic_12);
						wordImage.setImageBitmap(bitmap);
					}
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.pic_13);
					wordImage.setImageBitmap(bitmap);
				}
				
				break;
			}
			
			case R.id.no: {
				picTipVisible = false;
				LinearLayout contentLayout2 = (LinearLayout) v.getTag();
				contentLayout2.setVisibility(View.GONE);
				
				break;
			}
			
			// Marks the tagged word as mastered with operate 2, updates its record and the word
			// book, and shows a hint; the page stays on the same word.
			case R.id.pass: {
				VoWord vo2 = (VoWord) v.getTag();
				
				vo2.setOperate(2);
				WordUtils.updateWordRecord(vo2, 1, -1, -1, -1);
				WordUtils.markWordKnown(wordBook, vo2);
				
				WordUtils.showPassedHint(this, v, bookId, vo2.getWord());
				break;
			}
			
			case R.id.share: {
				WordUtils.share(this, (String)v.getTag(), this);
				break;
			}
			
			case R.id.word_detail: {
				v.getTag();
				break;
			}
			
			// params[1] tells where the tap came from: a VoWord means the study page's button
			// (background drawables), a String means a popup's ImageView (image resources). Each
			// tap adds or removes the word in the fixed word book and then stores the flipped flag
			// back into the tag, so the next tap reverses it.
			case R.id.add_word: {
				
				Object[] params = (Object[]) v.getTag();
				
				String vowordStr = null;
				
				boolean bookedWord = (Boolean) params[0];
				
				if (params[1] instanceof VoWord) {
					vowordStr = ((VoWord)params[1]).getWord();
					
					if (bookedWord) {
						v.setBackgroundResource(R.drawable.word_1);
					} else {
						v.setBackgroundResource(R.drawable.word_2);
					}
				} else {
					vowordStr = (String) params[1];
					
					if (bookedWord) {
						((ImageView)v).setImageResource(R.drawable.word_3);
					} else {
						((ImageView)v).setImageResource(R.drawable.word_4);
					}
				}
				
				WordBookEntry entry2 = new WordBookEntry("def_wordbook_10001", bookId, vowordStr);
				
				if (!bookedWord) {
					NoDawnDao.getInstance().add(entry2);
					DialogUtils.showToast(this, "添加成功");
				} else {
					NoDawnDao.getInstance().remove(entry2);
					DialogUtils.showToast(this, "移除成功");
				}
				
				params[0] = !bookedWord;
				v.setTag(params);
				break;
			}
			
			default: {
				break;
			}
		}
	
	}

	/**
	 * The prompt layout comes from the clicked view's tag; its text follows the current noPicMode
	 * value.
	 */
	private void showPicModeTip(View v) {

		LinearLayout contentLayout = (LinearLayout) v.getTag();
		contentLayout.setVisibility(View.VISIBLE);
		
		TextView r = (TextView) contentLayout.findViewById(R.id.pic_text);
		
		if (noPicMode) {
			r.setText("是否选择无图模式?");
		} else {
			r.setText("是否选择有图模式?");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pageName = "TraditionalActivity";
		
		bilingualText = WordUtils.getBilingualText(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				final ArrayList vowords = bundle.getStringArrayList("vowords");
				if (vowords != null) {
					initialWords = new LinkedList(vowords);
				} else {
					initialWords = new LinkedList();
				}
				review = bundle.getBoolean("review", false);
				wordBook = (WordBook) intent.getSerializableExtra("vowordbook");
				timedMode = Preferences.getInstance().isTimedMode();
				delayMode = Preferences.getInstance().getDelayMode();
				handler = new Handler(this);
				
				// Loaded before initViews, which applies it to the word, meaning and sentence
				// texts.
				typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
				
				autoSpeak = Preferences.getInstance().isAutoSpeak();
				
				noPicMode = Preferences.getInstance().isPicMode();
				
				defaultBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.pic_2);
				
				remainingFreeTimes = WordUtils.getFreeTimes();
				
				// With no word book, the user id is used as bookId for the dictionary and etyma
				// lookups and the word-book entries.
				if (wordBook != null) {
					bookId = wordBook.getId();
					bookName = wordBook.getName();
				} else {
					bookId = MDataBase.UID;
				}
		        
				loadTask = new LoadWordsTask(this);
				loadTask.execute();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (pendingWords!=null)pendingWords.clear();
		if (cachedBitmap != null) cachedBitmap.clear();
		if (timer != null) timer.cancel();
		if (defaultBitmap != null) defaultBitmap.recycle();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finished = true;
		setResult(2022);
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public final void showWordPopup(ZCWText zcwText, String word, String translation) {
		
		View layout = (View) getLayoutInflater().inflate(R.layout.item_wordcon, null);
		
		if (layout != null) {
			TextView wordTxt = (TextView)layout.findViewById(R.id.word);
			TextView phonTxt = (TextView)layout.findViewById(R.id.phonetic);
			TextView fuelTxt = (TextView)layout.findViewById(R.id.base);
			
			final ImageView addTxt = (ImageView)layout.findViewById(R.id.add_word);
			ImageView speak = (ImageView)layout.findViewById(R.id.speark);
			
			if (!"本地词典查不到,请点此连网查词...".equals(translation)) {
				
				wordTxt.setText(word);
				wordTxt.setTypeface(typeface);
				phonTxt.setTypeface(typeface);
				fuelTxt.setTypeface(typeface);
				
				// When a phonetic is found, the meaning is the text after its first occurrence.
				// Example: a phonetic of 5 characters found at index 1 gives a meaning starting at
				// index 6.
				String phonetic = DialogUtils.extractPhonetic(translation);
				if (ZCWTextUtils.isValid(phonetic)) {
					phonTxt.setText("[" + phonetic + "]");
					int index = translation.indexOf(phonetic);
					fuelTxt.setText(translation.substring(index + phonetic.length()));
				} else {
					phonTxt.setText("");
					fuelTxt.setText(translation);
				}
				
				VoWord newWord = null;
				
				// The user's stored word is used for speech when found; otherwise a new VoWord
				// with just the word is built so the speak button still has a tag.
				newWord = NoDawnDao.getInstance().findWord(MDataBase.UID, word);
				
				if (newWord == null) {
					newWord = new VoWord();
				}
				
				if (ZCWTextUtils.isEmpty(newWord.getWord())) {
					newWord.setWord(word);
				}
				
				boolean hasAdded = WordUtils.isInWordBook(word);
				if (hasAdded) {
					addTxt.setImageResource(R.drawable.word_4);
				} else {
					addTxt.setImageResource(R.drawable.word_3);
				}
				
				// Here [1] is a String, which tells the add_word case to swap image resources, not
				// backgrounds.
				Object[] params = new Object[2];
				params[0] = hasAdded;
				params[1] = word;
				addTxt.setTag(params);
				
				addTxt.setOnClickListener(this);
				speak.setTag(newWord);
				speak.setOnClickListener(this);
			} else {
				wordTxt.setText(translation);
				phonTxt.setVisibility(View.GONE);
				fuelTxt.setVisibility(View.GONE);
				speak.setVisibility(View.GONE);
				addTxt.setVisibility(View.GONE);
				
				layout.setTag(word);
				layout.setOnClickListener(this);
			}
			
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			
			popupWindow.showAtLocation(zcwText, Gravity.BOTTOM, 0, 0);
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
		}
	}

	@Override
	public final Typeface getTypeface() {
		return typeface;
	}

	@Override
	public final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	@Override
	public final void setActiveText(ZCWText zcwText) {
		currentZcwText = zcwText;
		
	}

	@Override
	public final void clearActiveText() {
		if (currentZcwText != null) {
			currentZcwText.reset();
		}
	}

	/**
	 * Loads the words named in initialWords in the background, showing progress, then opens the
	 * study page on the first word. The screen stays on while words are shown.
	 */
	static class LoadWordsTask extends AsyncTask<Void, Integer, LinkedList> {
		private final TraditionalStudyActivity activity;

		LoadWordsTask(TraditionalStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The bar's maximum is the number of word strings, 0 when there are none.
			showLoadingProgress(activity, 0, activity.initialWords != null ? activity.initialWords.size() : 0);
		}

		@Override
		protected LinkedList doInBackground(Void... params) {
			LinkedList loaded = new LinkedList();
			// A copy is iterated so the background thread does not walk the activity's own list.
			List strings = activity.initialWords != null ? new ArrayList(activity.initialWords) : new ArrayList();
			int total = strings.size();
			// Stops early once cancelled. Words not found in the database are skipped but still
			// counted. Example: 10 strings with 2 unknown fill the bar to 10/10 and leave 8 queued
			// words.
			for (int i = 0; i < total && !isCancelled(); i++) {
				VoWord word = DBWord.getInstance().getVoWord((String) strings.get(i));
				if (word != null) {
					loaded.add(word);
				}
				publishProgress(i + 1, total);
			}
			return loaded;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			showLoadingProgress(activity, values[0], values[1]);
		}

		@Override
		protected void onPostExecute(LinkedList result) {
			// Not called after cancel, since AsyncTask calls onCancelled instead. A fresh
			// learnedWords list starts each round; an empty result closes the page with a toast.
			activity.pendingWords = result;
			activity.learnedWords = new ArrayList();
			if (result.isEmpty()) {
				Toast.makeText(activity, "没有可以学习的单词", Toast.LENGTH_SHORT).show();
				activity.finish();
				return;
			}
			// Keeps the screen on during the round; showNextWord clears the flag when the queue
			// runs out.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			activity.initViews();
			activity.showNextWord();
		}
	}

	/**
	 * Auto page: when the delay runs out and the same word is still shown, it is passed on as if
	 * "继续" had been tapped.
	 */
	static class AutoNextTimerTask extends TimerTask {
		private final TraditionalStudyActivity activity;
		private final VoWord word;

		AutoNextTimerTask(TraditionalStudyActivity activity, VoWord word) {
			this.activity = activity;
			this.word = word;
		}

		@Override
		public void run() {
			// Runs on the Timer thread, so the click is posted to the UI thread. The identity
			// check stops a stale timer from skipping a newer word, and the "继续" check makes sure
			// the meaning is already on show.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.finished && activity.currentWord == word && activity.goOnButton != null
							&& "继续".equals(activity.goOnButton.getText().toString())) {
						activity.onClick(activity.goOnButton);
					}
				}
			});
		}
	}

	/**
	 * Timed mode: after three seconds the meaning of the same word is revealed, as if "单词详解"
	 * had been tapped.
	 */
	static class DetailTimerTask extends TimerTask {
		private final TraditionalStudyActivity activity;
		private final VoWord word;

		DetailTimerTask(TraditionalStudyActivity activity, VoWord word) {
			this.activity = activity;
			this.word = word;
		}

		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The opposite text check: it taps only while the button still reads "单词详解",
					// so a manual reveal within the 3 seconds is not repeated.
					if (!activity.finished && activity.currentWord == word && activity.goOnButton != null
							&& !"继续".equals(activity.goOnButton.getText().toString())) {
						activity.onClick(activity.goOnButton);
					}
				}
			});
		}
	}

	/**
	 * Reads the current word's memory picture into cachedBitmap and has it shown (message 4).
	 */
	static class PictureLoader implements Runnable {
		private final TraditionalStudyActivity activity;

		PictureLoader(TraditionalStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The word is captured once, so a later change of currentWord cannot mix one word's
			// path with another's picture. A missing path or file leaves the placeholder in place.
			final VoWord w = activity.currentWord;
			if (w == null || w.getImgPath() == null || !new File(w.getImgPath()).exists()) {
				return;
			}
			final Bitmap bitmap = BitmapFactory.decodeFile(w.getImgPath());
			if (bitmap != null) {
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						// Decoding took time; if the user moved on meanwhile, the picture is
						// dropped instead of being shown under another word.
						if (w == activity.currentWord) {
							activity.cachedBitmap = new SoftReference(bitmap);
							activity.handler.sendEmptyMessage(4);
						}
					}
				});
			}
		}
	}

	/**
	 * Every word shown goes into today's learning record.
	 */
	static class SaveHistoryTask implements Runnable {
		private final VoWord word;

		SaveHistoryTask(TraditionalStudyActivity activity) {
			// Captured at construction, since currentWord may change before the executor runs
			// this.
			this.word = activity.currentWord;
		}

		@Override
		public void run() {
			WordRecordHelper.record(word);
		}
	}

	/**
	 * Start of today, the time the learning record groups words under.
	 */
	static long today() {
		// Local midnight in the default time zone. Example: 14:35:12.500 gives the same day at
		// 00:00:00.000.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * A new word was passed with "继续": it is learned now, starting at a low familiarity.
	 */
	static class MarkWordUnknownTask implements Runnable {
		private final VoWord word;

		MarkWordUnknownTask(TraditionalStudyActivity activity) {
			this.word = activity.currentWord;
		}

		@Override
		public void run() {
			// false here and true in MarkWordKnownTask is the only difference between the two
			// tasks; both add the word to today's learning record.
			DBUserWord.getInstance().addOrUpdate(MDataBase.UID, word.getWord(), false, DBUserWord.FLAG_STUDY);
			DBLearningRecord.getInstance().cheakAndAdd(today(), word.getWord(), MDataBase.UID);
		}
	}

	/**
	 * A word already studied was passed with "继续": its familiarity goes up.
	 */
	static class MarkWordKnownTask implements Runnable {
		private final VoWord word;

		MarkWordKnownTask(TraditionalStudyActivity activity) {
			this.word = activity.currentWord;
		}

		@Override
		public void run() {
			DBUserWord.getInstance().addOrUpdate(MDataBase.UID, word.getWord(), true, DBUserWord.FLAG_STUDY);
			DBLearningRecord.getInstance().cheakAndAdd(today(), word.getWord(), MDataBase.UID);
		}
	}

	/**
	 * Looks a word up on the server (msg.word.detail) and hands the result to the handler as
	 * message 6 (a null word means the lookup failed).
	 */
	static class OnlineLookupTask implements Runnable {
		private static final String DETAIL = "msg.word.detail";

		private final TraditionalStudyActivity activity;
		private final String word;

		OnlineLookupTask(TraditionalStudyActivity activity, String word) {
			this.activity = activity;
			this.word = word;
		}

		@Override
		public void run() {
			// Runs on the executor; the result, null on any failure, goes to handleMessage as
			// message 6.
			activity.handler.obtainMessage(6, lookup(activity, word)).sendToTarget();
		}

		/** The server's answer for one word (word, phonetic, meaning), or null on a miss or an error. */
		static VoWord lookup(android.content.Context context, final String word) {
			VoWord result = null;
			Request request = new Request() {
				@Override
				public String getCommand() {
					return DETAIL;
				}

				@Override
				public JSONObject buildParams() throws JSONException {
					// Builds the body {"msg.word.detail":[{"word":<word>}]}, with the command name
					// also used as the response key.
					JSONArray words = new JSONArray();
					JSONObject w = new JSONObject();
					w.put("word", word);
					words.put(w);
					JSONObject json = new JSONObject();
					json.put(DETAIL, words);
					return json;
				}
			};
			try {
				HttpResponse response = new HttpClient(context).execute(request);
				// Only a 200 answer is read, and only its first element. Missing "pt" and "b"
				// become empty strings and a missing "w" falls back to the queried word.
				if (response != null && response.getStatusCode() == 200) {
					JSONArray words = new JSONObject(response.getText()).optJSONArray(DETAIL);
					JSONObject w = words != null ? words.optJSONObject(0) : null;
					if (w != null) {
						result = new VoWord();
						result.setWord(w.optString("w", word));
						result.setPhonetic(w.optString("pt", ""));
						result.setBase(w.optString("b", ""));
					}
				}
			} catch (Exception e) {
				// Any exception, including a JSON parse error, ends here and leaves the result
				// null, so the UI shows the retry toast.
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Summary list after a round: the words with their meanings.
	 */
	static class SearchResultAdapter extends ResultAdapter {
		SearchResultAdapter(TraditionalStudyActivity activity, List words) {
			super(activity, words);
		}

		/**
		 * Switches on the meaning column in the summary list.
		 */
		public void setShowBase(boolean showBase) {
			setShowTranslation(showBase);
		}
	}

	/**
	 * The looked-up word's popup closed: the selection in the text is cleared.
	 */
	static class WordPopupDismissListener implements PopupWindow.OnDismissListener {
		private final TraditionalStudyActivity activity;

		WordPopupDismissListener(TraditionalStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.clearActiveText();
		}
	}

	/**
	 * The word popup closed: the selection in the text is cleared.
	 */
	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final TraditionalStudyActivity activity;

		PopupDismissListener(TraditionalStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.clearActiveText();
		}
	}

	/**
	 * The share went through.
	 */
	static class ApiCompleteTask implements Runnable {
		private final TraditionalStudyActivity activity;

		ApiCompleteTask(TraditionalStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The share failed.
	 */
	static class ApiErrorTask implements Runnable {
		private final TraditionalStudyActivity activity;

		ApiErrorTask(TraditionalStudyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点词文本(ZCWText)通过 IStudyPage 回调，这里转给本页的 ZCWTextListener 方法。
	 */
	static class StudyPageAdapter implements IStudyPage {
		private final ZCWTextListener listener;

		StudyPageAdapter(ZCWTextListener listener) {
			this.listener = listener;
		}

		@Override
		public Typeface getTypeface() {
			return listener.getTypeface();
		}

		/**
		 * 字体由页面自己管，不从点词文本改。
		 */
		@Override
		public void setTypeface(Typeface typeface) {
		}

		@Override
		public void dismissShowPopup(ZCWText zcwText) {
			// The passed text is not used; the single popupWindow is closed whatever text asked.
			listener.dismissPopup();
		}

		@Override
		public void resetZcwText() {
			listener.clearActiveText();
		}

		@Override
		public void setSelectedZCWText(ZCWText zcwText) {
			listener.setActiveText(zcwText);
		}

		@Override
		public void showPopup(ZCWText zcwText, String word, String base) {
			// The dictionary text passed as base becomes the translation argument of
			// showWordPopup.
			listener.showWordPopup(zcwText, word, base);
		}
	}
}
