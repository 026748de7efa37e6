/*
 * Runs a word quiz that shows the head of the `words` queue with its phonetic, action buttons,
 * picture and a grid of shuffled answer options, and moves through the queue until it is empty. At
 * that point the accumulated `results` are listed. Words come either from a saved bundle through
 * `execute(Bundle)` or from the database through `WordTask`, which chooses a query by `type` and
 * attaches up to three distractor words to each entry. `load` must run after `contentView` has
 * bound the views. Every answer path (option pick, "easy" button, detail page result) ends in
 * `next`, which removes the head and then loads the following word or shows the completion list.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Note;
import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.db.DBWordStatus;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * 探索模式
 */
public class ExploreActivity extends LearnModeActivity implements
		LearnModeActivity.OnCorrectListener {

	/* view */
	private TextView word;
	private TextView phonetic;
	private View speak;
	private View add_word;
	private View share;
	private ImageView picture;

	private GridView options;
	private View detail;
	private View easy;
	private View edit;

	/**
	 * Each button is tagged with the Word shown when `load` ran, so each handler reads the word
	 * from the clicked view's tag instead of from `currentWord`; the superclass gets the click
	 * first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.page_explore_detail://详情
			Word w = (Word) v.getTag();
			goWordDetailActivityWithoutRequestCode(uid, cid, w.getWord());
			break;
		case R.id.page_browse_edit://编辑
			Word _w = (Word) v.getTag();
			Intent intent = getIntent(this, WordPropertyActivity.class);
			intent.putExtra("cid", _w.getCid());
			intent.putExtra("word", _w.getWord());
			startActivity(intent);
			break;
		case R.id.page_explore_easy://简单
			Word word = (Word) v.getTag();
			// The "easy" button counts the word as answered right, sets flag 2 and advances with
			// `easy` set to true.
			word.setRight(true);
			word.setFlag(2);
			next(word, true);
			break;
		case R.id.page_browse_speak://单词发音
			Word _word = (Word) v.getTag();
			speak(_word.getWord(), false);
			break;
		case R.id.page_browse_add_word://单词本
			Word w_ = (Word) v.getTag();
			addWord(w_.getWord());
			break;
		case R.id.page_browse_share://分享
			Word _tag = (Word) v.getTag();
			Properties properties = new Properties();
			properties.setProperty("mode", "word");
			setProperties("share", properties);
			String content1 = null;
			String content2 = null;
			String content3 = null;
			// Sentence and note texts stay null when the word has none, and `shareWord` receives
			// those nulls as they are.
			if (_tag.getSentence() != null) {
				Sentence sentence = _tag.getSentence();
				content1 = sentence.getEnglish();
				content2 = sentence.getChinese();
			}
			if (_tag.getNote() != null) {
				Note note = _tag.getNote();
				content3 = note.getContent();
			}
			shareWord(_tag.getWord(), _tag.getPhonetic(), _tag.getBase(),
					content1, content2, content3);
			break;
		case R.id.page_browse_picture://图片
			showAlertDialog("图片模式", "显示图片?", this);
			break;
		}
	}

	@Override
	protected void share(Collection<Word> lists) {
	}

	@Override
	protected void repeatChallenge(Collection<Word> lists) {
	}

	@Override
	protected void nextGroup(Collection<Word> lists) {
		// Starts a new `WordTask` to fetch another batch; for the custom type, words already taken
		// were removed from `custom`, so the next batch continues with the remaining ones.
		execute();
	}

	@Override
	protected void test(Collection<Word> lists) {
		goTestActivity(lists);
	}

	@Override
	protected void start() {
		daily_sentence.setVisibility(View.INVISIBLE);
		showContentView();
		if (results == null) {
			results = new HashSet<Word>();
		} else {
			results.clear();
		}
		load(words.peek());
	}

	@Override
	protected boolean execute(Bundle bundle) {
		type = bundle.getString("type");
		uid = bundle.getString("uid");
		cid = bundle.getString("cid");
		custom = bundle.getStringArrayList("custom");
		List<Word> _words = (List<Word>) bundle.getSerializable("words");
		Set<Word> _results = (Set<Word>) bundle.getSerializable("results");
		if (_words != null)
			words = new LinkedList<Word>(_words);
		if (_results != null)
			results = new HashSet<Word>(_results);
		// 执行
		boolean executed = (words != null && words.size() > 0 || (results != null && results
				.size() > 0));
		if (executed) {
			daily_sentence.setVisibility(View.INVISIBLE);
			if (words != null && words.size() > 0) {
				showContentView();
				load(words.peek());
			} else {
				complete(results);
			}
		}
		return executed;
	}

	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_learn_21, null);
		// 初始化控件
		word = (TextView) view.findViewById(R.id.page_explore_word);
		phonetic = (TextView) view.findViewById(R.id.page_explore_phonetic);
		speak = view.findViewById(R.id.page_browse_speak);
		add_word = view.findViewById(R.id.page_browse_add_word);
		share = view.findViewById(R.id.page_browse_share);
		picture = (ImageView) view.findViewById(R.id.page_browse_picture);
		options = (GridView) view.findViewById(R.id.page_explore_options);
		detail = view.findViewById(R.id.page_explore_detail);
		easy = view.findViewById(R.id.page_explore_easy);
		edit = view.findViewById(R.id.page_browse_edit);
		setTypeface(word, phonetic);
		// 监听
		edit.setOnClickListener(this);
		speak.setOnClickListener(this);
		add_word.setOnClickListener(this);
		share.setOnClickListener(this);
		picture.setOnClickListener(this);
		detail.setOnClickListener(this);
		easy.setOnClickListener(this);
		return view;
	}

	/**
	 * 加载单词
	 * 
	 * @param w
	 */
	@Override
	protected void load(Word w) {
		try {
			firstAnswer = true;
			currentWord = w;
			word.setText(w.getWord());
			phonetic.setText(w.getPhonetic());
			speak.setTag(w);
			add_word.setTag(w);
			share.setTag(w);
			detail.setTag(w);
			easy.setTag(w);
			edit.setTag(w);
			List<Word> opts = new ArrayList<Word>();
			opts.add(w);
			if (null != w.getOthers()) {
				opts.addAll(w.getOthers());
			}
			Collections.shuffle(opts);
			OptionAdapter adapter = new OptionAdapter(opts);
			adapter.setOnCorrectListener(this);
			options.setAdapter(adapter);
			if (isAuto()) {
				speak(w.getWord(), true);
			}
			displayImage(w, picture);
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
	protected void complete(Collection<Word> lists) {
		list_words.setAdapter(new WordAdapter(lists));
		records.setVisibility(View.VISIBLE);
	}

	@Override
	protected void completeTest(Intent data) {
	}

	@Override
	protected void next(final Word word, boolean easy) {
		handle(word);
		lastWord = word;
		easy(words.poll(), easy);
		if (!words.isEmpty()) {
			load(words.peek());
		} else {
			complete(results);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only answers to request code 19 that come back with result code 19 are used; with no
		// data intent the "easy" flag stays false, and the current head advances after a delay of
		// 500.
		if (requestCode == 19 && resultCode == 19) {
			clickEasy = false;
			if (null != data) {
				clickEasy = data.getBooleanExtra("easy", false);
			}
			next(words.peek(), clickEasy, 500);
		}
	}

	@Override
	protected void setPictureMode(boolean mode) {
		super.setPictureMode(mode);
		// Redraws the current word's picture in the new mode.
		loadImage(picture, currentWord, mode);
	}

	@Override
	protected void execute() {
		new WordTask().execute();
	}

	@Override
	public void onCorrect(Word word) {
		if (word.isStudy()) {
			long delay = 500;
			if (!word.isRight()) {
				delay = 1500;
			}
			next(word, false, delay);
		} else {
			goWordDetailActivity(uid, cid, word.getWord());
		}
	}

	private class WordTask extends LearnModeActivity.WordTask {
		@Override
		protected List<Word> doInBackground(Void... params) {
			// Chooses the source by `type`. Study, and review with a `cid`, use
			// `getWordsForLearn`, whose last argument differs; review without a `cid` uses
			// `getWordsForReview`. Custom loads each of the first min(size, WORD_NUM) strings by
			// name. Any other type yields null.
			List<Word> words = null;
			if (StrUtil.equals(type, "type_study")) {
				words = DBWordStatus.getInstance().getWordsForLearn(uid, cid,
						false);
			} else if (StrUtil.equals(type, "type_review")) {
				if (StrUtil.isNotBlank(cid)) {
					words = DBWordStatus.getInstance().getWordsForLearn(uid,
							cid, true);
				} else {
					words = DBWordStatus.getInstance().getWordsForReview(uid);
				}
			} else if (StrUtil.equals(type, "type_custom")
					&& custom != null) {
				words = new ArrayList<Word>();
				int size = Math.min(custom.size(), CommonStatic.WORD_NUM);
				List<String> _words = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					String _word = custom.get(i);
					_words.add(_word);
					Word word = DBWordStatus.getInstance().getWord(uid, _word);
					words.add(word);
				}
				// Removes the taken strings from `custom` so the next call starts after them;
				// `removeAll` also drops later duplicates of the same strings.
				custom.removeAll(_words);
			}
			if (words != null) {
				// One pool of WORD_NUM * 3 words is read once and shared by every word's
				// distractor pick; null entries from `getWord` stay in the list but get no
				// distractors.
				List<Word> wordsOthers = DBWordStatus.getInstance().getOthers(
						uid, CommonStatic.WORD_NUM * 3);
				for (Word word : words) {
					if (word != null) {
						word.setOthers(getOthers(word, wordsOthers));
						word.setStudy(word.isStatus());
					}
				}
				Collections.shuffle(words);
			}
			return words;
		}

		/**
		 * Shuffles a copy so the shared pool's order is left alone. It keeps entries with a
		 * non-blank base that differ from the word and stops at 3; a smaller pool yields fewer. On
		 * an exception, whatever was collected so far is returned.
		 */
		private List<Word> getOthers(Word word, List<Word> wordsOthers) {
			List<Word> others = new ArrayList<Word>();
			try {
				List<Word> _others = new ArrayList<Word>(wordsOthers);
				Collections.shuffle(_others);
				for (Word w : _others) {
					if (StrUtil.isNotBlank(w.getBase()) && !w.equals(word)) {
						others.add(w);
						if (others.size() == 3) {
							return others;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return others;
		}
	}

}
