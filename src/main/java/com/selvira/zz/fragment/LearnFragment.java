/*
 * Drives the learning home screen for the current user's default word book. On each resume a
 * background task loads that book from DBBookStatus, seeding two books when the user has none,
 * stores it in the book field and rebuilds the left and right panels with review count, remaining
 * days, progress and today's target. Clicks on the start, progress, review and all-words views
 * then use the loaded book to open study, plan, word list or download screens, and two of those
 * screens report back through onActivityResult. A settings dialog writes each changed option into
 * SpSet through the setting callback.
 */
package com.selvira.zz.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.activity.BookActivity;
import com.selvira.zz.activity.BrowseActivity;
import com.selvira.zz.activity.ExploreActivity;
import com.selvira.zz.activity.LearnBaseActivity;
import com.selvira.zz.activity.WordsActivity;
import com.selvira.zz.adapter.LearnModeSettingAdapter;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Setting;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.dialog.CourseDialogActivity;
import com.selvira.zz.dialog.DatePickerDialogActivity;
import com.selvira.zz.dialog.DownloadAlertDialogActivity;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.widget.CircleProgressView;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 学习模块
 */
public class LearnFragment extends BaseFragment implements View.OnClickListener, LearnModeSettingAdapter.OnSettingListener {
	/** 当前默认的生词本 */
	private Book book;
	/**
	 * left and right are fixed containers from page_main_0, while the view fields in the next line
	 * below them, except title and learn_day, are re-bound to freshly inflated panels on every
	 * load.
	 */
	private View view, all_words;
	private LinearLayout left, right;
	private TextView title, learn_day, review_number, remain_day, progress_text, today_number;
	private CircleProgressView learn_progress;
	private ExpandableListView setting;
	private LearnModeSettingAdapter learnModeSettingAdapter;

	/**
	 * Takes no arguments; all state is filled in by onCreateView and the resume task.
	 */
	public static LearnFragment newInstance() {
		LearnFragment fragment = new LearnFragment();
		return fragment;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_main_change) {
			Intent intent = new Intent(getActivity(), BookActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (id == R.id.page_main_menu) {
			this.getDialog().show();
		} else if (id == R.id.page_main_start) {
			// A book with max 0, or no book yet, falls through to the download-or-toast branch
			// instead of starting a session.
			if (book != null && book.getMax() > 0) {
				// These static counters on LearnBaseActivity are reset before every new session so
				// the study screens start counting from zero.
				LearnBaseActivity.CLICK_NEXT_GROUP = 0;
				LearnBaseActivity.CLICK_TEST = 0;
				// Mode 0 opens ExploreActivity and mode 1 opens BrowseActivity; any larger value
				// shows the settings dialog instead of starting.
				int mode = SpSet.get().getSelectMode();
				if (mode <= 1) {
					Intent intent;
					Properties properties = new Properties();
					if (mode == 0) {
						properties.setProperty("mode", "explore");
						intent = new Intent(getActivity(), ExploreActivity.class);
					} else {
						properties.setProperty("mode", "browse");
						intent = new Intent(getActivity(), BrowseActivity.class);
					}
					// Records the chosen mode under the "start_study" event before the study
					// screen is launched.
					setProperties("start_study", properties);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("uid", book.getUid());
					intent.putExtra("cid", book.getCid());
					intent.putExtra("type", "type_study");
					startActivity(intent);
				} else {
					this.getDialog().show();
				}
			} else {// 课程id为纯数字时才会触发下载逻辑
				if (book != null && book.getCid().matches("\\d+")) {
					Intent intent = new Intent(getActivity(), DownloadAlertDialogActivity.class);
					intent.putExtra("title", "下载提示");
					intent.putExtra("message", "你当前课程还没有下载数据包,请问是否马上下载?");
					startActivityForResult(intent, RequestCode.DOWNLOAD_ALERT_DIALOG);
				} else {
					Util.toast(getActivity(), "暂无数据");
				}
			}
		} else if (id == R.id.page_main_all_words) {
			// Reads the book stored as the view's tag in onPostExecute rather than the field; this
			// local shadows the field.
			Book book = (Book) v.getTag();
			goWordsActivity(book, 0);
		} else if (id == R.id.page_main_learn_progress) {
			if (book != null) {
				long millis = book.getCompleteTime();
				// A book with no planned completion time opens the picker at the current time.
				if (millis == 0)
					millis = System.currentTimeMillis();
				Intent intent = new Intent(getActivity(), DatePickerDialogActivity.class);
				intent.putExtra("title", "新计划");
				intent.putExtra("millis", millis);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, RequestCode.DATE_PICKER);
			}
		} else if (id == R.id.page_main_review_number) {
			// Index 4 asks WordsActivity for the same book's list at that position, while the
			// all-words view passes 0.
			goWordsActivity(book, 4);
		}
	}

