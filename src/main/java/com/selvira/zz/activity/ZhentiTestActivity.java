/*
 * Runs a multiple-choice word quiz for one cid, or shows a single word item in browse mode.
 * onCreate reads cid, type, index and word from the intent and starts WordTask, whose
 * doInBackground loads items from DBZhentiWord and whose onPostExecute stores them in the
 * zhentiWords queue. In test mode a daily-sentence panel comes first; the start button hides it,
 * and next() then polls one item at a time into learn, which renders it through OptionAdapter.
 * Picking an option grades it, reveals every analysis and the Chinese text, locks the list, and
 * passes the item to ZhentiTask to update its counters in the database.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.ZhentiWord;
import com.selvira.zz.db.DBZhentiWord;
import com.selvira.zz.manage.MultipleThread;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.AdapterUtil;
import com.selvira.zz.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ZhentiTestActivity extends LearnBaseActivity {

	/**
	 * TYPE_TEST loads a list with the index extra and steps through it with next; TYPE_BROWSE
	 * loads only the item named by the word extra and hides the next button.
	 */
	public static final int TYPE_TEST = 0;
	public static final int TYPE_BROWSE = 1;

	private String cid;
	/**
	 * Set only in WordTask.onPostExecute. It stays null until then, which is why the start button
	 * is shown only after the load has finished.
	 */
	private LinkedList<ZhentiWord> zhentiWords;
	private int type;
	private int index;

	private View next;
	private TextView english;
	private TextView chinese;
	private ListView options;
	/**
	 * The item on screen; an option click records right or wrong on it and then persists it.
	 */
	private ZhentiWord current;

	// learn
	private View test;

	private View start;
	private View daily_sentence;
	private TextView daily_sentence_english;
	private TextView daily_sentence_chinese;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.hide();
		setContentView(R.layout.page_zhenti_4);

		test = findViewById(R.id.page_zhenti_test);

		daily_sentence = findViewById(R.id.page_learn_daily_sentence);
		daily_sentence_english = (TextView) findViewById(R.id.page_learn_english);
		daily_sentence_chinese = (TextView) findViewById(R.id.page_learn_chinese);
		start = findViewById(R.id.page_learn_start);
		start.setOnClickListener(this);

		english = (TextView) findViewById(R.id.page_zhenti_english);
		chinese = (TextView) findViewById(R.id.page_zhenti_chinese);
		options = (ListView) findViewById(R.id.page_zhenti_options);
		next = findViewById(R.id.page_zhenti_next);
		next.setOnClickListener(this);

		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		type = intent.getIntExtra("type", TYPE_TEST);
		index = intent.getIntExtra("index", 0);
		String word = intent.getStringExtra("word");

		// uid is inherited from the base class. The order uid, cid, word must match strings[0],
		// strings[1] and strings[2] in doInBackground.
		new WordTask().execute(uid, cid, word);

	}

	private void learn(ZhentiWord zhentiWord) {
		// Test mode made this panel invisible in onPreExecute, so each item has to show it again.
		test.setVisibility(View.VISIBLE);

		current = zhentiWord;

		setEnglish(StringUtil.getString(zhentiWord.getEnglish()));
		setChinese(StringUtil.getString(zhentiWord.getChinese()));
		setOptions(zhentiWord.getOptions(), getOption(zhentiWord.getOptions(), zhentiWord.getAnswer()));
	}

	/**
	 * answer is 1-based: with answer 3 the loop returns options.get(2). An answer of 0, or one
	 * past the list size, finds no match and returns null.
	 */
	private ZhentiWord.Option getOption(List<ZhentiWord.Option> options, int answer) {
		ZhentiWord.Option option = null;

		for (int i = 0; i < options.size(); i++) {
			if (i + 1 == answer) {
				option = options.get(i);
				break;
			}
		}

		return option;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_zhenti_next) {
			next();
		} else if (id == R.id.page_learn_start) {
			daily_sentence.setVisibility(View.GONE);

			// Hiding the sentence panel and polling the first item starts the quiz.
			next();
		}
	}

	private void next() {
		// Each poll removes the item, so every item is shown once. When the queue is empty a toast
		// is shown and onBackPressed closes the screen with result 4.
		if (!zhentiWords.isEmpty()) {
			learn(zhentiWords.poll());
		} else {
			toast("完成测试");
			onBackPressed();
		}
	}

	/**
	 * 更新数据库
	 * 
	 * @param zhentiWord
	 */
	private void hanlder(ZhentiWord zhentiWord) {
		// Only reached from an option click, and options lock after the first pick, so each
		// displayed item is written at most once.
		MultipleThread.getInstance().execute(
				new ZhentiTask(zhentiWord));
	}

	private class ZhentiTask implements Runnable {

		private ZhentiWord zhentiWord;

		private ZhentiTask(ZhentiWord zhentiWord) {
			this.zhentiWord = zhentiWord;
		}

		@Override
		public void run() {
			try {
				boolean right = zhentiWord.isRight();
				// times always goes up by one; errorTimes goes up only on a wrong answer. For
				// example, times 2 and errorTimes 1 answered wrong become 3 and 2.
				int times = zhentiWord.getTimes() + 1;
				int errorTimes = zhentiWord.getErrorTimes() + (right ? 0 : 1);

				zhentiWord.setTimes(times);
				zhentiWord.setErrorTimes(errorTimes);

				// Any failure is printed and swallowed, leaving the in-memory counters already
				// changed.
				DBZhentiWord.getInstance().update(zhentiWord);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Set before super so the caller receives code 4 both on a manual back press and when the
		// quiz ends.
		setResult(4);
		super.onBackPressed();
	}

	private class WordTask extends ProgressDialogAsyncTask<String, Void, List<ZhentiWord>> {

		public WordTask() {
			super(ZhentiTestActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (type == TYPE_TEST) {
				daily_sentence.setVisibility(View.VISIBLE);
				test.setVisibility(View.INVISIBLE);

				DailySentence dailySentence = getDailySentence();
				if (dailySentence != null) {
					daily_sentence_english.setText(dailySentence.getEnglish());
					daily_sentence_chinese.setText(dailySentence.getChinese());
				}

				next.setVisibility(View.VISIBLE);
				// start stays hidden until onPostExecute has filled the queue.
				start.setVisibility(View.INVISIBLE);
			} else {
				daily_sentence.setVisibility(View.GONE);
				test.setVisibility(View.VISIBLE);
				next.setVisibility(View.GONE);
			}
		}

		@Override
		protected List<ZhentiWord> doInBackground(String... strings) {
			// Stays null on an exception or when the browse word is not found, which makes
			// onPostExecute show a toast and finish.
			List<ZhentiWord> zhentiWords = null;
			try {

				String uid = strings[0];
				String cid = strings[1];

				if (type == TYPE_TEST) {
					zhentiWords = DBZhentiWord.getInstance().getZhentiWords(uid, cid, index);
				} else {
					String word = strings[2];
					ZhentiWord zhentiWord = DBZhentiWord.getInstance().getZhentiWord(uid, cid, word);
					if (zhentiWord != null) {
						zhentiWords = new ArrayList<>();
						zhentiWords.add(zhentiWord);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return zhentiWords;
		}

		@Override
		protected void onPostExecute(List<ZhentiWord> result) {
			super.onPostExecute(result);

			if (result != null) {
				// Copied into a LinkedList so that next can poll and learn can peek.
				zhentiWords = new LinkedList<ZhentiWord>(result);
				if (type == TYPE_TEST) {
					start.setVisibility(View.VISIBLE);
				} else {
					// peek leaves the single item in the queue; browse mode has no next button to
					// consume it.
					learn(zhentiWords.peek());
				}
			} else {
				toast("暂无数据");
				finish();
			}
		}
	}

	private void setEnglish(String english) {
		this.english.setText(english);
	}

	private void setChinese(String chinese) {
		this.chinese.setText(chinese);
		// The translation stays hidden until an option is picked.
		this.chinese.setVisibility(View.GONE);
	}

	private void setOptions(List<ZhentiWord.Option> options, ZhentiWord.Option right) {
		this.options.setAdapter(new OptionAdapter(getOptions(options, right)));
	}

	/**
	 * Every wrapper shares the same right option and starts clickable. The shuffle makes the
	 * on-screen order random, which is why grading compares words instead of positions.
	 */
	private List<Option> getOptions(List<ZhentiWord.Option> options, ZhentiWord.Option right) {
		List<Option> temp = new ArrayList<Option>();
		for (ZhentiWord.Option option : options) {
			Option option1 = new Option(option);
			option1.setRight(right);
			option1.setClickable(true);
			temp.add(option1);
		}
		Collections.shuffle(temp);
		return temp;
	}

	private class OptionAdapter extends BaseAdapter {

		private List<Option> options;

		private OptionAdapter(List<Option> options) {
			this.options = options;
		}

		@Override
		public int getCount() {
			return AdapterUtil.getCount(options);
		}

		@Override
		public Option getItem(int position) {
			return (Option) AdapterUtil.getItem(options, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holderView;

			// The new holder is attached as the view's tag further down, so later recycled views
			// can read it back.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = getLayoutInflater().inflate(R.layout.page_zhenti_5, null);
				holderView.analyse = (TextView) convertView.findViewById(R.id.page_zhenti_analyse);
				holderView.word = (TextView) convertView.findViewById(R.id.page_zhenti_word);
				holderView.choice = (ImageView) convertView.findViewById(R.id.page_zhenti_choice);
				holderView.more = (ImageView) convertView.findViewById(R.id.page_zhenti_more);
				holderView.information = convertView.findViewById(R.id.page_zhenti_information);
				holderView.detail = convertView.findViewById(R.id.page_zhenti_detail);
				holderView.parent = convertView.findViewById(R.id.page_zhenti_parent);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			Option option = getItem(position);

			holderView.word.setText(option.getWord());
			holderView.analyse.setText(option.getBase());

			// The visible flag controls both the analysis block and the arrow image.
			holderView.information.setVisibility(option.isVisible() ? View.VISIBLE : View.GONE);

			if (option.isVisible()) {
				holderView.more.setImageResource(R.drawable.page_learn_triangle_up);
			} else {
				holderView.more.setImageResource(R.drawable.page_learn_triangle_down);
			}
			holderView.more.setTag(option);
			holderView.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Option option = (Option) v.getTag();
					// Flips this option's expansion only; notifyDataSetChanged redraws the rows.
					option.setVisible(!option.isVisible());
					notifyDataSetChanged();
				}
			});

			if (option.getStatus() == Option.STATUS_NORMAL) {
				holderView.choice.setImageResource(R.drawable.page_zhenti_choice_0);
			} else if (option.getStatus() == Option.STATUS_RIGHT) {
				holderView.choice.setImageResource(R.drawable.page_zhenti_choice_1);
			} else {
				holderView.choice.setImageResource(R.drawable.page_zhenti_choice_2);
			}

			holderView.parent.setTag(option);
			// Once an answer has been picked, clickable is false, so redrawn rows get no handler
			// and further taps do nothing.
			holderView.parent.setOnClickListener(option.clickable ? new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Option option = (Option) v.getTag();
					// Correct only when the tapped word equals the word of the option chosen by
					// getOption.
					boolean right = StringUtil.equals(option.getWord(), option.getRight().getWord());
					current.setRight(right);

					option.setStatus(right ? Option.STATUS_RIGHT : Option.STATUS_WRONG);

					// After any pick, every row is expanded and locked. On a wrong pick the
					// correct row is also marked right, so the wrong and right choices both show:
					// tapping B when C is the answer gives B wrong and C right.
					for (Option temp : options) {
						temp.setVisible(true);
						temp.setClickable(false);
						if (!right && StringUtil.equals(temp.getWord(), temp.getRight().getWord())) {
							temp.setStatus(Option.STATUS_RIGHT);
						}
					}

					chinese.setVisibility(View.VISIBLE);

					hanlder(current);

					notifyDataSetChanged();
				}
			} : null);

			holderView.detail.setTag(option);
			holderView.detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Option option = (Option) v.getTag();
					// Opens the detail screen for this option's word under the same uid and cid.
					goWordDetailActivity(uid, cid, option.getWord());
				}
			});

			convertView.setTag(holderView);
			return convertView;
		}

		private class HolderView {
			TextView analyse;
			TextView word;
			ImageView choice;
			ImageView more;
			View information;
			View detail;
			View parent;
		}

	}

	/**
	 * Wraps a bean option with display state: a copy of word and base, the shared right option, an
	 * expansion flag, a status and a clickable flag. Status 0, 1 and 2 map to choice images 0, 1
	 * and 2; a new instance starts collapsed with status 0.
	 */
	private class Option extends ZhentiWord.Option {

		public static final int STATUS_NORMAL = 0;
		public static final int STATUS_RIGHT = 1;
		public static final int STATUS_WRONG = 2;

		private ZhentiWord.Option right;
		private boolean visible;
		private int status;
		private boolean clickable;

		public Option(com.selvira.zz.bean.ZhentiWord.Option option) {
			setWord(option.getWord());
			setBase(option.getBase());
		}

		public ZhentiWord.Option getRight() {
			return right;
		}

		public void setRight(ZhentiWord.Option right) {
			this.right = right;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public boolean isClickable() {
			return clickable;
		}

		public void setClickable(boolean clickable) {
			this.clickable = clickable;
		}

	}
}
