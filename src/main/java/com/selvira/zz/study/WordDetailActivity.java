/*
 * Shows one vocabulary word's study card and the actions around it. onCreate reads the word and
 * mode flags from the launching intent, looks up every view, makes this activity the click
 * listener, then calls bindWord, which fills the card from the word, the local dictionary and the
 * etyma loader. onClick dispatches on view id and mostly works from the tag bindWord or onCreate
 * placed on the view; sub-screens started with request 1017 come back through onActivityResult,
 * which rebinds. Pictures are decoded on TaskExecutor threads into cachedBitmapRef and shown
 * through the handler's message 2, and tapping a word inside a ZCWText opens a popup, with a
 * network lookup when the local dictionary has no entry.
 */
package com.selvira.zz.study;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.config.Preferences;
import com.selvira.zz.config.SpeechPlayer;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.core.WordRecordHelper;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.db.WordBookDao;
import com.selvira.zz.loader.EtymaLoader;
import com.selvira.zz.loader.LocalDictionaryQuery;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.util.VipUtil;
import com.selvira.zz.util.WordUtils;
import com.selvira.zz.vo.DictionaryEntry;
import com.selvira.zz.vo.ExampleSentence;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBook;
import com.selvira.zz.vo.WordBookEntry;
import com.norretro.api.util.ApiChecker;
import com.norretro.api.text.ZCWTextListener;
import com.norretro.api.widget.ZCWText;

import java.io.File;
import java.lang.ref.SoftReference;

import java.util.List;

/**
 * One instance is the handler callback, the click listener for every wired view, the share
 * listener and the ZCWText listener; the nested tasks read word and picMode and write
 * cachedBitmapRef from worker threads.
 */
public class WordDetailActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, ShareListener, ZCWTextListener {
	private ImageView mainImage;
	private TextView wordText;
	private TextView baseText;
	private TextView phoneticText;
	private TextView sparkText;
	private TextView goOnText;
	private TextView openPicModeText;
	private LinearLayout picModeLayout;
	private TextView yesText;
	private TextView noText;
	private TextView addWordText;
	private TextView shareText;
	private LinearLayout freeLayout;
	private TextView buyText;
	private ImageView newWordImage;
	private ImageView clickMeImage;
	private LinearLayout sentenceNote;
	private ZCWText enText;
	private TextView cnText;
	private FrameLayout speakSentenceLayout;
	private LinearLayout helptxtNoteLayout;
	private TextView helptxt1Text;
	private LinearLayout helptxtLayout;
	private TextView helptxt2Text;
	private LinearLayout freeTipsLayout;
	private TextView experienceText;
	private LinearLayout timesLayout;
	private LinearLayout etymaNoteLayout;
	private TextView freeTimesText;
	private LinearLayout e2eNoteLayout;
	private TextView etymaText;
	private ZCWText e2eText;
	private LinearLayout sentenceLayout;
	private TextView passText;
	private Typeface typeface;
	private PopupWindow popupWindow;
	private View zhentiView;
	private ZCWText zhentiText;
	/**
	 * Seeded from Preferences in onCreate, flipped and saved by the yes button, and read by
	 * PictureModeLoadTask when it runs, so a toggle made after the task was queued still counts.
	 */
	private boolean picMode;
	/**
	 * Remaining daily free views of the word's help text; bindWord shows the try-it tip when it is
	 * above zero and the exhausted message at zero, and the experence click decrements and saves
	 * it.
	 */
	private int freeTimes;
	/**
	 * Decoded once in onCreate, set as the placeholder on every bind and recycled in onDestroy.
	 */
	private Bitmap defaultBitmap;
	/**
	 * The last ZCWText that reported itself; clearActiveText resets it and WordLookupTask anchors
	 * its popup on it, falling back to enText when it is null.
	 */
	private ZCWText currentZhentiText;
	VoWord word;
	/**
	 * When true the new-word badge stays visible even for a studied word.
	 */
	private boolean isNewWord;
	/**
	 * Detail mode labels go_on differently and makes the pass button return a result and finish.
	 */
	private boolean isDetailMode;
	private boolean isBaseExpanded;
	private boolean isPicModeShown;
	/**
	 * Sent back as "isHand"; only the pass button in detail mode sets it to true.
	 */
	private boolean isHandInput;
	/**
	 * Created by the wordCon click and dismissed on the UI thread by WordLookupTask when its
	 * lookup ends.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * The view's tag must be the pic-mode LinearLayout: onCreate tags yes, no and
	 * open_select_pic_mode with it and bindWord tags mainImage with it. The prompt offers the
	 * opposite of the current mode.
	 */
	private void showPicModeHint(View view){
		LinearLayout layout = (LinearLayout) view.getTag();
		layout.setVisibility(View.VISIBLE);
		TextView picText = (TextView) layout.findViewById(R.id.pic_text);
		if (picMode) {
			picText.setText("是否选择无图模式?");
		} else {
			picText.setText("是否选择有图模式?");
		}
	}
	
