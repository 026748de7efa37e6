/*
 * Runs a vocabulary test over a list of words passed in the launching intent. A background task
 * looks up each word and builds up to three question items per word, each with up to four choices,
 * and hands the queue to the activity. The activity shows one item at a time inside a container
 * view. Every answer goes through recordAnswer, which updates the word's counters and saves the
 * result off the UI thread; on a right answer it requeues the item if it was missed first, then
 * moves on after a short delay. When the queue is empty a list of the distinct words is shown,
 * from which the user either leaves or reloads the same test.
 */
package com.selvira.zz.study;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.activity.BaseActivity;
import com.selvira.zz.config.AppConstants;
import com.selvira.zz.config.SpeechPlayer;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.config.Preferences;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWord;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.util.WordUtils;
import com.selvira.zz.vo.BilingualText;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBook;
import com.selvira.zz.widget.SpellView;
import com.norretro.api.util.ApiChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 新词测试页面.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only cleared in onDestroy when set; nothing in this class fills it.
	 */
	LinkedList pendingTasks;
	/**是否启动单词发音*/
	private boolean speakEnabled;
	/**
	 * Test type switches read from Preferences in onCreate: showMeaning adds "choose" items,
	 * showSpelling adds "normal" items and showPhonetic adds "spell" items in LoadTestTask.
	 */
	boolean showMeaning;
	boolean showSpelling;
	boolean showPhonetic;
	/**
	 * Set from the word book, or to the default title when none was passed; bookName then stays
	 * null.
	 */
	private String bookTitle;
	private String bookName;
	/**
	 * Deserialized from the "vowordbook" extra and may be null.
	 */
	WordBook wordBook;
	/**信息显示页面*/
	private LinearLayout testPage;

	/**
	 * Both dimensions fill the test page; built once in initTestPage and reused for every item
	 * view.
	 */
	private LinearLayout.LayoutParams layoutParams;
	/**来源页面*/
	String fromPage;
	/**
	 * Created in onCreate only when the intent has extras; recordAnswer posts the move to the next
	 * item through it.
	 */
	private Handler handler;
	/**答题次数*/
	private int answerCount;
	/**第一次答对*/
	private boolean firstAnswerCorrect;
	/**当前题目已选对*/
	private boolean choiceAnswered;
	/**加载页显示的中英文文字*/
	BilingualText currentWordInfo;

	/**已答题目.*/
	ArrayList answeredWords;
	/**
	 * Pending items, set by LoadTestTask.onPostExecute, drained by showNextItem and added to at
	 * the tail when an item is missed on the first answer.
	 */
	LinkedList testQueue;
	/**
	 * Word strings from the "vowords" extra, or empty when that extra is absent; every load and
	 * reload reads from it.
	 */
	LinkedList wordList;
	/**
	 * Item map last polled by showNextItem, holding "voword", "type" and "list"; recordAnswer
	 * requeues this exact map.
	 */
	private Map currentItem;
	/**当前显示的单词.*/
	private VoWord currentWord;

	/**
	 * Loaded from assets in onCreate and applied to word, phonetic and option text.
	 */
	private Typeface typeface;
	boolean unusedFlag;

	/**当前显示的题目布局，用于响应activity的返回结果*/
	private LinearLayout currentLayout;

	/**加载测试的异步任务*/
	private LoadTestTask loadTask;

	/**
	 * 创建拼写估计题.
	 * 
	 * @param currentItem
	 *            当前进行的单词测试对象
	 * @return 选择拼写正确的组合题.
	 */
	private LinearLayout createSpellChoiceLayout(Map currentItem) {
		final VoWord wordItem = (VoWord) currentItem.get("voword");
		LinearLayout thisView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_new_test_spell_2, null);
		TextView tv_speak = (TextView) thisView.findViewById(R.id.speark);
		TextView word_text = (TextView) thisView.findViewById(R.id.text);
		LinearLayout word_detail = (LinearLayout) thisView.findViewById(R.id.word_detail);

		SpellView sv_spell = (SpellView) thisView.findViewById(R.id.spell);
		ScrollView sv_choose = (ScrollView) thisView.findViewById(R.id.choose);
		// 四个选项
		TextView[] base = new TextView[4];
		TextView[] right = new TextView[4];
		LinearLayout[] choose_layout = new LinearLayout[4];
		base[0] = (TextView) thisView.findViewById(R.id.base1);
		base[1] = (TextView) thisView.findViewById(R.id.base2);
		base[2] = (TextView) thisView.findViewById(R.id.base3);
		base[3] = (TextView) thisView.findViewById(R.id.base4);
		right[0] = (TextView) thisView.findViewById(R.id.right1);
		right[1] = (TextView) thisView.findViewById(R.id.right2);
		right[2] = (TextView) thisView.findViewById(R.id.right3);
		right[3] = (TextView) thisView.findViewById(R.id.right4);
		choose_layout[0] = (LinearLayout) thisView.findViewById(R.id.choose1);
		choose_layout[1] = (LinearLayout) thisView.findViewById(R.id.choose2);
		choose_layout[2] = (LinearLayout) thisView.findViewById(R.id.choose3);
		choose_layout[3] = (LinearLayout) thisView.findViewById(R.id.choose4);
		// The list holds the tested word plus up to three others, and shuffling puts the right
		// option in a random slot. Each item owns its copy, so this does not reorder other items'
		// options.
		List list = (List) currentItem.get("list");
		Collections.shuffle(list);

		// limit is the smaller of four and the option count; with two options, choose3 and choose4
		// are hidden.
		int limit = choose_layout.length > list.size() ? list.size() : choose_layout.length;
		for (int k = 0; k < choose_layout.length; k++) {
			choose_layout[k].setBackgroundColor(getResources().getColor(R.color.tea));
			if (k < limit) {
				// Options show meanings here, so onClick checks them with WordUtils.isMeaningMatch
				// against the tested word.
				base[k].setText(WordUtils.formatMeaning(((VoWord) list.get(k)).getBase()));
				base[k].setTypeface(typeface);
				base[k].setTextColor(getResources().getColor(R.color.deep_blue));
				// The tag carries the tested word, not the option's word, plus this option's text
				// and tick views, all of which onClick reads.
				Map map = new HashMap();
				map.put("voword", wordItem);
				map.put("base", base[k]);
				map.put("right", right[k]);
				choose_layout[k].setTag(map);
				choose_layout[k].setOnClickListener(this);
			} else {
				choose_layout[k].setVisibility(View.GONE);
			}
		}

		word_detail.setTag(wordItem);
		tv_speak.setTag(wordItem);
		word_detail.setOnClickListener(this);
		tv_speak.setOnClickListener(this);

		// The spell view checks input against this word; SpellCallback swaps to the choices after
		// a wrong spelling.
		sv_spell.setTarget(wordItem.getWord());
		sv_spell.setWord(wordItem);
		sv_spell.setListener(new SpellCallback(TestActivity.this, word_text,
				wordItem,	sv_spell, sv_choose));

		return thisView;
	}

	private void playWordSound(LinearLayout thisView){
		if(thisView!=null){
			View play = thisView.findViewById(R.id.speark);
			// No auto-play when the layout hides its speak button or speech is turned off.
			if(play.getVisibility()!=View.GONE){
					if(speakEnabled){
						// Sleeps 200 ms on the calling thread before playing; both callers run on
						// the UI thread.
						SystemClock.sleep(200);
						SpeechPlayer.getInstance().playWord((VoWord) play.getTag(), true);
					}
			}
		}
	}

	/**
	 * 显示加载页面及进度.
	 */
	static void showLoadingPage(TestActivity activity, int progress, int max) {
		// Inflates the loading layout again on every call, so each progress update replaces the
		// whole content view; initTestPage later replaces it with the test page.
		activity.setContentView(R.layout.page_word_load);
		TextView english = (TextView) activity.findViewById(R.id.english);
		TextView chinese = (TextView) activity.findViewById(R.id.chinese);
		ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.word_progress);
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		// With no bilingual text loaded, both lines are left empty.
		if (activity.currentWordInfo != null) {
			english.setText(activity.currentWordInfo.getEnglish());
			chinese.setText(activity.currentWordInfo.getChinese());
		} else {
			english.setText("");
			chinese.setText("");
		}
	}

	private void addSpellLayoutListener(LinearLayout thisView){
		if(thisView!=null){
			SpellView spellView = (SpellView)thisView.findViewById(R.id.spell);
			// Layouts without a visible spell view get no keyboard listener.
			if(spellView!=null && spellView.getVisibility()==View.VISIBLE){
				// 添加View完成的监听
				ViewTreeObserver vto = spellView.getViewTreeObserver();
				if (vto != null) {
					vto.addOnGlobalLayoutListener(new SpellLayoutListener(this, spellView));
				}
			}
		}
	}

	public final void initTestPage(){
		// Must run before showNextItem, which adds item views to testPage using layoutParams.
		setContentView(R.layout.page_test);
		testPage = (LinearLayout) findViewById(R.id.test_page);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public final void recordAnswer(VoWord wordItem, boolean answeredCorrect){
		// showNextItem resets answerCount to 0 for each new item, so only the first answer to an
		// item sets firstAnswerCorrect.
		answerCount++;
		if(answerCount==1){
			if(answeredCorrect){
				firstAnswerCorrect = true;
			}else{
				firstAnswerCorrect = false;
			}
		}
		// 首次测试答对，记录通过次数；其他情况，都记录为错误
		if (!answeredCorrect || !firstAnswerCorrect) {
			wordItem.testErrors++;
		} else {
			wordItem.testRights++;
		}

		// 更新记录
		UpdateRecordRunnable thread = new UpdateRecordRunnable(this, answeredCorrect, wordItem);
		TaskExecutor.getInstance().execute(thread);

		//答对才跳转，否则继续停留
		if(answeredCorrect){
			// 如果测试错误，记下来，等到测试结束时再次测试
			if (!firstAnswerCorrect) {
				// 当前队列底部装入该子项
				testQueue.offer(currentItem);
			}
			//发音后再跳转
			String play_word = StringUtil.toSpeechText(currentWord.getWord(), false);
			SpeechPlayer.getInstance().playText(play_word);
			//跳转
			handler.postDelayed(new NextItemRunnable(TestActivity.this), 500);
		}
	}

	/**
	 * 显示下一题.
	 */
	public final void showNextItem() {
		// An empty or unset queue ends the test; the result page is built only once LoadTestTask
		// has set answeredWords.
		if(testQueue == null || testQueue.isEmpty()){
			// 显示测试结果
			if(answeredWords !=null){
				setContentView(R.layout.item_new_word_result);

				// answeredWords gets a word each time it is shown, retries included; the HashSet
				// keeps one per equal VoWord, so shown words a, b, a give a total of 2.
				List words = new ArrayList(new HashSet(answeredWords));
				final int total = words.size();
				TextView tv_total = (TextView) findViewById(R.id.total_number);
				tv_total.setText("共有"+total+"个单词");

				ResultAdapter adapter = new ResultAdapter(TestActivity.this, words);
				adapter.setShowResult(true);
				adapter.setTypeface(typeface);
				ListView listView = (ListView)findViewById(R.id.words);
				listView.setAdapter(adapter);

				TextView next = (TextView)findViewById(R.id.next);
				next.setOnClickListener(this);
				// With a source page the button finishes the activity; otherwise onClick reloads
				// the test from wordList.
				if(ApiChecker.isNotEmpty(fromPage)){
					next.setText("完成测试");
				}
			}
			return;
		}

		LinearLayout currentView = null;
		// currentItem and currentWord must be set before the listeners below are built, since
		// recordAnswer and LetterClickListener read them.
		currentItem = (Map) testQueue.poll();
		// 当前显示的单词
		currentWord = (VoWord) currentItem.get("voword");

		answeredWords.add(currentWord);

		Map map = currentItem;
		String type = (String) map.get("type");
		// The layout is chosen by type: "choose" shows the meaning with words as options, "normal"
		// shows the meaning with a letter grid, and any other type, which LoadTestTask makes as
		// "spell", uses createSpellChoiceLayout.
		if ("choose".equals(type)) {
			final VoWord wordItem = (VoWord) map.get("voword");
			currentView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_new_word_test, null);
			new Random();
			TextView word_text = (TextView) currentView.findViewById(R.id.text);
			LinearLayout tv_speak = (LinearLayout) currentView.findViewById(R.id.speark);
			TextView word_pnt = (TextView) currentView.findViewById(R.id.phonetic);
			LinearLayout word_detail = (LinearLayout) currentView.findViewById(R.id.word_detail);
			// 四个选项
			TextView[] base = new TextView[4];
			TextView[] right = new TextView[4];
			LinearLayout[] choose_layout = new LinearLayout[4];
			base[0] = (TextView) currentView.findViewById(R.id.base1);
			base[1] = (TextView) currentView.findViewById(R.id.base2);
			base[2] = (TextView) currentView.findViewById(R.id.base3);
			base[3] = (TextView) currentView.findViewById(R.id.base4);
			right[0] = (TextView) currentView.findViewById(R.id.right1);
			right[1] = (TextView) currentView.findViewById(R.id.right2);
			right[2] = (TextView) currentView.findViewById(R.id.right3);
			right[3] = (TextView) currentView.findViewById(R.id.right4);
			choose_layout[0] = (LinearLayout) currentView.findViewById(R.id.choose1);
			choose_layout[1] = (LinearLayout) currentView.findViewById(R.id.choose2);
			choose_layout[2] = (LinearLayout) currentView.findViewById(R.id.choose3);
			choose_layout[3] = (LinearLayout) currentView.findViewById(R.id.choose4);
			word_detail.setTag(wordItem);
			tv_speak.setTag(wordItem);

			// 设定音标字体
			word_text.setTypeface(typeface);
			word_pnt.setTypeface(typeface);

			word_pnt.setText(wordItem.getPhonetic());
			word_detail.setOnClickListener(this);
			tv_speak.setOnClickListener(this);

			final List list = (List) map.get("list");
			Collections.shuffle(list);

			final int limit = choose_layout.length>list.size()?list.size():choose_layout.length;
			word_text.setText(WordUtils.formatMeaning(wordItem.getBase()));
			for (int k = 0; k < choose_layout.length; k++) {
				choose_layout[k].setBackgroundColor(getResources().getColor(R.color.tea));
				if(k<limit){
					// Options show words here, so onClick matches the option text against the
					// tested word.
					base[k].setText(((VoWord)list.get(k)).getWord());
					base[k].setTypeface(typeface);
					base[k].setTextColor(getResources().getColor(R.color.deep_blue));
					Map<String, Object> Map = new HashMap<String, Object>();
					Map.put("voword", wordItem);
					Map.put("base", base[k]);
					Map.put("right", right[k]);
					choose_layout[k].setTag(Map);
					choose_layout[k].setOnClickListener(this);
				}else{
					choose_layout[k].setVisibility(View.GONE);
				}
			}
		} else if("normal".equals(type)) {
			final VoWord wordItem = (VoWord) map.get("voword");
			currentView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_new_test_spell_1, null);
			TextView word_text = (TextView) currentView.findViewById(R.id.text);
			TextView tv_speak = (TextView) currentView.findViewById(R.id.speark);
			LinearLayout word_detail = (LinearLayout) currentView.findViewById(R.id.word_detail);

			SpellView sv_spell = (SpellView)currentView.findViewById(R.id.spell);
			GridView sv_letter = (GridView)currentView.findViewById(R.id.letters);

			word_text.setText(WordUtils.formatMeaning(wordItem.getBase()));
			word_detail.setTag(wordItem);
			tv_speak.setTag(wordItem);
			word_detail.setOnClickListener(this);
			tv_speak.setOnClickListener(this);

			sv_spell.setTarget(wordItem.getWord());
			sv_spell.setWord(wordItem);
			// Both listeners are built after currentWord is set above; the letter grid is filled
			// from it.
			sv_spell.setListener(new GridLetterCallback(TestActivity.this, sv_letter, wordItem, sv_spell));

			sv_letter.setOnItemClickListener(new LetterClickListener(TestActivity.this, sv_letter, sv_spell));
		} else {
			currentView = createSpellChoiceLayout(map);
		}
		// State is reset after the view is built and before the user can answer it.
		firstAnswerCorrect = false;
		answerCount = 0;
		choiceAnswered = false;

		// A view inflated with a null root has no parent; the check detaches it if it ever has
		// one, since addView rejects a view that already has a parent.
		LinearLayout parent = (LinearLayout) currentView.getParent();
		if (parent != null) {
			// 换子页
			parent.removeView(currentView);
		}
		// Only one item view is in the page at a time.
		testPage.removeAllViews();
		// 保存当前页的引用
		currentLayout = currentView;
		testPage.addView(currentView, layoutParams);

		//播放声音
		playWordSound(currentView);

		//监听页面加载完成
		addSpellLayoutListener(currentView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until the first item is shown; after that, the current item's sound and keyboard
		// listener are redone whenever a started activity returns.
		if(currentLayout!=null){
			//播放声音
			playWordSound(currentLayout);

			//监听页面加载完成
			addSpellLayoutListener(currentLayout);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(2023);
		if(loadTask!=null){
			// Cancels a running load with interruption; doInBackground checks isCancelled between
			// words, and AsyncTask then skips onPostExecute.
			if(loadTask.getStatus()==AsyncTask.Status.RUNNING){
				loadTask.cancel(true);
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		VoWord wordItem;
		switch(v.getId()){
		case R.id.speark :
			//播放单词
			wordItem = (VoWord)v.getTag();
			SpeechPlayer.getInstance().playWord(wordItem, false);
			break;
		case R.id.word_detail:
			wordItem = (VoWord)v.getTag();
			WordUtils.showWordDetail(TestActivity.this, wordItem, false);
			break;
		case R.id.choose1:
		case R.id.choose2:
		case R.id.choose3:
		case R.id.choose4:
			// Once the right option is picked, further taps on the item are ignored until
			// showNextItem resets choiceAnswered.
			if (choiceAnswered) {
				break;
			}
			// Each tapped option is disabled, so a wrong one cannot be tapped and counted twice.
			v.setEnabled(false);
			Map map = (Map) v.getTag();
			TextView base = (TextView) map.get("base");
			wordItem = (VoWord) map.get("voword");
			// A match is either a meaning match for spell-choice items or option text equal to the
			// word for choose items.
			if (WordUtils.isMeaningMatch(wordItem, ((TextView) base).getText().toString()) || ((TextView) base).getText().equals(wordItem.getWord())) {
				v.setBackgroundColor(getResources().getColor(R.color.purple));
				base.setTextColor(getResources().getColor(R.color.tea));
				View view = (View) map.get("right");	
				view.setVisibility(View.VISIBLE);

				//答对
				choiceAnswered = true;
				recordAnswer(wordItem, true);
			} else {
				v.setBackgroundColor(getResources().getColor(R.color.pink));

				//答错
				recordAnswer(wordItem, false);
			}
			break;
		case R.id.next:
			if(ApiChecker.isNotEmpty(fromPage)){
				finish();
			}else{
				// Rebuilds a fresh queue and result list from the same wordList.
				loadTask = new LoadTestTask(this, (byte) 0);
				loadTask.execute();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded before the first loading page, which reads it.
		currentWordInfo = WordUtils.getBilingualText(this);
		Intent intent = getIntent();
		// Without extras nothing is set up and no test loads.
		if(intent!=null){
			Bundle data = intent.getExtras();
			if(data != null){
				ArrayList tmp = data.getStringArrayList("vowords");
				if(tmp!=null){
					wordList = new LinkedList(tmp);
				}else{
					wordList = new LinkedList();
				}
				wordBook = (WordBook)data.getSerializable("vowordbook");
				fromPage = data.getString("frompage");
				showPhonetic = Preferences.getInstance().isShowPhonetic();
				showSpelling =  Preferences.getInstance().isShowSpelling();
				showMeaning =  Preferences.getInstance().isShowMeaning();
				// With all three types off, showPhonetic is turned on and saved, so each word
				// yields at least a "spell" item.
				if(!(showPhonetic || showSpelling || showMeaning)){
					showPhonetic = true;
					Preferences.getInstance().setShowPhonetic(showPhonetic);
					DialogUtils.showToast(this, "默认测试\"选择题\"");
				}

				handler = new Handler();
				// 加载字体
				typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
				speakEnabled = Preferences.getInstance().isSpeakEnabled();

				if(wordBook!=null){
					bookTitle = wordBook.getTitle();
					bookName = wordBook.getName();
				}else{
					bookTitle = AppConstants.DEFAULT_BOOK_TITLE;
				}

				//页面初始化
				loadTask = new LoadTestTask(this, (byte) 0);
				loadTask.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(pendingTasks!=null){
			pendingTasks.clear();
		}
		super.onDestroy();
	}

	/**
	 * Loads the words to test in the background and builds the queue: one item per word for each
	 * test type that is on ("choose": pick the word for a meaning; "normal": spell from letters;
	 * "spell": spell, then pick the meaning). Each item carries up to four choices, the word
	 * itself among them.
	 */
	static class LoadTestTask extends AsyncTask<Void, Integer, LinkedList> {
		private final TestActivity activity;

		LoadTestTask(TestActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Bar maximum is the number of word strings, or 0 for an empty list.
			showLoadingPage(activity, 0, activity.wordList != null ? activity.wordList.size() : 0);
		}

		@Override
		protected LinkedList doInBackground(Void... params) {
			LinkedList queue = new LinkedList();
			// The loop reads a copy of wordList rather than the activity's list.
			List strings = activity.wordList != null ? new ArrayList(activity.wordList) : new ArrayList();
			int total = strings.size();
			for (int i = 0; i < total && !isCancelled(); i++) {
				VoWord word = DBWord.getInstance().getVoWord((String) strings.get(i));
				// Progress is published before the null check, so words not found in the database
				// still advance the bar.
				publishProgress(i + 1, total);
				if (word == null) {
					continue;
				}
				List options = new ArrayList();
				options.add(word);
				// Example: for "cat" with the shuffled others [Cat, dog, pen, sun], "Cat" is
				// skipped by equalsIgnoreCase, giving cat, dog, pen, sun. Fewer than three usable
				// others leave fewer than four options.
				List others = DBWord.getInstance().getTestWordOptions();
				Collections.shuffle(others);
				for (int j = 0; j < others.size() && options.size() < 4; j++) {
					VoWord other = (VoWord) others.get(j);
					if (other != null && other.getWord() != null && !other.getWord().equalsIgnoreCase(word.getWord())) {
						options.add(other);
					}
				}
				// Per word, items are queued in the order choose, normal, spell, so one word's
				// items come in a row.
				if (activity.showMeaning) {
					queue.add(item(word, "choose", options));
				}
				if (activity.showSpelling) {
					queue.add(item(word, "normal", options));
				}
				if (activity.showPhonetic) {
					queue.add(item(word, "spell", options));
				}
			}
			return queue;
		}

		private static Map item(VoWord word, String type, List options) {
			Map map = new HashMap();
			map.put("voword", word);
			map.put("type", type);
			// Each item gets its own list so the shuffles in showNextItem and
			// createSpellChoiceLayout do not affect other items.
			map.put("list", new ArrayList(options));
			return map;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values holds the count of words done and the total.
			showLoadingPage(activity, values[0], values[1]);
		}

		@Override
		protected void onPostExecute(LinkedList result) {
			// Runs on the UI thread after the loop; testQueue and answeredWords must be set before
			// initTestPage and showNextItem.
			activity.testQueue = result;
			activity.answeredWords = new ArrayList();
			activity.initTestPage();
			activity.showNextItem();
		}
	}

	/**
	 * Spell-then-choose item: a right spelling passes the item; a wrong one shows the word and
	 * leaves the meaning choices to answer.
	 */
	static class SpellCallback implements SpellView.SpellListener {
		private final TestActivity activity;
		private final TextView wordText;
		private final VoWord word;
		private final SpellView spellView;
		private final ScrollView chooseView;

		SpellCallback(TestActivity activity, TextView wordText, VoWord word, SpellView spellView, ScrollView chooseView) {
			this.activity = activity;
			this.wordText = wordText;
			this.word = word;
			this.spellView = spellView;
			this.chooseView = chooseView;
		}

		@Override
		public void onAnswer(VoWord answered, boolean right) {
			// A right spelling records a pass, and recordAnswer moves on.
			if (right) {
				activity.recordAnswer(word, true);
			} else {
				// A wrong spelling records an error first, then reveals the word and the meaning
				// choices. Picking the right meaning afterwards still counts as an error and
				// requeues the item, since the first answer was wrong.
				activity.recordAnswer(word, false);
				wordText.setText(word.getWord());
				spellView.setVisibility(View.GONE);
				chooseView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Letter-grid item: the answer is recorded; after a wrong one the input is cleared for
	 * another try.
	 */
	static class GridLetterCallback implements SpellView.SpellListener {
		private final TestActivity activity;
		private final GridView letters;
		private final VoWord word;
		private final SpellView spellView;

		GridLetterCallback(TestActivity activity, GridView letters, VoWord word, SpellView spellView) {
			this.activity = activity;
			this.letters = letters;
			this.word = word;
			this.spellView = spellView;
		}

		@Override
		public void onAnswer(VoWord answered, boolean right) {
			// A right answer moves on through recordAnswer's delayed step, with the grid left as
			// it is.
			activity.recordAnswer(word, right);
			if (!right) {
				// After a wrong answer the input is cleared and the grid re-enabled for another
				// attempt.
				spellView.clearInput();
				letters.setEnabled(true);
			}
		}
	}

	/**
	 * The letter grid: the word's letters shuffled, then a delete key. A tap types the letter
	 * into the spell view, or removes the last one.
	 */
	static class LetterClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Delete key, always placed after the shuffled letters.
		 */
		private static final String DELETE = "←";

		private final SpellView spellView;

		LetterClickListener(TestActivity activity, GridView letters, SpellView spellView) {
			this.spellView = spellView;
			List keys = new ArrayList();
			// Reads currentWord, so it must be built after showNextItem sets it; an empty target
			// gives a grid holding only the delete key.
			String target = activity.currentWord != null ? activity.currentWord.getWord() : "";
			// Example: "cat" gives keys such as [t, c, a, ←]; a repeated letter gets one key per
			// occurrence.
			for (int i = 0; i < target.length(); i++) {
				keys.add(String.valueOf(target.charAt(i)));
			}
			Collections.shuffle(keys);
			keys.add(DELETE);
			letters.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, keys));
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			String key = (String) parent.getItemAtPosition(position);
			// The key text comes from the adapter at the tapped position.
			if (DELETE.equals(key)) {
				spellView.deleteLastChar();
			} else {
				spellView.appendInput(key);
			}
		}
	}

	/**
	 * Once the spell view is laid out, the keyboard is shown for it, one time only.
	 */
	static class SpellLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final TestActivity activity;
		private final SpellView spellView;

		SpellLayoutListener(TestActivity activity, SpellView spellView) {
			this.activity = activity;
			this.spellView = spellView;
		}

		@Override
		public void onGlobalLayout() {
			// Removes itself first, so later layout passes do not show the keyboard again.
			spellView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// No keyboard if the activity is already finishing.
			if (!activity.isFinishing()) {
				spellView.showKeyboard();
			}
		}
	}

	/**
	 * Moves on to the next item.
	 */
	static class NextItemRunnable implements Runnable {
		private final TestActivity activity;

		NextItemRunnable(TestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Posted through handler, so this runs on the main thread.
			activity.showNextItem();
		}
	}

	/**
	 * Stores the answer in the user's word record: familiarity up when right, down when wrong.
	 */
	static class UpdateRecordRunnable implements Runnable {
		private final TestActivity activity;
		private final boolean right;
		private final VoWord word;

		UpdateRecordRunnable(TestActivity activity, boolean right, VoWord word) {
			this.activity = activity;
			this.right = right;
			this.word = word;
		}

		@Override
		public void run() {
			// Runs on the executor thread with the user id from MDataBase.UID and the word text;
			// each answer is saved as given, without the first-answer rule that recordAnswer
			// applies to testRights and testErrors.
			DBUserWord.getInstance().addOrUpdate(MDataBase.UID, word.getWord(), right, DBUserWord.FLAG_STUDY);
		}
	}
}
