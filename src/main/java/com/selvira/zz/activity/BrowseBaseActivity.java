/*
 * Shows a queue of words one at a time, each with its meaning, phonetic, example sentence,
 * memory-help text, exam sentence and note. Subclasses fill `words`. `load` puts the head word
 * into the views and sets it as the tag of each button, so `onClick` can read it back. `next`
 * hands the word to `handle` and `easy`, removes it from the queue, and then loads the following
 * word or calls `complete`. Users who are not VIP get a daily number of free uses for the help
 * text and the exam sentence. These counts are stored per user as `Experience` objects in two
 * files.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Experience;
import com.selvira.zz.bean.Note;
import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.Word;
import com.selvira.zz.bean.Zhenti;
import com.selvira.zz.common.Common;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.widget.ZCWTextPopupWindow;
import com.norretro.api.util.IStudyPage;
import com.norretro.api.util.StrUtil;
import com.norretro.api.widget.ZCWText;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public abstract class BrowseBaseActivity extends LearnModeActivity implements
		IStudyPage, ZCWTextPopupWindow.OnButtonClickListener {
	private TextView word;
	private View edit;
	private TextView base;
	private TextView phonetic;
	private View speak;
	private View speak_sentence;
	/* 展开收起单词注释 */
	private ImageView detail;
	/**
	 * Its tag holds a Boolean: true while the long meaning is shown, false while the short one is
	 * shown. `load` resets it to false.
	 */
	private View base_toggle;
	private ImageView picture;
	private View add_word;
	private View share;
	/* 例句和翻译 */
	private ZCWText sentence_english;
	private TextView sentence_chinese;
	private TextView zhenti_english;
	private TextView zhenti_chinese;
	private TextView help_text;
	private TextView help_tips;
	private TextView note_text;
	private TextView zhenti_tips;
	/* 记住容器 */
	private View new_word;
	private View sentence;
	private View help;
	private View zhenti;
	private View note;
	private View sentence_content;
	private View help_text_content;
	private View note_content;
	private View zhenti_content;
	/* 按钮 */
	protected TextView next;
	private View easy;

	/**
	 * Opened from `showPopup` when a word in the example sentence is tapped. Subclasses check it
	 * so that back closes it first.
	 */
	protected ZCWTextPopupWindow popupWindow;

	@Override
	protected View contentView() {
		View contentView = getLayoutInflater().inflate(
				R.layout.page_browse, null);

		word = (TextView) contentView.findViewById(R.id.page_browse_word);
		edit = contentView.findViewById(R.id.page_browse_edit);
		base = (TextView) contentView.findViewById(R.id.page_browse_base);
		phonetic = (TextView) contentView
				.findViewById(R.id.page_browse_phonetic);
		speak = contentView.findViewById(R.id.page_browse_speak);
		speak_sentence = contentView
				.findViewById(R.id.page_browse_speak_sentence);
		detail = (ImageView) contentView.findViewById(R.id.page_browse_detail);
		picture = (ImageView) contentView
				.findViewById(R.id.page_browse_picture);
		add_word = contentView.findViewById(R.id.page_browse_add_word);
		share = contentView.findViewById(R.id.page_browse_share);
		sentence_english = (ZCWText) contentView
				.findViewById(R.id.page_browse_sentence_english);
		sentence_chinese = (TextView) contentView
				.findViewById(R.id.page_browse_sentence_chinese);
		zhenti_english = (TextView) contentView
				.findViewById(R.id.page_browse_zhenti_english);
		zhenti_chinese = (TextView) contentView
				.findViewById(R.id.page_browse_zhenti_chinese);
		help_text = (TextView) contentView
				.findViewById(R.id.page_browse_help_text);
		note_text = (TextView) contentView
				.findViewById(R.id.page_browse_note_text);
		new_word = contentView.findViewById(R.id.page_browse_new_word);
		sentence = contentView.findViewById(R.id.page_browse_sentence);
		help = contentView.findViewById(R.id.page_browse_help);
		zhenti = contentView.findViewById(R.id.page_browse_zhenti);
		note = contentView.findViewById(R.id.page_browse_note);
		base_toggle = contentView.findViewById(R.id.page_browse_base_toggle);
		next = (TextView) contentView.findViewById(R.id.page_browse_next);
		easy = contentView.findViewById(R.id.page_browse_easy);
		sentence_content = contentView
				.findViewById(R.id.page_browse_sentence_content);
		help_text_content = contentView
				.findViewById(R.id.page_browse_help_text_content);
		note_content = contentView.findViewById(R.id.page_browse_note_content);
		zhenti_content = contentView
				.findViewById(R.id.page_browse_zhenti_content);
		help_tips = (TextView) contentView
				.findViewById(R.id.page_browse_help_tips);
		zhenti_tips = (TextView) contentView
				.findViewById(R.id.page_browse_zhenti_tips);

		setTypeface(word, phonetic, base, sentence_english, sentence_chinese,
				help_text, note_text, zhenti_english, zhenti_chinese);

		// Every listener is this activity, so all taps go through `onClick` and are told apart by
		// view id.
		easy.setOnClickListener(this);
		next.setOnClickListener(this);
		speak.setOnClickListener(this);
		speak_sentence.setOnClickListener(this);
		add_word.setOnClickListener(this);
		share.setOnClickListener(this);
		picture.setOnClickListener(this);
		note.setOnClickListener(this);
		zhenti.setOnClickListener(this);
		sentence.setOnClickListener(this);
		base_toggle.setOnClickListener(this);

		popupWindow = new ZCWTextPopupWindow(this);
		popupWindow.setOnButtonClickListener(this);
		edit.setOnClickListener(this);

		return contentView;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean execute(Bundle bundle) {
		// Restores state from a saved bundle. `words` and `results` are copied into a new
		// `LinkedList` and `HashSet`, so the queue this activity polls is its own.
		type = bundle.getString("type");
		uid = bundle.getString("uid");
		cid = bundle.getString("cid");
		custom = bundle.getStringArrayList("custom");

		List<Word> words = (List<Word>) bundle.getSerializable("words");
		Set<Word> results = (Set<Word>) bundle.getSerializable("results");

		if (words != null) {
			this.words = new LinkedList<>(words);
		}
		if (results != null) {
			this.results = new HashSet<>(results);
		}

		// If words remain, the page resumes at the head of the queue. If only results remain, it
		// goes straight to `complete`. It returns false when both are null or empty.
		boolean completed = (this.words != null && this.words.size() > 0)
				|| (this.results != null && this.results.size() > 0);
		if (completed) {
			daily_sentence.setVisibility(View.INVISIBLE);
			if (this.words != null && this.words.size() > 0) {
				showContentView();
				load(this.words.peek());
			} else {
				complete(this.results);
			}
		}
		return completed;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.page_browse_next: {
			// The word comes from the tag set in `load`. `next` marks it right with flag 0 and
			// advances without the easy flag. `easy` below uses flag 2 and passes true.
			Word word = (Word) v.getTag();
			word.setRight(true);
			word.setFlag(0);
			this.next(word, false);
			break;
		}
		case R.id.page_browse_edit: {
			Word word = (Word) v.getTag();
			// Opens `WordPropertyActivity` with the word's cid and text.
			Intent intent = getIntent(this, WordPropertyActivity.class);
			intent.putExtra("cid", word.getCid());
			intent.putExtra("word", word.getWord());
			startActivity(intent);
			break;
		}
		case R.id.page_browse_easy: {
			Word word = (Word) v.getTag();
			word.setRight(true);
			word.setFlag(2);
			this.next(word, true);
			break;
		}
		case R.id.page_browse_speak: {
			Word word = (Word) v.getTag();
			speak(word.getWord(), false);
			break;
		}
		case R.id.page_browse_speak_sentence: {
			Sentence sentence = (Sentence) v.getTag();
			speak(sentence.getEnglish(), sentence.getUrl(), sentence.getPath(),
					false);
			break;
		}
		case R.id.page_browse_add_word: {
			Word word = (Word) v.getTag();
			addWord(word.getWord());
			break;
		}
		case R.id.page_browse_share: {
			Word word = (Word) v.getTag();

			// Records a "share" event with mode "word". The sentence and note parts are passed as
			// null when the word has none.
			Properties properties = new Properties();
			properties.setProperty("mode", "word");
			setProperties("share", properties);

			String english = null;
			String chinese = null;
			String content = null;
			if (word.getSentence() != null) {
				Sentence sentence = word.getSentence();
				english = sentence.getEnglish();
				chinese = sentence.getChinese();
			}
			if (word.getNote() != null) {
				Note note = word.getNote();
				content = note.getContent();
			}
			shareWord(word.getWord(), word.getPhonetic(), word.getBase(),
					english, chinese, content);
			break;
		}
		case R.id.page_browse_sentence: {
			Word word = (Word) v.getTag();
			goSentenceActivity(word);
			break;
		}
		case R.id.page_browse_help: {
			Word word = (Word) v.getTag();
			// Reveals the text only while free uses remain and the text is not blank. Otherwise it
			// opens the VIP page. After a reveal, the listener is removed so that a second tap on
			// the same word spends no more uses. `setHelpText` attaches it again for the next
			// word.
			if (hasHelpTextExperience() && StrUtil.isNotBlank(word.getHelpText()) ) {
				help_text.setText(word.getHelpText());
				help_tips.setText("免费体验次数:" + decreaseHelpTextExperience());
				v.setOnClickListener(null);
			} else {
				goVipActivity();
			}
			break;
		}
		case R.id.page_browse_zhenti: {
			Word word = (Word) v.getTag();
			// VIP users go straight through. Others spend one free use, see the remaining count,
			// and then open the exam page, or are sent to the VIP page when no uses are left.
			if (this.isVip()) {
				goZhentiActivity(word);
			} else {
				if (hasZhentiExperience()) {
					zhenti_tips.setText("免费体验次数:"
							+ decreaseZhentiExperience());
					goZhentiActivity(word);
				} else {
					goVipActivity();
				}
			}
			break;
		}
		case R.id.page_browse_note: {
			Word word = (Word) v.getTag();
			goNoteActivity(word);
			break;
		}
		case R.id.page_browse_base_toggle: {
			// Toggles between the long and short meaning and flips the arrow icon. For a base of
			// "n. cat\nv. chase\nx", collapsed shows "n. cat" and expanded shows "n. cat\nv.
			// chase".
			boolean tag = (Boolean) v.getTag();
			if (!tag) {
				base.setText(getLongBase(currentWord));
				detail.setImageResource(R.drawable.page_learn_triangle_up);
				tag = true;
			} else {
				base.setText(getShortBase(currentWord));
				detail.setImageResource(R.drawable.page_learn_triangle_down);
				tag = false;
			}
			v.setTag(tag);
			break;
		}
		case R.id.page_browse_help_text: {
			if (hasHelpTextExperience()) {
				decreaseHelpTextExperience();
				help_text.setText(currentWord.getHelpText());
			} else {
				goVipActivity();
			}
			break;
		}
		case R.id.page_browse_picture: {
			showAlertDialog("图片模式", "显示图片?", this);
			break;
		}
		}
	}

	@Override
	protected void start() {
		daily_sentence.setVisibility(View.INVISIBLE);
		showContentView();

		// Starts a new pass over `words`: earlier results are cleared and the head word is loaded.
		if (results == null) {
			results = new HashSet<>();
		} else {
			results.clear();
		}
		this.load(words.peek());
	}

	@Override
	protected void nextGroup(Collection<Word> words) {
		// Ignores the given words and runs the subclass's `execute()`, which rebuilds the queue.
		execute();
	}

	@Override
	protected void test(Collection<Word> words) {
		goTestActivity(words);
	}

	@Override
	protected void repeatChallenge(Collection<Word> words) {
	}

	@Override
	protected void share(Collection<Word> words) {
	}

	@Override
	protected void load(Word word) {
		// If any step fails while filling the views, for example when `word` is null, the head of
		// the queue is dropped and the next word is tried. This repeats until a word loads or the
		// queue is empty, and then `complete(results)` runs.
		try {
			this.currentWord = word;
			this.word.setText(word.getWord());
			this.phonetic.setText(word.getPhonetic());
			this.base.setText(getShortBase(word));
			this.detail.setImageResource(R.drawable.page_learn_triangle_down);
			// Each new word starts with the short meaning.
			this.base_toggle.setTag(false);
			this.speak.setTag(word);
			this.add_word.setTag(word);
			this.share.setTag(word);
			this.edit.setTag(word);

			// Each of these setters shows its section or hides it when the value is missing.
			setSentence(word.getSentence());
			setHelpText(word.getHelpText());
			setZhenti(word.getZhenti());
			setNote(word.getNote());

			// Tags are set here so that every click handler reads this word.
			this.sentence.setTag(word);
			this.note.setTag(word);
			this.zhenti.setTag(word);
			this.easy.setTag(word);
			this.next.setTag(word);
			this.help.setTag(word);

			// The new-word badge is shown only for words not yet studied.
			if (!word.isStudy()) {
				this.new_word.setVisibility(View.VISIBLE);
			} else {
				this.new_word.setVisibility(View.INVISIBLE);
			}

			if (isAuto()) {
				speak(word.getWord(), true);
			}
			displayImage(word, this.picture);
		} catch (Exception e) {
			words.poll();
			if (!words.isEmpty()) {
				load(words.peek());
			} else {
				complete(results);
			}
		}
	}

	@Override
	protected void complete(Collection<Word> words) {
	}

	@Override
	protected void next(Word word, boolean flag) {
		// `handle` runs before the head is polled. The polled head is the word `load` showed,
		// since `load` always shows `words.peek()`.
		this.lastWord = word;
		handle(word);
		easy(words.poll(), flag);
		if (!words.isEmpty()) {
			load(words.peek());
		} else {
			this.complete(results);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a request returns the same code it was started with (7 here, 25 below), the exam
		// sentence or note for the current word is fetched again and only that section is redrawn.
		if (7 == requestCode && 7 == resultCode) {
			getZhenti(currentWord);
			setZhenti(currentWord.getZhenti());
		} else if (25 == requestCode && 25 == resultCode) {
			getNote(currentWord);
			setNote(currentWord.getNote());
		}
	}

	@Override
	protected void completeTest(Intent data) {
	}

	@Override
	protected void setPictureMode(boolean flag) {
		super.setPictureMode(flag);
		loadImage(picture, currentWord, flag);
	}

	/**
	 * 设置例句
	 */
	private void setSentence(Sentence sentence) {
		// A null sentence throws here, so the catch hides the whole section. Passing this page to
		// `setZw` links the English text's taps to this page's popup methods.
		try {
			this.sentence_content.setVisibility(View.VISIBLE);
			this.sentence_english.setText(getString(sentence.getEnglish()));
			this.sentence_chinese.setText(getString(sentence.getChinese()));

			this.speak_sentence.setTag(sentence);
			this.speak_sentence.setVisibility(View.VISIBLE);
			this.sentence_english.setZw(this);
			this.speak_sentence.setOnClickListener(this);
		} catch (Exception e) {
			this.sentence_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置帮助文本
	 */
	private void setHelpText(String text) {
		// Non-VIP users see a placeholder and their remaining free uses, and the actual text is
		// revealed in `onClick`. When the text is blank, non-VIP users still see the section with
		// a prompt, while for VIP users it is hidden.
		boolean vip = isVip();

		if (StrUtil.isNotBlank(text)) {
			this.help_text_content.setVisibility(View.VISIBLE);
			if (vip) {
				this.help_text.setText(getString(text));
				help_tips.setVisibility(View.GONE);
				help_text.setOnClickListener(null);
			} else {
				help_tips.setVisibility(View.VISIBLE);
				help_tips.setText("免费体验次数:" + getHelpTextExperience());
				if (hasHelpTextExperience()) {
					this.help_text
							.setText(R.string.page_learn_vip_experience_0);
				} else {
					this.help_text
							.setText(R.string.page_learn_complete_experience);
				}
			}
		} else {
			if (!vip) {
				this.help_text.setText("暂无助记,点击进入\"会员中心\"");
			} else {
				this.help_text_content.setVisibility(View.GONE);
			}
		}

		// Only non-VIP users need the tap handler, because VIP users already see the text.
		if (vip) {
			this.help.setOnClickListener(null);
		} else {
			this.help.setOnClickListener(this);
		}
	}

	/**
	 * 设置真题
	 */
	private void setZhenti(Zhenti zhenti) {
		// Hides the section when `zhenti` is null.
		try {
			this.zhenti_content.setVisibility(View.VISIBLE);
			this.zhenti_english.setText(getString(zhenti.getSentence()));
			this.zhenti_chinese.setText(getString(zhenti.getBase()));
		} catch (Exception e) {
			this.zhenti_content.setVisibility(View.GONE);
		} finally {
			// Runs even when the section is hidden. Non-VIP users always see their remaining
			// count, and the click handler is always attached.
			if (isVip()) {
				zhenti_tips.setVisibility(View.GONE);
			} else {
				zhenti_tips.setText("免费体验次数:" + getZhentiExperience());
				zhenti_tips.setVisibility(View.VISIBLE);
			}
			this.zhenti.setOnClickListener(this);
		}
	}

	/**
	 * 设置笔记
	 */
	private void setNote(Note note) {
		try {
			this.note_content.setVisibility(View.VISIBLE);
			// A null note throws here, so the catch hides the note section.
			this.note_text.setText(getString(note.getContent()));
		} catch (Exception e) {
			this.note_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否还有帮助记忆文本体验次数
	 */
	private boolean hasHelpTextExperience() {
		// Calling this may create or reset the count file as a side effect, through
		// `getHelpTextExperience`.
		return getHelpTextExperience() > 0;
	}

	/**
	 * 是否还有真题记忆体验次数
	 */
	private boolean hasZhentiExperience() {
		return getZhentiExperience() > 0;
	}

	/**
	 * 获取帮助记忆文本体验次数
	 */
	private int getHelpTextExperience() {
		// Reads the count from USERPATH/<uid>.dat. A missing file, or a stored time earlier than
		// today's calendar time, resets the count to 2 and writes it back. For example, a count of
		// 0 saved yesterday returns 2.
		String path = Common.USERPATH + "/" + uid + ".dat";
		Experience experience = (Experience) FileUtil.readObject(path);
		long timeInMillis = DateUtil.getTodayCalendar().getTimeInMillis();
		/* 是否需要从-新开始 */
		if (experience == null || experience.getLastTime() < timeInMillis) {
			/* 帮助记忆文本 */
			experience = new Experience();
			experience.setUid(uid);
			experience.setExperience(2);
			experience.setLastTime(timeInMillis);
			FileUtil.writeObject(path, experience);
		}
		return experience.getExperience();
	}

	/**
	 * 获取真题记忆体验次数
	 */
	private int getZhentiExperience() {
		// Same reset rule as the help-text count, stored under ZHENTIPATH. Spending a use sets
		// lastTime to now, so the count is not reset again for the rest of the day.
		String path = Common.ZHENTIPATH + "/" + uid + ".dat";
		Experience experience = (Experience) FileUtil.readObject(path);
		long timeInMillis = DateUtil.getTodayCalendar().getTimeInMillis();
		/* 是否需要从-新开始 */
		if (experience == null || experience.getLastTime() < timeInMillis) {
			experience = new Experience();
			experience.setUid(uid);
			experience.setExperience(2);
			experience.setLastTime(timeInMillis);
			FileUtil.writeObject(path, experience);
		}
		return experience.getExperience();
	}

	/**
	 * 减少真题记忆体验次数
	 */
	private int decreaseZhentiExperience() {
		// Subtracts one, stamps the current time, saves, and returns the new count. When no file
		// exists, it returns 0 and writes nothing. Callers check `hasZhentiExperience` first, and
		// that check writes the file.
		String path = Common.ZHENTIPATH + "/" + uid + ".dat";
		Experience experience = (Experience) FileUtil.readObject(path);
		int result = 0;
		if (experience != null) {
			result = experience.getExperience() - 1;
			experience.setExperience(result);
			experience.setLastTime(System.currentTimeMillis());
			FileUtil.writeObject(path, experience);
			result = experience.getExperience();
		}
		return result;
	}

	/**
	 * 减少帮助记忆文本体验次数
	 */
	private int decreaseHelpTextExperience() {
		// Same as `decreaseZhentiExperience`, but for the help-text count file.
		String path = Common.USERPATH + "/" + uid + ".dat";
		Experience experience = (Experience) FileUtil.readObject(path);
		int result = 0;
		if (experience != null) {
			result = experience.getExperience() - 1;
			experience.setExperience(result);
			experience.setLastTime(System.currentTimeMillis());
			FileUtil.writeObject(path, experience);
			result = experience.getExperience();
		}
		return result;
	}

	@Override
	public String getLongBase(Word word) {
		// Drops everything after the last newline, so the final line is left out. A base with no
		// newline is returned whole. A base of "a\nb" gives "a", the same as `getShortBase`.
		String base = word.getBase();
		if (base.lastIndexOf("\n") != -1) {
			base = base.subSequence(0, base.lastIndexOf("\n")).toString();
		}
		return base;
	}

	@Override
	public String getShortBase(Word word) {
		// Returns the text up to the first newline, or the whole base when there is none.
		return word.getBase().split("\n")[0];
	}

	@Override
	public void dismissShowPopup(ZCWText caller) {
		// Clears the tapped word's state on the text before hiding the popup.
		caller.reset();
		popupWindow.dismiss();
	}

	@Override
	public void showPopup(ZCWText caller, String word, String translation) {
		try {
			// Shows the popup at the bottom of the window that holds `caller`. If showing fails,
			// the error is logged and a toast appears instead.
			popupWindow.setWord(word);
			popupWindow.showAtLocation(caller, Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			toast("点击无效");
		}
	}

	@Override
	public void resetZcwText() {
	}

	@Override
	public void setSelectedZCWText(ZCWText zcwText) {
	}

	@Override
	public void add(Word word) {
		addWord(word.getWord());
	}

	@Override
	public void speak(Word word) {
		speak(word.getWord(), false);
	}

}
