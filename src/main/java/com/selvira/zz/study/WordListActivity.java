/*
 * Shows a list of words loaded in the background and lets the user pick a study mode, test options
 * and a word category before opening a study or test screen. onCreate restores the toggles from
 * Preferences, routes every button to the single onClick switch, and links related views through
 * their tags. It then shows a loading dialog and runs loadWordsTask on TaskExecutor. That task
 * refills the words list, which WordListAdapter also holds, on the UI thread through handler and
 * then closes the dialogs. Start hands the word strings to another activity with
 * startActivityForResult, and any result triggers a reload.
 */
package com.selvira.zz.study;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.activity.BaseActivity;
import com.selvira.zz.config.AppConstants;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.config.Preferences;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.util.DialogCallback;
import com.selvira.zz.util.WordUtils;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBook;

import java.util.ArrayList;
import java.util.List;

public class WordListActivity extends BaseActivity implements OnClickListener, OnScrollListener, DialogCallback {

	/**
	 * Built in onCreate over the same list object as words, so refilling words and calling
	 * notifyDataSetChanged updates the rows.
	 */
	WordListAdapter wordAdapter;

	/**
	 * Read from the need_to_learn extra. When true and no recordTime is given, the list holds
	 * today's review words and the saved position is labelled as total review.
	 */
	boolean needToLearn;

	/**
	 * Read from the record_time extra. Any value above 0 makes loadWordsTask ignore every other
	 * source and load the words learned at that time.
	 */
	long recordTime;

	/**
	 * Created in onCreate on the UI thread. Background tasks post their results through it, and
	 * onDestroy clears anything still pending.
	 */
	Handler handler;

	/**
	 * Built anew on each tap of the search button. dismissDialogs closes it when a search finds a
	 * word or the page is destroyed.
	 */
	PopupWindow searchPopup;

	private ImageView searchView, baseEyesView;
	
	/**
	 * Shown in onCreate and on each category change, and closed by dismissDialogs once a load
	 * finishes or onDestroy runs.
	 */
	ProgressDialog loadingDialog;

	/**
	 * Read from the type extra. The value 今日新单词 hides the category filter row.
	 */
	String pageType;

	/**
	 * Set only when a word book is passed in. Loads use it as the cid for category queries, and it
	 * is saved along with the scroll position.
	 */
	String bookCode;

	String bookName;
	
	/**
	 * Ranges from 0 to 2 and indexes the start button texts. 0 opens NewStudyActivity, 1 opens
	 * TraditionalStudyActivity, and any other value starts the test.
	 */
	private int studyMode;

	WordBook wordBook;
	
	/**
	 * Set to true on every onCreate and never written to Preferences, so meanings always start
	 * hidden.
	 */
	private boolean eyesClosed;
	
	private boolean simpleParaphrase;
	
	private boolean hideParaphrase;
	
	private boolean selectTest1On;
	
	private boolean selectTest2;
	
	private boolean selectTest3;
	
	/**
	 * Holds 0, 1 or 2. The auto_page button steps it, and it indexes the three auto page
	 * drawables.
	 */
	private int autoPage;
	
	private TextView startView;
	
	private ImageView studyMenuView, selectMode1View, selectMode2View, selectMode3View;
	
	private ImageView selectMore1View, selectMore2View, selectMore3View;
	
	private ImageView simpleParaphraseView, selectTest1View, selectTest2View, selectTest3View;
	
	private ImageView dashLightView;

	private String fromPage;

	/**
	 * True while the list is being dragged or flung. HideMenuTask reads it to decide whether to
	 * keep the top button showing.
	 */
	boolean scrolling;

	/**
	 * Index of the first visible row, updated on every scroll. On back it is saved only when it is
	 * not 0.
	 */
	int firstVisible;

	ListView wordListView;

	private Typeface typeface;

	TextView topView;

	/**
	 * Index into WordUtils.CATEGORY_NAMES and the six filter buttons, with 0 meaning all words.
	 * loadWordsTask switches on it when a book is set.
	 */
	int wordCategory;

	TextView totalNumberView;