	/**
	 * Packs the book's title, uid and cid plus a list index into the intent; any exception while
	 * building or starting it is printed and reported as "暂无数据".
	 */
	public void goWordsActivity(Book book, int index) {
		try {
			Intent intent = new Intent(getActivity(), WordsActivity.class);
			intent.putExtra("title", book.getTitle());
			intent.putExtra("uid", book.getUid());
			intent.putExtra("cid", book.getCid());
			intent.putExtra("index", index);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			toast("暂无数据");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.DOWNLOAD_ALERT_DIALOG && resultCode == ResultCode.DOWNLOAD_ALERT_DIALOG) {
			boolean download = data.getBooleanExtra("download", false);
			if (download) {
				Intent intent = new Intent(getActivity(), CourseDialogActivity.class);
				// The cid travels as a one-element array, and the result is requested under code
				// 21, which this method does not handle.
				intent.putExtra("cid", new String[] { book.getCid() });
				startActivityForResult(intent, 21);
			}
		} else if (requestCode == RequestCode.DATE_PICKER && resultCode == ResultCode.DATE_PICKER) {
			long millis = data.getLongExtra("millis", System.currentTimeMillis());
			// Dates before now are rejected with a toast and nothing is saved.
			if (millis >= System.currentTimeMillis()) {
				// The cap is 999 days after the start of today; for example a pick 1200 days ahead
				// is stored as that cap and the user is told so.
				long max = DateUtil.getTodayCalendar().getTimeInMillis() + 999 * 86400000L;
				if (book != null) {
					if (millis < max) {
						book.setCompleteTime(millis);
					} else {
						book.setCompleteTime(max);
						Util.toast(getActivity(), "最大值设置为999天");
					}
					// After saving, onResume is called directly so the task reloads the book and
					// redraws the panels with the new remaining days and target.
					DBBookStatus.getInstance().addOrUpdate(book);
					this.onResume();
				}
			} else {
				Util.toast(getActivity(), "设置时间不能低于当前时间");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the static parts are bound here; the panel contents, and the listeners for
		// all_words and review_number, are set later in onPostExecute once a book exists.
		view = inflater.inflate(R.layout.page_main_0, null);
		title = (TextView) view.findViewById(R.id.page_main_title);
		left = (LinearLayout) view.findViewById(R.id.page_main_left);
		right = (LinearLayout) view.findViewById(R.id.page_main_right);
		learn_day = (TextView) view.findViewById(R.id.page_main_learn_day);
		learn_progress = (CircleProgressView) view.findViewById(R.id.page_main_learn_progress);
		all_words = view.findViewById(R.id.page_main_all_words);
		view.findViewById(R.id.page_main_change).setOnClickListener(this);
		view.findViewById(R.id.page_main_menu).setOnClickListener(this);
		view.findViewById(R.id.page_main_start).setOnClickListener(this);
		learn_progress.setOnClickListener(this);
		return view;
	}

	/**
	 * Builds a new dialog on each call, so settings shown always reflect the current SpSet values.
	 */
	private Dialog getDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.page_main_learn_setting);
		Map<String, List<Setting>> map = new LinkedHashMap<String, List<Setting>>();
		List<Setting> settings = new ArrayList<Setting>();
		settings.add(new Setting("图片", "picture_mode", SpSet.get().getPictureMode()));
		settings.add(new Setting("单词自动发音", "auto_pronunciate", SpSet.get().getAutoPronunciate()));
		settings.add(new Setting("每组单词数", "word_number", SpSet.get().getWordNumber()));
		// Both groups share the very same list of Setting objects, so they show identical options.
		map.put("探索模式", settings);
		map.put("浏览模式", settings);
		View view = getActivity().getLayoutInflater().inflate(R.layout.page_learn_26, null);
		setting = (ExpandableListView) view.findViewById(R.id.page_learn_setting);
		learnModeSettingAdapter = new LearnModeSettingAdapter(getActivity(), map);
		learnModeSettingAdapter.setOnSettingListener(this);// 添加监听器
		setting.setAdapter(learnModeSettingAdapter);
		// Expanding one group collapses every other group, keeping at most one open.
		setting.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < learnModeSettingAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						setting.collapseGroup(i);
					}
				}
			}
		});
		builder.setView(view);
		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();
		String uid = MDataBase.UID;
		// Nothing is loaded until MDataBase.UID is non-blank, so the panels stay empty and book
		// keeps its previous value.
		if (StrUtil.isNotBlank(uid)) {
			new LearnTask().execute(uid);
		}
	}

	private class LearnTask extends ProgressDialogAsyncTask<String, Void, Book> {
		public LearnTask() {
			super(getActivity());
		}

		/**
		 * When the user has no books, two entries are written first so that getDefaultBook has
		 * something to return.
		 */
		@Override
		protected Book doInBackground(String... params) {
			String uid = params[0];
			int count = DBBookStatus.getInstance().getCount(uid);
			if (count == 0) {
				DBBookStatus.getInstance().addOrUpdate(getBook(uid, "10000052", "生活常用词汇"));
				DBBookStatus.getInstance().addOrUpdate(getBook(uid, "def_wordbook_10001", "默认生词本"));
			}
			Book book = DBBookStatus.getInstance().getDefaultBook(uid);
			return book;
		}

		@Override
		protected void onPostExecute(Book result) {
			super.onPostExecute(result);
			// The field is overwritten even with null, which sends later start clicks to the
			// "暂无数据" toast.
			book = result;
			if (result == null) {
				return;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Float division never throws: with max 0 the result is NaN or Infinity. NaN fails
			// every comparison below, so it takes the page_main_3/4 layouts, and the first-quarter
			// underlines through the isNaN test.
			float progress = (result.getProgress() * 1.0f) / result.getMax();
			View left_view, right_view;
			// Example: 30 of 100 words gives 0.3, so page_main_1/2 are used, then red_line_0 and
			// green_line_1 are picked below.
			if (progress <= 0.5f) {
				left_view = getActivity().getLayoutInflater().inflate(R.layout.page_main_1, null);
				right_view = getActivity().getLayoutInflater().inflate(R.layout.page_main_2, null);
			} else {
				left_view = getActivity().getLayoutInflater().inflate(R.layout.page_main_3, null);
				right_view = getActivity().getLayoutInflater().inflate(R.layout.page_main_4, null);
			}
			review_number = (TextView) left_view.findViewById(R.id.page_main_review_number);
			remain_day = (TextView) left_view.findViewById(R.id.page_main_remain_day);
			today_number = (TextView) right_view.findViewById(R.id.page_main_today_number);
			progress_text = (TextView) right_view.findViewById(R.id.page_main_progress_text);
			// Old panels are removed before adding the new ones so repeated resumes do not stack
			// copies.
			if (left.getChildCount() > 0)
				left.removeAllViews();
			if (right.getChildCount() > 0)
				right.removeAllViews();
			left.addView(left_view, params);
			right.addView(right_view, params);
			if (progress <= 0.25f || Float.isNaN(progress)) {
				remain_day.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_red_line_0));
				progress_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_green_line_0));
			} else if (progress <= 0.5f) {
				remain_day.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_red_line_0));
				progress_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_green_line_1));
			} else if (progress <= 0.75f) {
				remain_day.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_red_line_1));
				progress_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_green_line_0));
			} else {
				remain_day.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_red_line_1));
				progress_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_green_line_1));
			}

			title.setText(result.getTitle());
			remain_day.setText(String.valueOf(getRemainDay(result.getCompleteTime())) + "天");
			learn_progress.setMax(result.getMax());
			learn_progress.setProgress(result.getProgress());
			progress_text.setText(result.getProgress() + "/" + result.getMax());
			review_number.setText(String.valueOf(result.getReviewCount()));
			// The remaining days are computed again here, so the day count shown and the one used
			// for the target can differ if a day boundary passes between the two calls.
			int target = getTodayTarget(result.getMax(), getRemainDay(result.getCompleteTime()));
			// Words counted between the start of today and the start of tomorrow are subtracted
			// from the target, and the result is clamped at 0; for example a target 42 with 50
			// words done shows 0.
			today_number.setText(String.valueOf(Math.max(0, target - DBWordStatus.getInstance().getCountWithTime(result.getUid(), result.getCid(), DateUtil.getTodayCalendar().getTimeInMillis(), DateUtil.getTomorrowCalendar().getTimeInMillis()))));
			all_words.setTag(result);
			all_words.setOnClickListener(LearnFragment.this);
			learn_day.setText(String.valueOf(getLearnDay(result.getLastTime())));
			review_number.setOnClickListener(LearnFragment.this);
		}
	}

	private Book getBook(String uid, String cid, String title) {
		Book book = new Book();
		book.setCid(cid);
		book.setUid(uid);
		book.setTitle(title);
		return book;
	}

	/**
	 * 根据学习时间计算开始时间到当前时间学习天数
	 * 
	 * @param learnTime
	 */
	private int getLearnDay(long learnTime) {
		int day = 0;
		if (learnTime > 0) {
			long distance = System.currentTimeMillis() - learnTime;
			long days = distance / 86400000L;
			long fraction = distance % 86400000L;
			day = (fraction == 0) ? (int) days : (int) days + 1;
		}
		return day;
	}

	/**
	 * 计算剩余天数
	 * 
	 * @param requireTime
	 */
	private int getRemainDay(long requireTime) {
		int day = 0;
		// A deadline now or in the past yields 0; otherwise partial days round up, so 25 hours
		// left gives 2.
		long totalDay = (requireTime - System.currentTimeMillis());
		if (totalDay > 0) {
			long fraction = totalDay % 86400000L;
			day = (fraction == 0) ? (int) (totalDay / 86400000L) : (int) (totalDay / 86400000L) + 1;
		}
		return day;
	}

	/**
	 * Integer division drops the remainder: 300 words over 7 days gives 42. When day is 0 the
	 * division throws ArithmeticException, which is caught and leaves the target at 0.
	 */
	public int getTodayTarget(int total, int day) {
		int target = 0;
		try {
			target = total / day;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}

	@Override
	public void setting(Setting setting) {
		String key = setting.getKey();
		if (setting.getValue() instanceof Integer) {
			Integer value = (Integer) setting.getValue();
			SpSet.get().put(key, value);
		} else if (setting.getValue() instanceof Boolean) {
			Boolean value = (Boolean) setting.getValue();
			SpSet.get().put(key, value);
		}
	}
}
