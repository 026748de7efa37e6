/*
 * Runs a vocabulary quiz that drills each word in up to four modes (choice, spelling, listening
 * choice and listening spelling), each enabled by a flag string read from settings. A background
 * WordTask builds the queue: it loads a batch of words, attaches up to three distractors to each,
 * clones each word once per enabled mode and sorts the clones by mode, and reset then zeroes the
 * counters. load shows the head of the queue, and answers arrive through onCorrect for choice
 * modes or confirm for spelling modes. next records the outcome, requeues missed words, drops the
 * head, and either loads the next word or shows the summary through complete. The queue, rights,
 * wrongs, progress and max survive recreation through the saved instance state.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.widget.PaletteView;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestActivity extends LearnModeActivity implements
		TextView.OnEditorActionListener, LearnModeActivity.OnCorrectListener {

	protected PaletteView spell_ticket;
	protected TextView spell_answer, english, chinese;
	protected EditText spell_text;
	protected View spell, choice, tips, speak, last;
	/**
	 * Blocks repeated Enter presses from calling confirm again; it is cleared by load and when a
	 * wrong-spelling replay finishes.
	 */
	private boolean enter;
	/**
	 * Number of wrong spelling attempts on the current word; load resets it, the third wrong
	 * attempt offers to skip, and next requeues a missed word only while it is below three.
	 */
	private int error = 0;
	protected GridView choice_options;
	protected TextView choice_answer, last_word, last_base;
	protected PaletteView choice_ticket;
	protected ImageView last_flag;
	protected ProgressBar test_progress;
	/**
	 * Words answered right or wrong in the current round; next merges them into results when the
	 * queue runs out.
	 */
	private List<Word> rights, wrongs;
	/**
	 * Each value is also the index of the character in mode that enables it.
	 */
	private static final int MODE_CHOICE = 0, MODE_SPELL = 1,
			MODE_LISTEN_AND_CHOICE = 2, MODE_LISTEN_AND_SPELL = 3;
	private SpellTask spellTask;
	private OptionAdapter optionAdapter;
	/**
	 * String of '0'/'1' characters, where character i enables the mode whose value is i.
	 */
	private String mode;

	/**
	 * Each load clears SCRAPED; onBackPressed reports SCRAPE as "times".
	 */
	public static boolean SCRAPED;
	public static int SCRAPE = 0;

	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_learn_23, null);
		english = (TextView) view.findViewById(R.id.page_test_english);
		chinese = (TextView) view.findViewById(R.id.page_test_chinese);
		speak = view.findViewById(R.id.page_test_speak);
		last = view.findViewById(R.id.page_test_last);
		last_word = (TextView) view.findViewById(R.id.page_test_last_word);
		last_base = (TextView) view.findViewById(R.id.page_test_last_base);
		last_flag = (ImageView) view.findViewById(R.id.page_test_last_flag);
		test_progress = (ProgressBar) view
				.findViewById(R.id.page_test_progress);
		choice = view.findViewById(R.id.page_test_choice);
		spell = view.findViewById(R.id.page_test_spell);
		choice_options = (GridView) view
				.findViewById(R.id.page_choice_options);
		choice_answer = (TextView) view.findViewById(R.id.page_choice_answer);
		choice_ticket = (PaletteView) view
				.findViewById(R.id.page_choice_ticket);
		spell_ticket = (PaletteView) view.findViewById(R.id.page_spell_ticket);
		spell_answer = (TextView) view.findViewById(R.id.page_spell_answer);
		spell_text = (EditText) view.findViewById(R.id.page_spell_text);
		tips = view.findViewById(R.id.page_choice_tips);
		this.setTypeface(english, chinese, last_word, last_base, choice_answer,
				spell_answer);
		view.findViewById(R.id.page_spell_confirm).setOnClickListener(this);
		speak.setOnClickListener(this);
		last.setOnClickListener(this);
		spell_text.setOnEditorActionListener(this);
		mode = SpSet.get().getTestSetting();
		return view;
	}

	@Override
	protected boolean execute(Bundle savedInstanceState) {
		// Restores what onSaveInstanceState and the base class saved; returns true only when a
		// queue or finished results survived, so the caller knows whether the screen was rebuilt
		// here.
		type = savedInstanceState.getString("type");
		uid = savedInstanceState.getString("uid");
		cid = savedInstanceState.getString("cid");
		custom = savedInstanceState.getStringArrayList("custom");
		List<Word> ws = (List<Word>) savedInstanceState
				.getSerializable("words");
		Set<Word> rs = (Set<Word>) savedInstanceState
				.getSerializable("results");
		if (ws != null)
			words = new LinkedList<Word>(ws);
		if (rs != null)
			results = new HashSet<Word>(rs);
		boolean bool = false;
		if ((words != null && words.size() > 0)
				|| (results != null && results.size() > 0))
			bool = true;
		rights = (List<Word>) savedInstanceState.getSerializable("rights");
		wrongs = (List<Word>) savedInstanceState.getSerializable("wrongs");
		progress = savedInstanceState.getInt("progress");
		max = savedInstanceState.getInt("max");
		// A non-empty queue resumes at its head; otherwise only results remain, so the summary is
		// shown.
		if (bool) {
			daily_sentence.setVisibility(View.INVISIBLE);
			if (words != null && words.size() > 0) {
				showContentView();
				setProgress(progress, max);
				load(words.peek());
			} else
				complete(results);
		}
		return bool;
	}

	@Override
	protected void execute() {
		// The handler uses SpellTask as its callback, so SpellTask's timer messages are handled on
		// the handler's thread; the delayed runnables posted elsewhere also go through this
		// handler.
		spellTask = new SpellTask();
		handler = new Handler(spellTask);
		new WordTask().execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Copied into ArrayList so the stored value is Serializable and matches the cast in
		// execute(Bundle).
		savedInstanceState.putSerializable("rights", rights == null ? null : new ArrayList<Word>(rights));
		savedInstanceState.putSerializable("wrongs", wrongs == null ? null : new ArrayList<Word>(wrongs));
		savedInstanceState.putInt("progress", progress);
		savedInstanceState.putInt("max", max);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.page_learn_complete_test_progress)
			records.setVisibility(View.VISIBLE);
		else if (id == R.id.page_spell_confirm)
			confirm();
		else if (id == R.id.page_test_speak) {
			// load tags the speak button with the current word and the last panel with the
			// previously answered word.
			Word word = (Word) v.getTag();
			speak(word.getWord(), true);
		} else if (id == R.id.page_test_last) {
			Word word = (Word) v.getTag();
			goWordDetailActivityWithoutRequestCode(uid, cid, word.getWord());
		}
	}

	@Override
	protected void start() {
		daily_sentence.setVisibility(View.INVISIBLE);
		this.showContentView();
		load(words.peek());
	}

	@Override
	protected void nextGroup(Collection<Word> words) {
		// The passed words are ignored; a fresh WordTask fetches the next batch.
		execute();
	}

	@Override
	protected void test(Collection<Word> words) {
		repeatChallenge(words);
	}

	@Override
	protected void repeatChallenge(Collection<Word> words) {
		records.setVisibility(View.INVISIBLE);
		test_records.setVisibility(View.INVISIBLE);
		// Words are appended to any remaining queue, and reset then sets max to the whole queue
		// size.
		if (this.words == null)
			this.words = new LinkedList<Word>(words);
		else
			this.words.addAll(words);
		reset();
		load(this.words.peek());
	}

	private void reset() {
		if (results == null)
			results = new HashSet<Word>();
		else
			results.clear();
		if (rights == null)
			rights = new ArrayList<Word>();
		else
			rights.clear();
		if (wrongs == null)
			wrongs = new ArrayList<Word>();
		else
			wrongs.clear();
		progress = 0;
		// words must be non-null here; max counts every queued item, including one clone per
		// enabled mode.
		max = words.size();
		setProgress(progress, max);
	}

	@Override
	protected void share(Collection<Word> words) {
		shareTest(words.size());
	}

	@Override
	protected void load(final Word word) {
		try {
			// Per-word state is cleared first, so error counts and the first-answer flag never
			// carry over from the previous item.
			SCRAPED = false;
			firstAnswer = true;
			error = 0;
			currentWord = word;
			enter = false;
			// The last panel shows the previously answered word, with a right or wrong flag and
			// border.
			if (lastWord == null)
				last.setVisibility(View.INVISIBLE);
			else {
				last.setTag(lastWord);
				last.setVisibility(View.VISIBLE);
				if (lastWord.isRight()) {
					last_flag
							.setImageResource(R.drawable.page_learn_last_right);
					last.setBackgroundResource(R.drawable.page_learn_last_right_border);
				} else {
					last_flag
							.setImageResource(R.drawable.page_learn_last_wrong);
					last.setBackgroundResource(R.drawable.page_learn_last_wrong_border);
				}
				last_word.setText(lastWord.getWord());
				last_base.setText(lastWord.getBase());
			}
			speak.setTag(word);
			if (word.getMode() == MODE_CHOICE) {
				choice.setVisibility(View.VISIBLE);
				spell.setVisibility(View.INVISIBLE);
				setEnglish(word.getWord());
				tips.setVisibility(View.GONE);
				// Options are the word plus its distractors, shuffled so the correct answer moves;
				// with three distractors there are four options.
				List<Word> options = new ArrayList<Word>();
				options.add(word);
				if (word.getOthers() != null)
					options.addAll(word.getOthers());
				Collections.shuffle(options);
				optionAdapter = new OptionAdapter(options);
				optionAdapter.setOnCorrectListener(this);
				choice_options.setAdapter(optionAdapter);
				// Plain modes speak only when auto pronunciation is enabled, while the listening
				// modes below always speak, because the sound is the question.
				if (SpSet.get().getAutoPronunciate())
					speak(word.getWord(), true);
				hideSoftKeyboard(spell_text);
			} else if (word.getMode() == MODE_SPELL) {
				choice.setVisibility(View.INVISIBLE);
				spell.setVisibility(View.VISIBLE);
				setChinese(getShortBase(word));
				spell_text.setText("");
				spell_answer.setText(word.getWord());
				spell_ticket.reset();
				spell_ticket.setVisibility(View.VISIBLE);
				if (SpSet.get().getAutoPronunciate())
					speak(word.getWord(), true);
				showSoftKeyboard(spell_text);
			} else if (word.getMode() == MODE_LISTEN_AND_CHOICE) {
				choice.setVisibility(View.VISIBLE);
				spell.setVisibility(View.INVISIBLE);
				setChinese("请认真听清发音");
				tips.setVisibility(View.VISIBLE);
				choice_ticket.reset();
				choice_answer.setText(word.getWord());
				choice_ticket.setVisibility(View.VISIBLE);
				List<Word> options = new ArrayList<Word>();
				options.add(word);
				if (word.getOthers() != null)
					options.addAll(word.getOthers());
				Collections.shuffle(options);
				optionAdapter = new OptionAdapter(options);
				optionAdapter.setOnCorrectListener(this);
				choice_options.setAdapter(optionAdapter);
				speak(word.getWord(), true);
				hideSoftKeyboard(spell_text);
			} else {
				choice.setVisibility(View.INVISIBLE);
				spell.setVisibility(View.VISIBLE);
				spell_text.setText("");
				spell_answer.setText(word.getWord());
				spell_ticket.reset();
				spell_ticket.setVisibility(View.VISIBLE);
				setChinese("请认真听清发音");
				speak(word.getWord(), true);
				showSoftKeyboard(spell_text);
			}
		} catch (Exception e) {
			words.poll();
			if (!words.isEmpty()) {
				load(words.peek());
			} else
				complete(results);
		}
	}

	private void setEnglish(String string) {
		this.english.setText(string);
		this.english.setVisibility(View.VISIBLE);
		chinese.setVisibility(View.INVISIBLE);
	}

	private void setChinese(String string) {
		this.chinese.setText(string);
		chinese.setVisibility(View.VISIBLE);
		this.english.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void complete(Collection<Word> words) {
		list_words.setAdapter(new WordAdapter(words));
		int right = 0, wrong = 0;
		for (Word word : words) {
			if (word.isRight())
				right++;
			else
				wrong++;
		}
		int size = right + wrong;
		float count;
		// An empty collection also takes this branch, because right and size are both 0, so it
		// scores 1.0 and shows the perfect result.
		if (right == size) {
			count = 1.0f;
			result.setImageResource(R.drawable.page_learn_perfect);
			complete_test_picture
					.setImageResource(R.drawable.page_learn_success_picture);
		} else if (wrong == size) {
			count = 0.0f;
			result.setImageResource(R.drawable.page_learn_failed);
			complete_test_picture
					.setImageResource(R.drawable.page_learn_failure_picture);
		} else {
			count = (float) (right * 1.0 / size);
			// Exactly half right is not above 0.5, so it gets the weaker result.
			if (count > 0.5f) {
				result.setImageResource(R.drawable.page_learn_bravo);
				complete_test_picture
						.setImageResource(R.drawable.page_learn_success_picture);
			} else {
				result.setImageResource(R.drawable.page_learn_note_bad);
				complete_test_picture
						.setImageResource(R.drawable.page_learn_success_picture);
			}

		}
		// c becomes the largest i from 0 to 3 with count at least i/4; for count 0.6 the loop
		// keeps c=2 at i=2 and breaks at i=3 (0.6 < 0.75), lighting two stars, and even a perfect
		// score lights at most three.
		int c = 0;
		for (int i = 0; i < 4; i++) {
			if (count < (1.0 * i / 4.0))
				break;
			else
				c = i;
		}
		for (int i = 0; i < stars.size(); i++) {
			if (i < c)
				stars.get(i).setImageResource(R.drawable.page_learn_star_1);
			else
				stars.get(i).setImageResource(R.drawable.page_learn_star_0);
		}
		right_number_text.setText(String.valueOf(right));
		wrong_number_text.setText(String.valueOf(wrong));
		complete_test_progress.setMax(size);
		complete_test_progress.setProgress(right);
		complete_test_progress.setOnClickListener(this);
		test_records.setVisibility(View.VISIBLE);
		records.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void next(Word word, boolean nextGroup) {
		// A wrong word gets a clone appended to the queue and max grows with it; for example, a
		// queue of 4 with one miss ends with max 5, and the bar still reaches its end.
		if (!word.isRight()) {
			if (error < 3) {
				words.add(word.clone());
				max++;
			}
			// wrongs keeps the first wrong attempt even if the requeued clone is later answered
			// right and added to rights.
			wrongs.add(word);
		} else {
			rights.add(word);
		}
		progress++;
		setProgress(progress, max);
		handle(word);
		// Assumes the answered word is the queue head; the removed head becomes lastWord for the
		// last panel.
		lastWord = words.poll();
		if (!words.isEmpty())
			load(words.peek());
		else {
			results.addAll(wrongs);
			results.addAll(rights);
			complete(results);
		}
	}

	@Override
	protected void completeTest(Intent intent) {
	}

	private void setProgress(int progress, int max) {
		test_progress.setMax(max);
		test_progress.setProgress(progress);
	}

	private void confirm() {
		// The input is trimmed and compared to the word through StringUtil.equalsIgnoreCase.
		String answer = spell_text.getText().toString().trim();
		boolean right = StringUtil.equalsIgnoreCase(currentWord.getWord(),
				answer);
		// Only the first attempt decides the right flag; a later correct spelling still advances,
		// but the word stays marked wrong.
		if (firstAnswer) {
			firstAnswer = false;
			if (right) {
				currentWord.setRight(true);
			} else {
				currentWord.setRight(false);
			}
		}
		if (right) {
			hideSoftKeyboard(spell);
			speak(currentWord.getWord(), true);
			spell_ticket.setVisibility(View.INVISIBLE);
			// The one-second delay lets the pronunciation play before the next word appears.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					next(currentWord, false);
				}
			}, 1000);
		} else
			spellTask.start();
	}

	public String getSpellWord(Word word) {
		String string = word.getWord();
		// Words made only of letters, hyphens and apostrophes are returned unchanged; otherwise
		// the letter runs are joined by single spaces, so "well done!" becomes "well done".
		if (!string.matches("[a-zA-Z-']+")) {
			Pattern pattern = Pattern.compile("[a-zA-Z]+");
			Matcher matcher = pattern.matcher(string);
			List<String> list = new ArrayList<String>();
			while (matcher.find())
				list.add(matcher.group());
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				builder.append(list.get(i));
				if (i < list.size() - 1) {
					builder.append(" ");
				}
			}
			string = builder.toString();
		}
		return string;
	}

	private Word compare(Word word1, Word word2) {
		// Returns word2 only when word1 is right and word2 is wrong; in every other case it
		// returns word1.
		return word1.isRight() && !word2.isRight() ? word2 : word1;
	}

	private class WordTask extends LearnModeActivity.WordTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			records.setVisibility(View.INVISIBLE);
			test_records.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPostExecute(List<Word> result) {
			super.onPostExecute(result);
			// reset reads words.size(), so the queue must already be set when it runs.
			reset();
		}

		private boolean getTestSetting(int index) {
			// Throws if index is past the end of mode; the loop in getWords stays within
			// mode.length().
			return mode.charAt(index) == '1';
		}

		private Word clone(int mode, Word word) {
			Word clone = word.clone();
			clone.setMode(mode);
			return clone;
		}

		@Override
		protected List<Word> doInBackground(Void... params) {
			List<Word> ws = null, result = null;
			// 学习自定义单词
			if (custom != null) {
				ws = new ArrayList<Word>();
				int size = Math.min(custom.size(), CommonStatic.WORD_NUM);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					String wd = custom.get(i);
					list.add(wd);
					ws.add(DBWordStatus.getInstance().getWord(uid,wd));
				}
				custom.removeAll(list);// 删除已查询过的单词
			}
			if (ws != null) {
				result = new ArrayList<Word>();
				// One shared pool of three batches' worth of words supplies the distractors for
				// every word in the batch.
				List<Word> others = DBWordStatus.getInstance().getOthers(uid,
						CommonStatic.WORD_NUM * 3);
				for (Word word : ws) {
					// getWord results can be null; those entries are skipped.
					if (word != null) {
						// 添加干扰项
						word.setOthers(getOthers(word, others));
						word.setStudy(word.isStatus());
						result.addAll(getWords(word));
					}
				}
				// Sorting by mode groups all choice items first, then spelling and the listening
				// modes; Collections.sort is stable, so words keep their order within each mode.
				Collections.sort(result, new Comparator());
			}
			return result;
		}

		private List<Word> getWords(Word word) {
			List<Word> result = new ArrayList<Word>();
			int[] moudles = new int[] { MODE_CHOICE, MODE_SPELL,
					MODE_LISTEN_AND_CHOICE, MODE_LISTEN_AND_SPELL };
			// A mode string of "1010", for example, yields one choice clone and one
			// listen-and-choice clone.
			for (int i = 0; i < mode.length(); i++) {
				if (getTestSetting(i)) {
					Word clone = clone(moudles[i], word);
					result.add(clone);
				}
			}
			return result;
		}

		private List<Word> getOthers(Word word, List<Word> all) {
			List<Word> others = new ArrayList<Word>();
			try {
				// 随机排列，最多取3个
				List<Word> ws = new ArrayList<Word>(all);
				Collections.shuffle(ws);
				for (Word o : ws) {
					if (StrUtil.isNotBlank(o.getBase()) && !o.equals(word)) {
						others.add(o);
					}
					if (others.size() == 3)
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return others;
		}
	}

	private class Comparator implements java.util.Comparator<Word> {

		@Override
		public int compare(Word lhs, Word rhs) {
			int m1 = lhs.getMode(), m2 = rhs.getMode();
			// Orders words by ascending mode value.
			return m1 > m2 ? 1 : (m1 < m2 ? -1 : 0);
		}

	}

	@Override
	public void onBackPressed() {
		// When the records panel is open, the first back press only closes it; otherwise the
		// scrape count and batch size are stored under "scrape" before leaving.
		if (records.getVisibility() == View.VISIBLE)
			records.setVisibility(View.INVISIBLE);
		else {
			setProperties();
			Properties properties = new Properties();
			properties.setProperty("times", String.valueOf(SCRAPE));
			properties.setProperty("count",
					String.valueOf(CommonStatic.WORD_NUM));
			setProperties("scrape", properties);
			super.onBackPressed();
		}
	}

	@Override
	public void onCorrect(Word word) {
		choice_ticket.setVisibility(View.INVISIBLE);
		// Study words advance after 500 ms when right and 1500 ms when wrong, leaving time to see
		// the answer. Other words open the detail page, and onActivityResult advances once it
		// returns with code 19.
		if (word.isStudy()) {
			long delayTime;
			if (word.isRight())
				delayTime = 500;
			else
				delayTime = 1500;
			next(word, false, delayTime);
		} else {
			goWordDetailActivity(uid, cid, word.getWord());
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = true;
		// A null event comes from an IME action rather than a key press; other keys return false,
		// so default handling still runs.
		if ((event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && !enter) {
			enter = true;
			confirm();
		} else
			result = false;
		return result;
	}

	/**
	 * Runs 1.5 s after the spelling replay ends: it clears the field and counts the error, and the
	 * third consecutive wrong attempt asks whether to skip the word.
	 */
	private class WrongTask implements Runnable {
		@Override
		public void run() {
			spell_text.setTextColor(getResources().getColor(R.color.black));
			spell_text.setText("");
			error++;
			if (error == 3) {
				showAlertDialog("提示", "你已经连续错误输入3次,是否跳过该单词?",
						TestActivity.this);
			} else {
				showSoftKeyboard(spell_text);
			}
		}
	}

	private class SpellTask implements Handler.Callback {
		private Timer timer;
		private int length;
		private int count;

		/**
		 * Any running replay is cancelled first; the Timer then ticks every 100 ms on its own
		 * thread, and Task only posts messages so the UI changes happen on the handler's thread.
		 */
		public void start() {
			hideSoftKeyboard(spell_text);
			length = 0;
			count = 0;
			if (timer != null)
				timer.cancel();
			timer = new Timer();
			timer.schedule(new Task(), 0, 100);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Messages 1 to n reveal one more letter each; for "cat", messages 1, 2 and 3 show
			// "c", "ca" and "cat", and message 4 re-enables Enter, stops the timer and schedules
			// WrongTask.
			if (msg.what <= currentWord.getWord().length()) {
				length++;
				spell_text.setTextColor(getResources().getColor(
						R.color.page_lock_screen_base_2));
				spell_text.setText(currentWord.getWord().substring(0, length));
			} else if (msg.what == currentWord.getWord().length() + 1) {
				enter = false;
				timer.cancel();
				handler.postDelayed(new WrongTask(), 1500);
			}
			return true;
		}

		private class Task extends TimerTask {
			@Override
			public void run() {
				handler.sendEmptyMessage(++count);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 19 in both request and result means the detail page opened from onCorrect has
		// returned, so the quiz advances.
		if (requestCode == 19 && resultCode == 19) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					next(currentWord, false);
				}
			}, 500);
		}
	}

	@Override
	public void onAlertDialogResult(boolean result, Intent data) {
		// Skipping marks the word wrong and advances after a second; error is 3 at this point, so
		// next does not requeue it. Declining sets error back to 0, which gives three more
		// attempts.
		if (result) {
			currentWord.setRight(false);
			hideSoftKeyboard(spell);
			speak(currentWord.getWord(), true);
			spell_ticket.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					next(currentWord, false);
				}
			}, 1000);
		} else {
			error = 0;
			showSoftKeyboard(spell_text);
		}
	}
}