	/**
	 * List of VoWord items shared with wordAdapter. It is assigned once in onCreate, and loads
	 * replace its content in place.
	 */
	List words;

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// One listener serves every clickable view on the page, and the case is chosen by view id.
		switch (v.getId()) {
		case R.id.top:
			wordListView.setSelection(0);
			break;
		case R.id.study_menu:
			// The tag holds the mode menu set in onCreate. The dim dash light view is shown and
			// hidden together with it.
			View modeMenu = (View) v.getTag();
			boolean showMenu = modeMenu.getVisibility() == View.VISIBLE;
			if (showMenu) {
				dashLightView.setVisibility(View.GONE);
				modeMenu.setVisibility(View.GONE);
			} else {
				dashLightView.setVisibility(View.VISIBLE);
				modeMenu.setVisibility(View.VISIBLE);
			}
			v.setTag(modeMenu);
			break;
		case R.id.select_more_1:
		case R.id.select_more_2:
		case R.id.select_more_3:
			// The three popups are linked in a ring through their tags (1 to 2, 2 to 3, 3 to 1),
			// so the tapped button's popup leads to the other two. For example, select_more_2
			// gives menu1 as popup 2, menu2 as popup 3 and menu3 as popup 1.
			View menu1 = (View) v.getTag();
			View menu2 = (View) menu1.getTag();
			View menu3 = (View) menu2.getTag();
			boolean showed1 = menu1.getVisibility() == View.VISIBLE;
			boolean showed2 = menu2.getVisibility() == View.VISIBLE;
			boolean showed3 = menu3.getVisibility() == View.VISIBLE;
			// The tapped popup toggles, and either of the other two that is open gets closed, so
			// at most one popup stays open.
			if (showed1) {
				menu1.setVisibility(View.GONE);
			} else {
				menu1.setVisibility(View.VISIBLE);
			}
			v.setTag(menu1);
			if (showed2) {
				menu2.setVisibility(View.GONE);
				menu1.setTag(menu2);
			}
			if (showed3) {
				menu3.setVisibility(View.GONE);
				menu2.setTag(menu3);
			}
			// The tapped button's position in ids becomes the study mode, so opening a mode's
			// options also selects that mode.
			int resId = v.getId();
			int[] ids = { R.id.select_more_1, R.id.select_more_2, R.id.select_more_3 };
			for (int i = 0; i < ids.length; i++) {
				if (resId == ids[i]) {
					updateStudyMode(i);
					break;
				}
			}
			break;
		case R.id.select_mode_1:
		case R.id.select_mode_2:
		case R.id.select_mode_3:
			// The tags 0, 1 and 2 were set in onCreate and map directly to the study mode index.
			updateStudyMode((Integer) v.getTag());
			break;
		case R.id.dash_light:
			((View) v.getTag()).setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			break;
		case R.id.start:
			// Only the word strings are passed on. The list is emptied before launching, and
			// onActivityResult reloads it when the started screen returns.
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < words.size(); i++) {
				list.add(((VoWord) words.get(i)).getWord());
			}
			words.clear();
			wordAdapter.notifyDataSetChanged();
			Intent intent;
			Bundle data;
			// Request codes differ by target: 1012 for NewStudyActivity, 1013 for
			// TraditionalStudyActivity, and 1014 from DelayedStartTask for the test.
			if (studyMode == 0) {
				intent = new Intent(this, NewStudyActivity.class);
				data = new Bundle();
				data.putBoolean("review", true);
				data.putStringArrayList("vowords", list);
				data.putSerializable("vowordbook", wordBook);
				intent.putExtras(data);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, 1012);
			} else if (studyMode == 1) {
				intent = new Intent(this, TraditionalStudyActivity.class);
				data = new Bundle();
				data.putBoolean("review", true);
				data.putStringArrayList("vowords", list);
				data.putSerializable("vowordbook", wordBook);
				intent.putExtras(data);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, 1013);
			} else {
				long startDelay = 0;
				// The test needs at least one test type. If none is on, choice test 1 is switched
				// on and saved, a toast explains this, and the start waits 500 ms. Otherwise the
				// start is posted with no delay.
				boolean testiOn = selectTest1On || selectTest3 || selectTest2;
				if (!testiOn) {
					updateSelectTest1(selectTest1View, true);
					startDelay = 500;
					DialogUtils.showToast(this, "默认测试\"选择题\"");
				}
				handler.postDelayed(new DelayedStartTask(this, list), startDelay);
			}
			break;
		case R.id.base_eyes:
			// Shows or hides all meanings at once. The icon and the adapter follow the new state.
			eyesClosed = !eyesClosed;
			if (eyesClosed) {
				((ImageView) v).setImageResource(R.drawable.off_7);
			} else {
				((ImageView) v).setImageResource(R.drawable.on_7);
			}
			wordAdapter.setEyesClosed(eyesClosed);
			wordAdapter.notifyDataSetChanged();
			break;
		case R.id.simple_paraphrase:
			// The tag holds the current Boolean state, seeded in onCreate. The toggle reads it,
			// flips it and stores it back so the next tap sees the new value.
			boolean on = !(Boolean) v.getTag();
			updateSimpleParaphrase((ImageView) v, on);
			v.setTag(on);
			break;
		case R.id.search:
			// The popup is built fresh on each tap. SearchClickListener reads the typed text from
			// this popup's input when its search label is tapped.
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_search_word, null);
			EditText input = (EditText) linearLayout.findViewById(R.id.enter_word);
			TextView search = (TextView) linearLayout.findViewById(R.id.search_word);
			searchPopup = DialogUtils.createPopupWindow(linearLayout);
			search.setOnClickListener(new SearchClickListener(this, input));
			searchPopup.setContentView(linearLayout);
			searchPopup.showAsDropDown(v);
			break;
		case R.id.hide_paraphrase:
			boolean on2 = !(Boolean) v.getTag();
			updateHideParaphrase((ImageView) v, on2);
			v.setTag(on2);
			break;
		case R.id.auto_page:
			int autoPage = ((Integer) v.getTag());
			// Cycles through 0, 1 and 2 and back to 0. For example, a tag of 2 gives (2 + 1) % 3 =
			// 0, which shows auto_page_0.
			int autoPage2 = (autoPage + 1) % 3;
			updateAutoPage((ImageView) v, autoPage2);
			v.setTag(autoPage2);
			break;
		case R.id.select_test_1:
			boolean on3 = !selectTest1On;
			updateSelectTest1((ImageView) v, on3);
			break;
		case R.id.select_test_2:
			// Tests 2 and 3 exclude each other. Passing init as false lets the update switch the
			// other test off.
			boolean on4 = !selectTest2;
			updateSelectTest2((ImageView) v, on4, false);
			break;
		case R.id.select_test_3:
			boolean on5 = !selectTest3;
			updateSelectTest3((ImageView) v, on5, false);
			// Each tap on test 3 checks auto pronounce. If it is off, a confirm dialog offers to
			// turn it on, and this activity's onConfirm and onCancel handle the answer.
			boolean autoPronounce = Preferences.getInstance().isAutoPronounce();
			if (!autoPronounce) {
				DialogUtils.showConfirmDialog(this, "提示", "自动发音没开启,是否开启?", this, "确认", "取消");
			}
			break;
		case R.id.all_words:
		case R.id.unstudy_words:
		case R.id.studyed_words:
		case R.id.review_words:
		case R.id.hard_words:
		case R.id.handed_words:
			// The button's label is matched against CATEGORY_NAMES. If no name matches, category
			// stays 0, which means all words.
			String text = ((TextView) v).getText().toString();
			int category = 0;
			for (int i = 0; i < WordUtils.CATEGORY_NAMES.length; i++) {
				if (WordUtils.CATEGORY_NAMES[i].equals(text)) {
					category = i;
					break;
				}
			}
			this.wordCategory = category;
			Preferences.getInstance().setWordCategory(wordCategory);
			if (wordBook != null) {
				// With a book, the study bar (the grandparent of the study menu icon) is hidden
				// for categories 0 and 1 and shown for the others, the same rule onCreate applies.
				View studyWordMenu = (View) ((View) studyMenuView.getParent()).getParent();
				studyWordMenu.setVisibility(wordCategory == 0 || wordCategory == 1 ? View.GONE : View.VISIBLE);
			}
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(true);
			loadingDialog.setTitle("提示");
			loadingDialog.setMessage("正在加载单词列表,请稍等...");
			loadingDialog.show();
			// The reload uses the new wordCategory, then highlights the chosen filter and scrolls
			// back to the top.
			CategoryLoadTask task = new CategoryLoadTask(this);
			TaskExecutor.getInstance();
			TaskExecutor.execute(task);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list_word);
		// The toggles and mode are restored from Preferences before the views are wired. The
		// update methods below then write the same values back and set the icons to match.
		simpleParaphrase = Preferences.getInstance().isSimpleParaphrase();
		hideParaphrase = Preferences.getInstance().isHideParaphrase();
		selectTest1On = Preferences.getInstance().isSelectTest1();
		selectTest2 = Preferences.getInstance().isSelectTest2();
		selectTest3 = Preferences.getInstance().isSelectTest3();
		autoPage = Preferences.getInstance().getAutoPage();
		studyMode = Preferences.getInstance().getStudyMode();
		eyesClosed = true;
		typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		handler = new Handler();
		words = new ArrayList();
		wordCategory = Preferences.getInstance().getWordCategory();
		Intent intent = getIntent();
		// Every extra has a fallback. A missing book leaves wordBook null, and a missing
		// record_time gives 0, which disables the learning-record source.
		if (intent != null) {
			pageType = intent.getStringExtra("type");
			wordBook = (WordBook) intent.getSerializableExtra("vowordbook");
			needToLearn = intent.getBooleanExtra("need_to_learn", false);
			recordTime = intent.getLongExtra("record_time", 0);
			fromPage = intent.getStringExtra("frompage");
		}
		totalNumberView = (TextView) findViewById(R.id.total_number);
		baseEyesView = (ImageView) findViewById(R.id.base_eyes);
		topView = (TextView) findViewById(R.id.top);
		wordListView = (ListView) findViewById(R.id.words);
		startView = (TextView) findViewById(R.id.start);
		studyMenuView = (ImageView) findViewById(R.id.study_menu);
		selectMode1View = (ImageView) findViewById(R.id.select_mode_1);
		selectMode2View = (ImageView) findViewById(R.id.select_mode_2);
		selectMode3View = (ImageView) findViewById(R.id.select_mode_3);
		selectMore1View = (ImageView) findViewById(R.id.select_more_1);
		selectMore2View = (ImageView) findViewById(R.id.select_more_2);
		selectMore3View = (ImageView) findViewById(R.id.select_more_3);
		simpleParaphraseView = (ImageView) findViewById(R.id.simple_paraphrase);
		searchView = (ImageView) findViewById(R.id.search);
		searchView.setOnClickListener(this);
		simpleParaphraseView.setTag(simpleParaphrase);
		updateSimpleParaphrase(simpleParaphraseView, simpleParaphrase);
		simpleParaphraseView.setOnClickListener(this);
		ImageView hideParaphraseView = (ImageView) findViewById(R.id.hide_paraphrase);
		hideParaphraseView.setTag(hideParaphrase);
		updateHideParaphrase(hideParaphraseView, hideParaphrase);
		hideParaphraseView.setOnClickListener(this);
		ImageView autoPlayView = (ImageView) findViewById(R.id.auto_page);
		autoPlayView.setTag(autoPage);
		updateAutoPage(autoPlayView, autoPage);
		autoPlayView.setOnClickListener(this);
		selectTest1View = (ImageView) findViewById(R.id.select_test_1);
		selectTest2View = (ImageView) findViewById(R.id.select_test_2);
		selectTest3View = (ImageView) findViewById(R.id.select_test_3);
		selectTest1View.setOnClickListener(this);
		selectTest2View.setOnClickListener(this);
		selectTest3View.setOnClickListener(this);
		// Tests 2 and 3 point at each other through their tags, so each update can reset the
		// other's icon. Passing init as true keeps both restored values, even if both were saved
		// as on.
		selectTest2View.setTag(selectTest3View);
		selectTest3View.setTag(selectTest2View);
		updateSelectTest1(selectTest1View, selectTest1On);
		updateSelectTest2(selectTest2View, selectTest2, true);
		updateSelectTest3(selectTest3View, selectTest3, true);
		dashLightView = (ImageView) findViewById(R.id.dash_light);
		dashLightView.setTag(findViewById(R.id.mode_menu));
		dashLightView.setOnClickListener(this);
		topView.setOnClickListener(this);
		studyMenuView.setTag(findViewById(R.id.mode_menu));
		studyMenuView.setOnClickListener(this);
		startView.setOnClickListener(this);
		selectMode1View.setOnClickListener(this);
		selectMode2View.setOnClickListener(this);
		selectMode3View.setOnClickListener(this);
		selectMore1View.setOnClickListener(this);
		selectMore2View.setOnClickListener(this);
		selectMore3View.setOnClickListener(this);
		selectMode1View.setTag(0);
		selectMode2View.setTag(1);
		selectMode3View.setTag(2);
		// Building this tag ring is what lets the select_more case reach the other two popups from
		// whichever one was tapped.
		View popup1View = findViewById(R.id.popup_mode_menu_1);
		View popup2View = findViewById(R.id.popup_mode_menu_2);
		View popup3View = findViewById(R.id.popup_mode_menu_3);
		popup1View.setTag(popup2View);
		popup2View.setTag(popup3View);
		popup3View.setTag(popup1View);
		selectMore1View.setTag(popup1View);
		selectMore2View.setTag(popup2View);
		selectMore3View.setTag(popup3View);
		updateStudyMode(studyMode);
		wordAdapter = new WordListAdapter(this, words);
		wordAdapter.setTypeface(typeface);
		wordAdapter.setEyesClosed(eyesClosed);
		wordListView.setAdapter(wordAdapter);
		baseEyesView.setOnClickListener(this);
		// The list and the top button are tagged with each other. Tapping top jumps to row 0.
		wordListView.setTag(topView);
		topView.setTag(wordListView);
		wordListView.setOnScrollListener(this);
		findViewById(R.id.all_words).setOnClickListener(this);
		findViewById(R.id.unstudy_words).setOnClickListener(this);
		findViewById(R.id.studyed_words).setOnClickListener(this);
		findViewById(R.id.review_words).setOnClickListener(this);
		findViewById(R.id.hard_words).setOnClickListener(this);
		findViewById(R.id.handed_words).setOnClickListener(this);
		// Highlights the stored category. It also shows search for category 0, but the book check
		// further down decides the final visibility.
		updateWordFilter(Preferences.getInstance().getWordCategory());
		if (eyesClosed) {
			baseEyesView.setImageResource(R.drawable.off_7);
		} else {
			baseEyesView.setImageResource(R.drawable.on_7);
		}
		View wordMenu = (View) ((View) studyMenuView.getParent()).getParent();
		if (wordBook != null) {
			bookName = wordBook.getName();
			bookCode = wordBook.getCode();
			wordAdapter.setWordBook(wordBook);
			// Same rule as the category buttons: the study bar is hidden for all words and for
			// unstudied words when a book is shown.
			if (Preferences.getInstance().getWordCategory() == 0 || Preferences.getInstance().getWordCategory() == 1) {
				wordMenu.setVisibility(View.GONE);
			} else {
				wordMenu.setVisibility(View.VISIBLE);
			}
		} else {
			bookName = AppConstants.DEFAULT_BOOK_NAME;
			wordMenu.setVisibility(View.VISIBLE);
		}
		// The category filter row is hidden when there is no book or on the today's-new-words
		// page.
		if (wordBook == null || "今日新单词".equals(pageType)) {
			View hideView = (View) findViewById(R.id.all_words).getParent();
			hideView.setVisibility(View.GONE);
		}
		// Search is offered only for a book's full list. This runs after updateWordFilter, so it
		// overrides the visibility set there.
		if (wordBook != null && Preferences.getInstance().getWordCategory() == 0) {
			searchView.setVisibility(View.VISIBLE);
		} else {
			searchView.setVisibility(View.GONE);
		}
		wordAdapter.setWordCategory(wordCategory);
		wordAdapter.setPageType(pageType);
		wordAdapter.setNeedToLearn(needToLearn);
		// This dialog is dismissed in loadWordsTask's UI-thread step after the list has been
		// filled.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setTitle("提示");
		loadingDialog.setMessage("正在加载单词列表,请稍等...");
		loadingDialog.show();
		loadWords();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every return reloads the list, whatever its codes, because the start button emptied it
		// before launching.
		loadWords();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the auto-pronounce prompt turns test 3 off again, both in memory and in
		// Preferences.
		selectTest3 = false;
		Preferences.getInstance().setSelectTest3(false);
		selectTest3View.setImageResource(R.drawable.off_1);
	}

	public void onInfoDismissed() {

	}

	@Override
	public void onConfirm(DialogInterface dialog) {
		// Confirming keeps test 3 on and switches on auto pronounce.
		Preferences.getInstance().setAutoPronounce(true);
	}

	/**
	 * 关闭加载对话框和搜索弹窗
	 */
	static void dismissDialogs(WordListActivity activity) {
		// Each dialog is closed only if it exists and is showing, so calling this after a dialog
		// was never created or was already closed does nothing.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (activity.searchPopup != null && activity.searchPopup.isShowing()) {
			activity.searchPopup.dismiss();
		}
	}

	private void updateStudyMode(int studyMode) {
		// The mode is saved at once, so it persists after leaving the page. studyMode must be 0 to
		// 2 because it indexes both ids and texts.
		this.studyMode = studyMode;
		Preferences.getInstance().setStudyMode(studyMode);
		int[] ids = { R.id.select_mode_1, R.id.select_mode_2, R.id.select_mode_3 };
		String[] texts = { "探索模式", "浏览模式", "测试模式" };
		for (int i = 0; i < ids.length; i++) {
			// Only the selected mode shows the on icon, and the other two show off.
			if (i == studyMode) {
				((ImageView) findViewById(ids[i])).setImageResource(R.drawable.on_4);
			} else {
				((ImageView) findViewById(ids[i])).setImageResource(R.drawable.off_4);
			}
		}
		TextView modeButton = (TextView) findViewById(R.id.start);
		modeButton.setText(texts[studyMode]);
	}

	/**
	 * Shared by the Boolean toggles: on_1 for on, off_1 for off.
	 */
	private static void setToggleImage(ImageView view, boolean on) {
		if (on) {
			view.setImageResource(R.drawable.on_1);
		} else {
			view.setImageResource(R.drawable.off_1);
		}
	}

	private void updateSimpleParaphrase(ImageView view, boolean simpleParaphrase) {
		this.simpleParaphrase = simpleParaphrase;
		Preferences.getInstance().setSimpleParaphrase(simpleParaphrase);
		setToggleImage(view, simpleParaphrase);
	}

	/**
	 * 更新"隐藏释义"
	 * 
	 * @param view
	 *            "隐藏释义"按钮
	 * @param hideParaphrase
	 */
	private void updateHideParaphrase(ImageView view, boolean hideParaphrase) {
		this.hideParaphrase = hideParaphrase;
		Preferences.getInstance().setHideParaphrase(hideParaphrase);
		setToggleImage(view, hideParaphrase);
	}

	/**
	 * 更新"自动翻页"
	 * 
	 * @param view
	 *            "自动翻页"按钮
	 * @param autoPage
	 */
	private void updateAutoPage(ImageView view, int autoPage) {
		this.autoPage = autoPage;
		Preferences.getInstance().setAutoPage(autoPage);
		// autoPage picks one of these three drawables.
		int[] ids = { R.drawable.auto_page_0, R.drawable.auto_page_1, R.drawable.auto_page_2 };
		view.setImageResource(ids[autoPage]);
	}

	/**
	 * 更新选择题
	 * 
	 * @param view
	 *            "选择题1"按钮
	 * @param selectTest1On
	 */
	private void updateSelectTest1(ImageView view, boolean selectTest1On) {
		this.selectTest1On = selectTest1On;
		Preferences.getInstance().setSelectTest1(selectTest1On);
		setToggleImage(view, selectTest1On);
	}

	/**
	 * 更新选择题
	 * 
	 * @param view
	 *            "选择题2"按钮
	 * @param selectTest2
	 */
	private void updateSelectTest2(ImageView view, boolean selectTest2, boolean init) {
		this.selectTest2 = selectTest2;
		Preferences.getInstance().setSelectTest2(selectTest2);
		setToggleImage(view, selectTest2);
		// Outside init, a tap on test 2 switches test 3 off if it was on. The view's tag is the
		// test 3 button, so its icon is reset too.
		if (selectTest3 && !init) {
			selectTest3 = false;
			Preferences.getInstance().setSelectTest3(selectTest3);
			setToggleImage((ImageView) view.getTag(), selectTest3);
		}
	}

	/**
	 * 更新选择题
	 * 
	 * @param view
	 *            "选择题3"按钮
	 * @param selectTest3
	 */
	private void updateSelectTest3(ImageView view, boolean selectTest3, boolean init) {
		this.selectTest3 = selectTest3;
		Preferences.getInstance().setSelectTest3(selectTest3);
		setToggleImage(view, selectTest3);
		// This mirrors updateSelectTest2: the tag here is the test 2 button.
		if (selectTest2 && !init) {
			selectTest2 = false;
			Preferences.getInstance().setSelectTest2(selectTest2);
			setToggleImage((ImageView) view.getTag(), selectTest2);
		}
	}

	/**
	 * Colours the chosen category's button green and the rest deep blue. Buttons missing from the
	 * layout are skipped. The order of ids matches the category indices 0 to 5.
	 */
	public final void updateWordFilter(int category) {
		int[] ids = { R.id.all_words, R.id.unstudy_words, R.id.studyed_words, R.id.review_words, R.id.hard_words, R.id.handed_words };
		for (int i = 0; i < ids.length; i++) {
			TextView view = (TextView) findViewById(ids[i]);
			if (view != null) {
				if (category == i) {
					view.setTextColor(this.getResources().getColorStateList(R.color.font_color_green));
				} else {
					view.setTextColor(this.getResources().getColorStateList(R.color.deep_blue));
				}
			}
		}
		ImageView imageView = (ImageView) findViewById(R.id.search);
		// Search is shown only for category 0, all words.
		if (category == 0) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	private void loadWords() {
		// Each call starts a new task. Its result reaches the UI thread through handler.
		loadWordsTask task = new loadWordsTask(this);
		TaskExecutor.getInstance();
		TaskExecutor.execute(task);
	}

	@Override
	protected void onDestroy() {
		// Drops any queued HideMenuTask, DelayedStartTask or load result posted on handler, so
		// none runs after destruction. It then closes the dialogs.
		handler.removeCallbacksAndMessages(null);
		dismissDialogs(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// While the mode menu is open, back only closes it and the dim layer. A further press
		// leaves the page.
		if (dashLightView.getVisibility() == View.VISIBLE) {
			dashLightView.setVisibility(View.GONE);
			findViewById(R.id.mode_menu).setVisibility(View.GONE);
		} else {
			// The position is saved only after scrolling past row 0. The label is the category
			// name when a book is set, otherwise 总复习 when needToLearn is true, and 总词汇 in the
			// remaining case.
			if(firstVisible != 0) {
				if (wordBook != null) {
					DialogUtils.savePosition(bookCode, bookName, firstVisible, WordUtils.getCategoryName(wordCategory));
				} else if (needToLearn) {
					DialogUtils.savePosition(bookCode, bookName, firstVisible, "总复习");
				} else {
					DialogUtils.savePosition(bookCode, bookName, firstVisible, "总词汇");
				}
			}
			// The caller receives result code 2025 on every exit through back.
			setResult(2025);
			super.onBackPressed();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scroll and fling both mark scrolling and show the top button. Idle clears the flag
		// and schedules a check 2000 ms later.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			scrolling = true;
			topView.setVisibility(View.VISIBLE);
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			scrolling = true;
			topView.setVisibility(View.VISIBLE);
		} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			scrolling = false;
			// If scrolling starts again before the 2 s pass, HideMenuTask finds scrolling true and
			// leaves the button visible.
			handler.postDelayed(new HideMenuTask(this), 2000);
		}
	}

	/**
	 * Rows of the word list: the word and, unless hidden, its short meaning. "Eyes closed" hides
	 * the meanings so the user can test themselves.
	 */
	static class WordListAdapter extends BaseAdapter {
		private final WordListActivity activity;
		/**
		 * Same list object as activity.words, so changes made there show after
		 * notifyDataSetChanged.
		 */
		private final List words;
		private Typeface typeface;
		private boolean eyesClosed;
		private WordBook wordBook;
		private int wordCategory;
		private String pageType;
		private boolean needToLearn;

		WordListAdapter(WordListActivity activity, List words) {
			this.activity = activity;
			this.words = words;
		}

		public void setTypeface(Typeface typeface) {
			this.typeface = typeface;
		}

		public void setEyesClosed(boolean eyesClosed) {
			this.eyesClosed = eyesClosed;
		}

		public void setWordBook(WordBook wordBook) {
			this.wordBook = wordBook;
		}

		public void setWordCategory(int wordCategory) {
			this.wordCategory = wordCategory;
		}

		public void setPageType(String pageType) {
			this.pageType = pageType;
		}

		public void setNeedToLearn(boolean needToLearn) {
			this.needToLearn = needToLearn;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, giving 0 rows.
			return words == null ? 0 : words.size();
		}

		@Override
		public Object getItem(int position) {
			return words.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and a new one is inflated only when none is
			// supplied.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_list_word, parent, false);
			}
			VoWord word = (VoWord) getItem(position);
			TextView wordView = (TextView) convertView.findViewById(R.id.list_word);
			TextView baseView = (TextView) convertView.findViewById(R.id.list_base);
			if (typeface != null) {
				wordView.setTypeface(typeface);
			}
			wordView.setText(word.getWord());
			// The short meaning is preferred. A null or empty short meaning falls back to the full
			// base.
			String base = word.getBaseShort() != null && word.getBaseShort().length() > 0 ? word.getBaseShort() : word.getBase();
			baseView.setText(base);
			// INVISIBLE rather than GONE keeps every row the same height whether meanings are
			// shown or hidden.
			baseView.setVisibility(eyesClosed ? View.INVISIBLE : View.VISIBLE);
			return convertView;
		}
	}

	/**
	 * Loads the list in the background: words learned at recordTime, today's review words, the
	 * chosen category of the book, or else the whole vocabulary. The result replaces the list on
	 * the UI thread and the dialogs close.
	 */
	static class loadWordsTask implements Runnable {
		final WordListActivity activity;

		loadWordsTask(WordListActivity activity) {
			this.activity = activity;
		}

		/**
		 * Wraps each Word into a VoWord carrying word, phonetic, base, help text and English
		 * definition, leaves the other fields null, and copies the degree. A null input gives an
		 * empty list.
		 */
		private static List toVoWords(List<Word> words) {
			List result = new ArrayList();
			if (words != null) {
				for (Word w : words) {
					VoWord v = new VoWord(w.getWord(), w.getPhonetic(), w.getBase(), w.getHelpText(), null, null,
							w.getEnglishToEnglish(), null);
					v.setDegree(w.getDegree());
					result.add(v);
				}
			}
			return result;
		}

		/**
		 * Sources are checked in order, and the first that applies wins: recordTime above 0, then
		 * needToLearn, then no book, then category. For example, recordTime 0, needToLearn false,
		 * a book set and category 3 load that book's review words.
		 */
		List load() {
			String uid = MDataBase.UID;
			String cid = activity.bookCode;
			if (activity.recordTime > 0) {
				// Lists from learning records and from user words, such as today's review and hard
				// words, are returned as they come. The DBWordStatus lists go through toVoWords.
				return DBLearningRecord.getInstance().getStudyedWord(uid, activity.recordTime, activity.wordCategory);
			}
			if (activity.needToLearn) {
				return DBUserWord.getInstance().getTodayReviewWords(uid);
			}
			if (activity.wordBook == null) {
				return toVoWords(DBWordStatus.getInstance().getVocabulary(uid));
			}
			// Category 0 and any value outside 1 to 5 fall to default, which loads every word of
			// the book.
			switch (activity.wordCategory) {
			case 1:
				return toVoWords(DBWordStatus.getInstance().getNotLearnWords(uid, cid));
			case 2:
				return toVoWords(DBWordStatus.getInstance().getLearnWords(uid, cid));
			case 3:
				return toVoWords(DBWordStatus.getInstance().getWordsForReview(uid, cid));
			case 4:
				return DBUserWord.getInstance().getHardWords(uid, cid);
			case 5:
				return toVoWords(DBWordStatus.getInstance().getWordsWithFlag(uid, cid, DBUserWord.FLAG_EASY));
			default:
				return toVoWords(DBWordStatus.getInstance().getWords(uid, cid));
			}
		}

		/**
		 * Hook run on the UI thread after the list is refilled and before the dialogs close.
		 * CategoryLoadTask overrides it.
		 */
		void onLoaded() {
		}

		@Override
		public void run() {
			List loaded = null;
			// A failed query is printed and treated as an empty list, so the dialogs still close
			// and the count shows 0.
			try {
				loaded = load();
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List result = loaded != null ? loaded : new ArrayList();
			// The shared list and the adapter are touched only on the UI thread, through the
			// handler created in onCreate.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					// The content is replaced in place because the adapter holds this same list
					// object.
					activity.words.clear();
					activity.words.addAll(result);
					activity.wordAdapter.setWordCategory(activity.wordCategory);
					activity.wordAdapter.notifyDataSetChanged();
					// The count shown is the size of the newly loaded list.
					activity.totalNumberView.setText("共" + result.size() + "个单词");
					onLoaded();
					dismissDialogs(activity);
				}
			});
		}
	}

	/**
	 * Reload after the category buttons: the filter row and search button follow the new
	 * category.
	 */
	static class CategoryLoadTask extends loadWordsTask {
		CategoryLoadTask(WordListActivity activity) {
			super(activity);
		}

		@Override
		void onLoaded() {
			// After a category change, the filter highlight follows the new category and the list
			// jumps to its first row.
			activity.updateWordFilter(activity.wordCategory);
			activity.wordListView.setSelection(0);
		}
	}

	/**
	 * Starts the test with the word list after the optional delay.
	 */
	static class DelayedStartTask implements Runnable {
		private final WordListActivity activity;
		private final ArrayList<String> words;

		DelayedStartTask(WordListActivity activity, ArrayList<String> words) {
			this.activity = activity;
			this.words = words;
		}

		@Override
		public void run() {
			// Runs on handler after the delay chosen in onClick. The words and book go to
			// TestActivity under the same keys the study screens use, with frompage naming this
			// page.
			Intent intent = new Intent(activity, TestActivity.class);
			Bundle data = new Bundle();
			data.putStringArrayList("vowords", words);
			data.putSerializable("vowordbook", activity.wordBook);
			data.putString("frompage", "WordListActivity");
			intent.putExtras(data);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivityForResult(intent, 1014);
		}
	}

	/**
	 * Hides the "top" button unless scrolling has started again.
	 */
	static class HideMenuTask implements Runnable {
		private final WordListActivity activity;

		HideMenuTask(WordListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The flag is read when the task runs, not when it was posted, so scrolling that
			// started in between keeps the button.
			if (!activity.scrolling) {
				activity.topView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Jumps to the first word starting with the typed text (case ignored), or says none was found.
	 */
	static class SearchClickListener implements OnClickListener {
		private final WordListActivity activity;
		private final EditText input;

		SearchClickListener(WordListActivity activity, EditText input) {
			this.activity = activity;
			this.input = input;
		}

		@Override
		public void onClick(View v) {
			// The typed text is trimmed and lowercased. Empty input does nothing and leaves the
			// popup open.
			String key = input.getText().toString().trim().toLowerCase();
			if (key.length() == 0) {
				return;
			}
			// Linear scan for the first word that starts with the key, ignoring case. For example,
			// a key of ab selects Abandon if no earlier row starts with ab. A match scrolls there
			// and closes the popup.
			for (int i = 0; i < activity.words.size(); i++) {
				String w = ((VoWord) activity.words.get(i)).getWord();
				if (w != null && w.toLowerCase().startsWith(key)) {
					activity.wordListView.setSelection(i);
					dismissDialogs(activity);
					return;
				}
			}
			// When nothing matches, a toast names the key and the popup stays open.
			DialogUtils.showToast(activity, "没有找到\"" + key + "\"");
		}
	}
}