	/**
	 * Resets the per-word UI state and refills the whole card from word; called at the end of
	 * onCreate and after every 1017 result, and it ends by queuing a picture load that does
	 * anything only in picture mode.
	 */
	private void bindWord() {
		picModeLayout.setVisibility(View.GONE);
		isPicModeShown = false;
		mainImage.setImageBitmap(defaultBitmap);
		// 是否扩展汉语部分
		isBaseExpanded = false;
		// The stored flag lets the add_word click know whether to add or remove without querying
		// the book again.
		boolean isExist = WordUtils.isInWordBook(word.getWord());
		if (isExist) {
			addWordText.setBackgroundResource(R.drawable.word_2);
		} else {
			addWordText.setBackgroundResource(R.drawable.word_1);
		}
		// The badge is hidden only when the word has been studied and the screen was not opened
		// for a new word.
		if (WordUtils.isStudied(word) && isNewWord == false) {
			newWordImage.setVisibility(View.GONE);
		} else {
			newWordImage.setVisibility(View.VISIBLE);
		}

		clickMeImage.setVisibility(View.GONE);
		// Tag layout {Boolean inBook, VoWord}; the add_word case tells this card button apart from
		// the popup's by the type of the second element.
		addWordText.setTag(new Object[]{ isExist , word});
		// The share case reads this prepared string from the tag.
		shareText.setTag(WordUtils.getShareText(word, false));

		picModeLayout.setTag(word);
		goOnText.setTag(word);
		if(WordUtils.isMastered(word)){
			passText.setVisibility(View.INVISIBLE);
		}else{
			passText.setVisibility(View.VISIBLE);
			passText.setText("太简单");
		}
		passText.setTag(word);
		mainImage.setTag(picModeLayout);
		wordText.setText(word.getWord());
		// A multi-line base shows only its first line and becomes clickable, with the full text
		// kept in the tag for the R.id.base toggle; e.g. "n. a\nv. b" shows "n. a". A single-line
		// base clears the listener, so the toggle never runs on a tag left from an earlier word.
		String[] baseTexts = word.getBase().split("\n");
		if(baseTexts.length>1){
			baseText.setTag(word.getBase());
			baseText.setText(baseTexts[0]);
			baseText.setOnClickListener(this);
		}else{
			baseText.setText(word.getBase().trim());
			baseText.setOnClickListener(null);
		}
		phoneticText.setText(word.getPhonetic());
		sparkText.setTag(word);
		List<ExampleSentence> list = word.getSentences();
		// The whole parent block of the sentence note is hidden when the word has no example
		// sentences; only the first sentence is shown.
		View sentenceLayout = (View) sentenceNote.getParent();
		if (list != null && !list.isEmpty()) {
			sentenceLayout.setVisibility(View.VISIBLE);
			ExampleSentence sentence = list.get(0);
			enText.setText(sentence.getEnglish());
			cnText.setText(sentence.getChinese());
			// The audio name is derived from the English text before the sentence is tagged, so
			// the speak_sentence click plays this sentence.
			sentence.setAudioName(StringUtil.toAudioName(sentence.getEnglish()));
			speakSentenceLayout.setTag(sentence);
		} else {
			sentenceLayout.setVisibility(View.GONE);
		}

		// Gift or VIP users see the help text directly; everyone else goes through the free-times
		// gate below.
		boolean giftUser = AccountManager.getInstance().isGiftUser(MDataBase.UID);
		boolean vipUser = AccountManager.getInstance().isVipUser(MDataBase.UID);
		zhentiView.setTag(word);
		if(word.getZhentis()!=null&&!word.getZhentis().isEmpty()){
			zhentiText.setText(word.getZhentis().get(0).getSentence());
			zhentiText.setVisibility(View.VISIBLE);
		}else{
			zhentiText.setVisibility(View.GONE);
		}
		
		if (ApiChecker.isNotEmpty(word.getEnglishToEnglish())) {
			e2eText.setVisibility(View.VISIBLE);
			e2eText.setText(word.getEnglishToEnglish());
		} else {
			e2eText.setVisibility(View.GONE);
		}
		
		// 助记
		LocalDictionaryQuery dictionaryQuery = new LocalDictionaryQuery(MDataBase.UID, word.getWord());
		// Both lookups are keyed by the current account id and the word text.
		EtymaLoader etymaLoader = new EtymaLoader(MDataBase.UID, word.getWord());
		DictionaryEntry dictionaryEntry = dictionaryQuery.getEntry();
		List<DictionaryEntry> dictEntryList = dictionaryQuery.getEntries();
		
		// Preview preference: the primary entry's content, else the second entry of the list. Text
		// longer than 50 chars is cut to 47 plus "...", so a 60-char entry shows as 50 chars;
		// exactly 50 chars is shown whole.
		if(dictionaryEntry!=null&&ApiChecker.isNotEmpty(dictionaryEntry.getContent())){
			StringBuilder helptxtSb = new StringBuilder();
			String helpText = dictionaryEntry.getContent();
			if (helpText.length() > 50) {
				helptxtSb.append(helpText.subSequence(0, 47)).append("...");
			} else {
				helptxtSb.append(helpText);
			}
			helptxt1Text.setVisibility(View.VISIBLE);
			helptxt1Text.setText(helptxtSb.toString());
		}else if(dictEntryList!=null&&dictEntryList.size()>=2){
			StringBuilder helptxtSb = new StringBuilder();
			String helpText = dictEntryList.get(1).getContent();
			if (helpText.length() > 50) {
				helptxtSb.append(helpText.subSequence(0, 47)).append("...");
			} else {
				helptxtSb.append(helpText);
			}
			helptxt1Text.setVisibility(View.VISIBLE);
			helptxt1Text.setText(helptxtSb.toString());
		}else{
			helptxt1Text.setVisibility(View.GONE);
		}
		
		final View helpTextParentView = (View) helptxtLayout.getParent();
		// The help-text block appears only when the word has its own help text; its visibility for
		// non-VIP users depends on freeTimes.
		if (ApiChecker.isNotEmpty(word.getHelptxt())) {
			helpTextParentView.setVisibility(View.VISIBLE);
			helptxt2Text.setText(word.getHelptxt());
			if(giftUser||vipUser){
				helptxt2Text.setVisibility(View.VISIBLE);
				freeLayout.setVisibility(View.GONE);
			}else{
				helptxt2Text.setVisibility(View.GONE);
				freeLayout.setVisibility(View.VISIBLE);
				// Above zero the try-it tip with the experence button shows; at zero the exhausted
				// message replaces it.
				if(freeTimes>0){
					freeTipsLayout.setVisibility(View.VISIBLE);
					timesLayout.setVisibility(View.GONE);
				}else{
					freeTipsLayout.setVisibility(View.GONE);
					timesLayout.setVisibility(View.VISIBLE);
					freeTimesText.setText("vip趣味助记每日免费体验次数使用完毕");
				}
			}
		} else {
			helpTextParentView.setVisibility(View.GONE);
		}

		// 词根
		DictionaryEntry etymaEntry = etymaLoader.getEntry();
		// Etyma priority: the loader's primary entry (cut like the help text), then the word's own
		// etyma, then the loader's second entry.
		List<DictionaryEntry> etymaEntryList = etymaLoader.getEntries();
		if (etymaEntry != null&&ApiChecker.isNotEmpty(etymaEntry.getContent())) {
			StringBuilder sb = new StringBuilder();
			String content = etymaEntry.getContent();
			if (content.length() > 50) {
				sb.append(content.subSequence(0, 47)).append("...");
			} else {
				sb.append(content);
			}
			etymaText.setText(sb.toString());
			etymaText.setVisibility(View.VISIBLE);
		} else if (ApiChecker.isNotEmpty(word.getEtyma())) {
			// "##" is collapsed to "#" first so a doubled marker yields one line break, not two;
			// e.g. "a##b#c" becomes "a\nb\nc".
			etymaText.setText(word.getEtyma().replaceAll("##", "#").replaceAll("#", "\n"));
			etymaText.setVisibility(View.VISIBLE);
		} else if(etymaEntryList!=null&&etymaEntryList.size()>=2){
			StringBuilder sb = new StringBuilder();
			String content = etymaEntryList.get(1).getContent();
			if (content.length() > 50) {
				sb.append(content.subSequence(0, 47)).append("...");
			} else {
				sb.append(content);
			}
			etymaText.setText(sb.toString());
			etymaText.setVisibility(View.VISIBLE);
		}else{
			etymaText.setVisibility(View.GONE);
		}

		// Queued on every bind; PictureModeLoadTask checks picMode when it runs.
		PictureModeLoadTask task = new PictureModeLoadTask(this);
		TaskExecutor ex = TaskExecutor.getInstance();
		ex.execute(task);
	}

	/**
	 * Used when the user switches picture mode on, bypassing the picMode check, since picMode was
	 * just set true.
	 */
	final synchronized void loadPicAsync() {
		PictureLoadTask task = new PictureLoadTask(this);
		TaskExecutor ex = TaskExecutor.getInstance();
		ex.execute(task);
	}

	/**
	 * A soft reference lets the picture be reclaimed under memory pressure, which is why
	 * handleMessage checks get() for null before using it.
	 */
	SoftReference cachedBitmapRef;
	/**
	 * Created in onCreate with this as callback on the main thread's looper; worker tasks and
	 * share callbacks post through it.
	 */
	Handler handler;

	@Override
	public boolean handleMessage(Message msg) {
		// Message 2 is sent by PictureLoadTask after it stored a decoded bitmap; other codes are
		// ignored.
		switch (msg.what) {
		case 2:
			if (mainImage != null && cachedBitmapRef != null && cachedBitmapRef.get() != null) {
				mainImage.setImageBitmap((Bitmap) cachedBitmapRef.get());
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

	/**
	 * Only sets the result and does not finish; onBackPressed and the pass button do the
	 * finishing, and the caller must expect result code 2024.
	 */
	private void returnResult() {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("voword", word);
		bundle.putBoolean("isHand", isHandInput);
		data.putExtras(bundle);
		setResult(2024, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every sub-screen is started with 1017. A "voWord" serializable extra replaces the
		// current word when present, and the card is rebound either way, which also refreshes book
		// membership and study state.
		if (requestCode == 1017) {
			if(data!=null&&data.getExtras()!=null){
				VoWord vo = (VoWord) data.getExtras().getSerializable("voWord");
				if(vo!=null){
					word = vo;
				}
			}
			bindWord();
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super so the result is in place when the activity finishes.
		returnResult();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		//权限
		boolean hasAuth = AccountManager.getInstance().isGiftUser(MDataBase.UID)
				|| AccountManager.getInstance().isVipUser(MDataBase.UID);
		
		// hasAuth above is computed on every click but only the zhenti case reads it.
		switch (v.getId()) {
		case R.id.sentence_note:
			Intent sentenceIntent = new Intent(this,SentenceActivity.class);
			sentenceIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Sub-screens get the displayed texts, so a collapsed base sends only its first line.
			sentenceIntent.putExtra("word", wordText.getText().toString());
			sentenceIntent.putExtra("base", baseText.getText().toString());
			startActivityForResult(sentenceIntent, 1017);
			break;
		case R.id.zhenti:
			// Opens for VIP/gift users or while free zhenti views remain; this click does not
			// decrement the count.
			if (WordUtils.getZhentiFreeTimes() > 0 || hasAuth) {
				Intent intent = new Intent(this, ZhentiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("word", wordText.getText().toString());
				intent.putExtra("base", baseText.getText().toString());
				startActivityForResult(intent, 1017);
			} else {
				DialogUtils.showToast(this, "同学,今天\"真题例句\"体验次数已为0");
			}
			break;
		case R.id.e2e_note:
			Intent e2eIntent = new Intent(this,EnglishToEnglishActivity.class);
			e2eIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle bundle = new Bundle();
			// This sub-screen gets the whole word as a serializable extra instead of its texts.
			bundle.putSerializable("voWord",word);
			e2eIntent.putExtras(bundle);
			startActivityForResult(e2eIntent,1017);
			break;
		case R.id.etyma_note:
			Intent etymaIntent = new Intent(this,EtymaActivity.class);
			etymaIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			etymaIntent.putExtra("word", wordText.getText().toString());
			etymaIntent.putExtra("base", baseText.getText().toString());
			startActivityForResult(etymaIntent, 1017);
			break;
		case R.id.helptxt_note:
			Intent helpIntent = new Intent(this,NoteActivity.class);
			helpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			helpIntent.putExtra("word", wordText.getText().toString());
			helpIntent.putExtra("base", baseText.getText().toString());
			startActivityForResult(helpIntent, 1017);
			break;
		case R.id.experence:
			// The count is decremented before saving, with the current time; e.g. 3 saves and
			// shows 2. It reveals the help text only until the next bind, when non-VIP users see
			// the gate again.
			if (freeTimes > 0) {
				WordUtils.saveFreeTimes(System.currentTimeMillis(),--freeTimes);
				helptxt2Text.setVisibility(View.VISIBLE);
				freeTipsLayout.setVisibility(View.GONE);
				timesLayout.setVisibility(View.VISIBLE);
				Spanned freeTimesSpanned = Html.fromHtml("<font color='#cccccc'>vip趣味助记每日免费体验次数还剩</font><font color='#ffa64e'>"+freeTimes+"</font><font color='#cccccc'>次</font>");
				freeTimesText.setText(freeTimesSpanned);
			}
			break;
		case R.id.buy:
			VipUtil.buyVip(this);
			break;
		case R.id.speak_sentence:
			// The tag was set by bindWord only when the word had a sentence, hence the null check.
			ExampleSentence sentence = (ExampleSentence) v.getTag();
			if (sentence != null) {
				SpeechPlayer.getInstance().speakSentence(sentence.getEnglish(),sentence.getAudioPath(), sentence.getAudioUrl(), false);
			}
			break;
		case R.id.speark:
			// The tag is the card's word from bindWord or the popup's VoWord from showWordPopup.
			VoWord tempWord = (VoWord) v.getTag();
			SpeechPlayer.getInstance().speakWord(tempWord, false);
			break;
		case R.id.share:
			WordUtils.share(this, (String) v.getTag(), this);
			break;
		// Tapped from the popup's not-found view, whose tag carries the looked-up word; the local
		// name shadows the field, which is not changed here.
		case R.id.wordCon:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			String word = (String) v.getTag();
			progressDialog = new ProgressDialog(this);
			// Cancelable so the user can leave the wait; the task still finishes and dismisses
			// only if the dialog is still showing.
			progressDialog.setCancelable(true);
			progressDialog.setMessage("正在联网查词,请稍等...");
			progressDialog.show();
			WordLookupTask task = new WordLookupTask(this,word);
			TaskExecutor ex = TaskExecutor.getInstance();
			ex.execute(task);
			break;
		// Serves both the card's TextView, whose tag holds a VoWord and which switches
		// backgrounds, and the popup's ImageView, whose tag holds a String and which switches
		// image resources.
		case R.id.add_word:
			Object[] tag = (Object[]) v.getTag();
			boolean isContained = (Boolean) tag[0];
			String name = null;
			if(tag[1] instanceof VoWord){
				VoWord voWord = (VoWord) tag[1];
				name = voWord.getWord();
				if (isContained) {
					v.setBackgroundResource(R.drawable.word_1);
				} else {
					v.setBackgroundResource(R.drawable.word_2);
				}
			}else{
				name = (String) tag[1];
				if(isContained){
					((ImageView)v).setImageResource(R.drawable.word_3);
				}else{
					((ImageView)v).setImageResource(R.drawable.word_4);
				}
			}
			// All adds and removes go to the default word book for the current account.
			WordBookEntry entry = new WordBookEntry("def_wordbook_10001", MDataBase.UID, name);
			if (!isContained) {
				WordBookDao.getInstance().addEntry(entry);
				DialogUtils.showToast(this, "添加成功");
			} else {
				WordBookDao.getInstance().removeEntry(entry);
				DialogUtils.showToast(this, "移除成功");
			}
			// The flipped flag is written back into the tag so the next tap reverses this one.
			isContained = !isContained;
			tag[0] = isContained;
			v.setTag(tag);
			break;
		case R.id.pass:
			// The tag was set to the card's word in bindWord; the operate code and record update
			// are applied before marking the word known.
			VoWord w = (VoWord) v.getTag();
			w.setOperate(2);
			WordUtils.updateWordRecord(w, 1, -1, -1, -1);
			WordUtils.markWordKnown((WordBook) null, w);
			WordUtils.showPassedHint(this,v,MDataBase.UID,w.getWord());
			// In detail mode the caller is told through "isHand" that the word was dismissed by
			// hand, then the screen closes.
			if(isDetailMode){
				isHandInput = true;
				returnResult();
				finish();
			}
			break;
		case R.id.go_on:
			finish();
			break;
		// The image tap toggles the pic-mode prompt; its tag is the prompt layout.
		case R.id.image:
			isPicModeShown = !isPicModeShown;
			if (isPicModeShown) {
				showPicModeHint(v);
			} else {
				LinearLayout hideLayout = (LinearLayout) v.getTag();
				hideLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.word_detail:
			v.getTag();
			break;
		case R.id.base:
			String content = (String) v.getTag();
			// isBaseExpanded records the state being left: expanded goes back to the first line,
			// collapsed shows the whole trimmed text.
			if(isBaseExpanded){
				String[] baseTexts = content.split("\n");
				((TextView)v).setText(baseTexts[0]);
			}else{
				((TextView)v).setText(content.trim());
			}
			isBaseExpanded = !isBaseExpanded;
			break;
		case R.id.open_select_pic_mode:
			// Unlike the image tap, this button always opens the prompt.
			isPicModeShown = true;
			showPicModeHint(v);
			break;
		case R.id.yes:
			isPicModeShown = false;
			LinearLayout showLayout = (LinearLayout) v.getTag();
			showLayout.setVisibility(View.GONE);
			// The flipped mode is persisted immediately, then the picture is loaded for picture
			// mode or replaced by a fixed placeholder otherwise.
			picMode = !picMode;
			Preferences.getInstance().setPicMode(picMode);
			if (mainImage != null) {
				if (picMode) {
					loadPicAsync();
				} else {
					Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_12);
					mainImage.setImageBitmap(defaultBitmap);
				}
			} else {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_13);
				mainImage.setImageBitmap(defaultBitmap);
			}
			break;
		// Declining only closes the prompt; the mode stays as it was.
		case R.id.no:
			isPicModeShown = false;
			LinearLayout hideLayout1 = (LinearLayout) v.getTag();
			hideLayout1.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras with a "voword" parcelable; "new_word" and
		// "detail" default to false when absent.
		Bundle bundle = getIntent().getExtras();
		word = bundle.getParcelable("voword");
		isNewWord = bundle.getBoolean("new_word");
		isDetailMode = bundle.getBoolean("detail");
		WordRecordHelper.record(word);
		// The handler exists before bindWord queues the first picture task, which posts through
		// it.
		handler = new Handler(this);
		// Loaded before the views so every text view and the popup share one typeface.
		typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		picMode = Preferences.getInstance().isPicMode();
		freeTimes = WordUtils.getFreeTimes();
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_2);
		setContentView(R.layout.item_tradition_word_study);
		wordText = (TextView) findViewById(R.id.word);
		baseText = (TextView) findViewById(R.id.base);
		phoneticText = (TextView) findViewById(R.id.phonetic);
		wordText.setTypeface(typeface);
		baseText.setTypeface(typeface);
		phoneticText.setTypeface(typeface);
		sparkText = (TextView) findViewById(R.id.speark);
		goOnText = (TextView) findViewById(R.id.go_on);
		openPicModeText = (TextView) findViewById(R.id.open_select_pic_mode);
		picModeLayout = (LinearLayout) findViewById(R.id.select_pic_mode);
		yesText = (TextView) findViewById(R.id.yes);
		noText = (TextView) findViewById(R.id.no);
		addWordText = (TextView) findViewById(R.id.add_word);
		shareText = (TextView) findViewById(R.id.share);
		freeLayout = (LinearLayout) findViewById(R.id.free);
		buyText = (TextView) findViewById(R.id.buy);
		newWordImage = (ImageView) findViewById(R.id.new_word);
		clickMeImage = (ImageView) findViewById(R.id.click_me);
		sentenceNote = (LinearLayout) findViewById(R.id.sentence_note);
		enText = (ZCWText) findViewById(R.id.en);
		cnText = (TextView) findViewById(R.id.cn);
		speakSentenceLayout = (FrameLayout) findViewById(R.id.speak_sentence);
		helptxtNoteLayout = (LinearLayout) findViewById(R.id.helptxt_note);
		helptxt1Text = (TextView) findViewById(R.id.helptxt_1);
		helptxtLayout = (LinearLayout) findViewById(R.id.helptxt);
		helptxt2Text = (TextView) findViewById(R.id.helptxt_2);
		freeLayout = (LinearLayout) findViewById(R.id.free);
		freeTipsLayout = (LinearLayout) findViewById(R.id.free_tips);
		experienceText = (TextView) findViewById(R.id.experence);
		timesLayout = (LinearLayout) findViewById(R.id.times);
		freeTimesText = (TextView) findViewById(R.id.free_times);
		etymaNoteLayout = (LinearLayout) findViewById(R.id.etyma_note);
		etymaText = (TextView) findViewById(R.id.etyma);
		e2eNoteLayout = (LinearLayout) findViewById(R.id.e2e_note);
		e2eText = (ZCWText) findViewById(R.id.e2e);
		sentenceLayout = (LinearLayout) findViewById(R.id.sentence);

		clickMeImage.setOnClickListener(this);
		clickMeImage.setVisibility(View.VISIBLE);
		// yes, no and open_select_pic_mode all carry the prompt layout in their tag for onClick
		// and showPicModeHint.
		yesText.setTag(picModeLayout);
		noText.setTag(picModeLayout);
		openPicModeText.setTag(picModeLayout);
		passText = (TextView) findViewById(R.id.pass);
		zhentiText = (ZCWText) findViewById(R.id.zhenti_content);
		zhentiView = findViewById(R.id.zhenti);
		// One adapter is shared by the zhenti, example and English-to-English texts.
		TraditionalStudyActivity.StudyPageAdapter studyPage = new TraditionalStudyActivity.StudyPageAdapter(this);
		zhentiText.setZw(studyPage);
		shareText.setOnClickListener(this);
		openPicModeText.setOnClickListener(this);
		yesText.setOnClickListener(this);
		noText.setOnClickListener(this);
		goOnText.setOnClickListener(this);
		addWordText.setOnClickListener(this);

		passText.setOnClickListener(this);
		sparkText.setOnClickListener(this);
		sentenceNote.setOnClickListener(this);

		mainImage = (ImageView) findViewById(R.id.image);
		mainImage.setOnClickListener(this);
		clickMeImage = (ImageView) findViewById(R.id.click_me);
		clickMeImage.setOnClickListener(this);
		experienceText.setOnClickListener(this);
		buyText.setOnClickListener(this);
		helptxtNoteLayout.setOnClickListener(this);
		etymaNoteLayout.setOnClickListener(this);
		speakSentenceLayout.setOnClickListener(this);
		e2eNoteLayout.setOnClickListener(this);
		enText.setTypeface(typeface);
		cnText.setTypeface(typeface);
		enText.setZw(studyPage);
		e2eText.setZw(studyPage);
		zhentiView.setOnClickListener(this);

		// Detail mode and normal mode label the go_on button differently, but both just finish.
		if (isDetailMode) {
			goOnText.setText("继续");
		} else {
			goOnText.setText("返回");
		}
		// Last, because bindWord needs every view looked up above.
		bindWord();
	}

	@Override
	protected void onDestroy() {
		// Only the placeholder decoded in onCreate is recycled; bitmaps decoded later are not
		// tracked here.
		if (defaultBitmap != null) {
			defaultBitmap.recycle();
		}
		super.onDestroy();
	}

	
	
	@Override
	public final void setActiveText(ZCWText tv) {
		// Remembered so clearActiveText can reset the last text that reported itself.
		currentZhentiText = tv;
		
	}

	// ZCWTextListener start
	@Override
	public final void dismissPopup() {
		// Also called from the wordCon click before the online lookup starts.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Builds a fresh popup for each tapped word. The exact not-found message as con turns the view
	 * into a tappable online-lookup prompt tagged with the word; any other con is shown as an
	 * entry with phonetic, meaning, speak and add buttons.
	 */
	@Override
	public final void showWordPopup(ZCWText tv,String word,String con) {
		
		View view = getLayoutInflater().inflate(R.layout.item_wordcon, null);
		if(view!=null){
			TextView wordText = (TextView) view.findViewById(R.id.word);
			TextView phonetic = (TextView) view.findViewById(R.id.phonetic);
			TextView base = (TextView) view.findViewById(R.id.base);
			ImageView addWord = (ImageView) view.findViewById(R.id.add_word);
			ImageView speark = (ImageView) view.findViewById(R.id.speark);
			if(!"本地词典查不到,请点此连网查词...".equals(con)){
				wordText.setText(word);
				wordText.setTypeface(typeface);
				phonetic.setTypeface(typeface);
				base.setTypeface(typeface);
				// When a phonetic is found, the meaning is the text after its first occurrence in
				// con; otherwise the whole con is the meaning.
				String phoneticStr = DialogUtils.extractPhonetic(con);
				if(ApiChecker.isNotEmpty(phoneticStr)){
					phonetic.setText("["+phoneticStr+"]");
					int index = con.indexOf(phoneticStr);
					base.setText(con.substring(index+phoneticStr.length()));
				}else{
					phonetic.setText("");
					base.setText(con);
				}
				
				// A word missing from the book becomes a new VoWord whose text is filled in, so
				// the speak button always has a word.
				VoWord existWord = WordBookDao.getInstance().findWord(MDataBase.UID, word);
				if(existWord==null){
					existWord = new VoWord();
				}
				if(ApiChecker.isEmpty(existWord.getWord())){
					existWord.setWord(word);
				}
				
				boolean isInBook = WordUtils.isInWordBook(word);
				if(isInBook){
					addWord.setImageResource(R.drawable.word_4);
				}else{
					addWord.setImageResource(R.drawable.word_3);
				}
				// A String second element sends the add_word click down its popup branch.
				addWord.setTag(new Object[]{isInBook,word});
				addWord.setOnClickListener(this);
				
				speark.setTag(existWord);
				speark.setOnClickListener(this);
			}else{
				wordText.setText("本地词典查不到,请点此连网查词...");
				phonetic.setVisibility(View.GONE);
				base.setVisibility(View.GONE);
				speark.setVisibility(View.GONE);
				addWord.setVisibility(View.GONE);
				view.setTag(word);
				view.setOnClickListener(this);
			}
			// Focusable and outside-touchable, with a background drawable so touches outside
			// dismiss it.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(tv, Gravity.BOTTOM, 0, 0);
			// Dismissal resets the highlighted text through clearActiveText.
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
		}
	}
	
	@Override
	public final Typeface getTypeface() {
		return typeface;
	}

	@Override
	public final void clearActiveText() {
		// Null until a ZCWText has reported itself through setActiveText.
		if (currentZhentiText != null) {
			currentZhentiText.reset();
		}
	}
	// ZCWTextListener end
	
	@Override
	public void onApiComplete(String resultJson) {
		// Posted to the main-thread handler so the toast is shown on the UI thread.
		handler.post(new ShareSuccessToast(this));
	}

	@Override
	public void onAuthComplete(Bundle bundle) {
	}

	@Override
	public void onError(BaiduShareException e) {
		// Same posting as for success.
		handler.post(new ShareFailureToast(this));
	}

	/**
	 * Reads the word's memory picture from its file into cachedBitmapRef and asks the handler
	 * (message 2) to show it. Nothing happens without a picture file.
	 */
	static class PictureLoadTask implements Runnable {
		final WordDetailActivity activity;

		PictureLoadTask(WordDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			VoWord w = activity.word;
			// Returns quietly when there is no word, no path or no file at the path.
			if (w == null || w.getImgPath() == null || !new File(w.getImgPath()).exists()) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(w.getImgPath());
			if (bitmap != null) {
				// The bitmap is published before message 2 is sent, so handleMessage finds it.
				activity.cachedBitmapRef = new SoftReference(bitmap);
				activity.handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * After the word is bound: the picture is loaded when picture mode is on.
	 */
	static class PictureModeLoadTask extends PictureLoadTask {
		PictureModeLoadTask(WordDetailActivity activity) {
			super(activity);
		}

		@Override
		public void run() {
			// Reads picMode when the task runs, not when it was queued.
			if (activity.picMode) {
				super.run();
			}
		}
	}

	/**
	 * Looks a word up on the server (msg.word.detail) when the local dictionary has no entry, and
	 * shows the answer ("[phonetic] meaning") in the word popup; a miss or network error is said
	 * in a toast.
	 */
	static class WordLookupTask implements Runnable {
		private final WordDetailActivity activity;
		private final String word;

		WordLookupTask(WordDetailActivity activity, String word) {
			this.activity = activity;
			this.word = word;
		}

		@Override
		public void run() {
			String con = null;
			// The lookup runs on this worker thread; a null result means nothing was found.
			VoWord w = TraditionalStudyActivity.OnlineLookupTask.lookup(activity, word);
			if (w != null) {
				String phonetic = w.getPhonetic();
				// e.g. phonetic "kæt" and base "n. cat" give "[kæt] n. cat"; an empty phonetic
				// gives just the base.
				con = (phonetic.length() > 0 ? "[" + phonetic + "] " : "") + w.getBase();
			}
			final String result = con;
			// Dialog, toast and popup must be touched on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					// Nothing found ends in a toast naming the word.
					if (result == null || result.length() == 0) {
						Toast.makeText(activity, "没有查到\"" + word + "\"", Toast.LENGTH_SHORT).show();
					} else {
						// The popup is anchored on the last reporting text, or the example
						// sentence text when none has reported.
						ZCWText anchor = activity.currentZhentiText != null ? activity.currentZhentiText : activity.enText;
						activity.showWordPopup(anchor, word, result);
					}
				}
			});
		}
	}

	/**
	 * The word popup closed: the highlighted word in the text goes back to normal.
	 */
	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final WordDetailActivity activity;

		PopupDismissListener(WordDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			// Runs on every popup dismissal, including the one in the wordCon click.
			activity.clearActiveText();
		}
	}

	/**
	 * The share went through.
	 */
	static class ShareSuccessToast implements Runnable {
		private final WordDetailActivity activity;

		ShareSuccessToast(WordDetailActivity activity) {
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
	static class ShareFailureToast implements Runnable {
		private final WordDetailActivity activity;

		ShareFailureToast(WordDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
