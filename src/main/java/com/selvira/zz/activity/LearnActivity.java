/*
 * Shows the study dashboard for one course, whose cid comes from the launching intent, and routes
 * the user into study, word-list, plan, rename and reset flows. Each onResume starts a LearnTask
 * that refreshes and reads the Book off the UI thread; setBook then rebuilds the left and right
 * panels and stores the book in a field. The click and menu handlers read that field, so they
 * check for null until the first load ends. Dialog results and a successful reset save the change
 * and call onResume again, so the reload path also redraws the page.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.LearnModeSettingAdapter;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Setting;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.dialog.BookRenameDialogActivity;
import com.selvira.zz.dialog.CourseDialogActivity;
import com.selvira.zz.dialog.DatePickerDialogActivity;
import com.selvira.zz.dialog.DownloadAlertDialogActivity;
import com.selvira.zz.listener.AlertDialogListener;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.widget.CircleProgressView;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Serves as the click listener for the page controls, as the settings-change callback from
 * LearnModeSettingAdapter, and as the result listener for the reset confirmation dialog.
 */
public class LearnActivity extends BaseActivity implements View.OnClickListener, LearnModeSettingAdapter.OnSettingListener, AlertDialogListener {

    /**
     * Containers whose single child is replaced on every setBook call; the TextViews below live
     * inside those children.
     */
    private LinearLayout left;
    private LinearLayout right;
    private View all_words;
    /**
     * Found again in each setBook from the newly inflated panels, so they refer to the current
     * layouts only after a load.
     */
    private TextView today_number;
    private TextView progress_text;
    private TextView review_number;
    private TextView learn_day;
    private TextView remain_day;
    private CircleProgressView learn_progress;
    private ExpandableListView setting;

    private LearnModeSettingAdapter learnModeSettingAdapter;

    /**
     * Kept so onResume can stop the previous run before it starts a new one.
     */
    private LearnTask learnTask;
    private String cid;
    /**
     * Null until the first LearnTask finishes; reassigned on every reload.
     */
    private Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_main_0);

        left = (LinearLayout) findViewById(R.id.page_main_left);
        right = (LinearLayout) findViewById(R.id.page_main_right);
        learn_day = (TextView) findViewById(R.id.page_main_learn_day);
        learn_progress = (CircleProgressView) findViewById(R.id.page_main_learn_progress);
        all_words = findViewById(R.id.page_main_all_words);

        findViewById(R.id.page_main_menu).setOnClickListener(this);
        findViewById(R.id.page_main_start).setOnClickListener(this);
        // The review count and all-words views get their listeners later, in setBook, because they
        // depend on the loaded book.
        learn_progress.setOnClickListener(this);

        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_main_menu) {
            showLearnSettingDialog(0);

        } else if (id == R.id.page_main_start) {
            // book is set only by setBook after LearnTask finishes (null before). A max of 0
            // means the course has no words loaded, so a download is offered instead.
            if (book != null && book.getMax() > 0) {
                // Resets two static counters on LearnBaseActivity before a new study session
                // starts.
                LearnBaseActivity.CLICK_NEXT_GROUP = 0;
                LearnBaseActivity.CLICK_TEST = 0;
                // Mode 0 opens ExploreActivity and mode 1 opens BrowseActivity; any other value
                // opens the settings dialog instead.
                int mode = SpSet.get().getSelectMode();
                if (mode <= 1) {
                    Intent intent;
                    Properties properties = new Properties();
                    if (mode == 0) {
                        properties.setProperty("mode", "explore");
                        intent = getIntent(LearnActivity.this, ExploreActivity.class);
                    } else {
                        properties.setProperty("mode", "browse");
                        intent = getIntent(LearnActivity.this, BrowseActivity.class);
                    }
                    // Records a start_study event whose mode property is explore or browse.
                    setProperties("start_study", properties);
                    intent.putExtra("uid", book.getUid());
                    intent.putExtra("cid", book.getCid());
                    intent.putExtra("type", "type_study");
                    startActivity(intent);
                } else {
                    showLearnSettingDialog(0);
                }
            } else {
                // Only a cid made entirely of digits gets the download offer, for example "12" but
                // not "a12"; every other case only shows a toast.
                if (book != null && book.getCid().matches("\\d+")) {
                    Intent intent = new Intent(this, DownloadAlertDialogActivity.class);
                    intent.putExtra("title", "下载提示");
                    intent.putExtra("message", "你当前课程还没有下载数据包,请问是否马上下载?");
                    startActivityForResult(intent, RequestCode.DOWNLOAD_ALERT_DIALOG);
                } else {
                    Util.toast(this, "该课程暂无数据");
                }
            }

        } else if (id == R.id.page_main_all_words) {
            // The tag is the Book that setBook stored on this view, and the listener is attached
            // at the same time.
            Book tag = (Book) v.getTag();
            goWordsActivity(tag, 0);

        } else if (id == R.id.page_main_learn_progress) {
            if (book != null) {
                long time = book.getCompleteTime();
                // A completeTime of 0 means no plan is set yet, so the picker opens at the current
                // time.
                if (time == 0L) {
                    time = System.currentTimeMillis();
                }

                Intent intent = new Intent(this, DatePickerDialogActivity.class);
                intent.putExtra("title", "新计划");
                intent.putExtra("millis", time);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, RequestCode.DATE_PICKER);
            }

        } else if (id == R.id.page_main_review_number) {
            // Opens the same word list as the all-words view, but with index 4 instead of 0.
            goWordsActivity(book, 4);
        }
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

    /**
     * A null book throws inside the try, and the catch turns that into a toast instead of a crash.
     */
    public void goWordsActivity(Book book, int index) {
        try {
            Intent intent = new Intent(LearnActivity.this, WordsActivity.class);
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
        if (requestCode == RequestCode.DOWNLOAD_ALERT_DIALOG && resultCode == ResultCode.DOWNLOAD_ALERT_DIALOG) {// 下载提示
            // Opens the course download dialog only when the alert returned download=true; the
            // request code 21 is not handled in this method.
            boolean download = data.getBooleanExtra("download", false);
            if (download) {
                Intent intent = new Intent(this, CourseDialogActivity.class);
                intent.putExtra("cid", new String[]{book.getCid()});
                startActivityForResult(intent, 21);
            }
        } else if (requestCode == RequestCode.DATE_PICKER && resultCode == ResultCode.DATE_PICKER) {
            long millis = data.getLongExtra("millis", System.currentTimeMillis());
            // Dates earlier than now are rejected; later dates are capped at 999 days after the
            // start of today.
            if (millis >= System.currentTimeMillis()) {// 制定计划时限制最大值不能超过999天
                // 999 × 86,400,000 = 86,313,600,000 ms is added to today's start, so a pick 1,200
                // days out is stored as this cap.
                long maxMillis = DateUtil.getTodayCalendar().getTimeInMillis() + 999 * 86400000L;
                if (book != null) {
                    if (millis < maxMillis) {
                        book.setCompleteTime(millis);
                    } else {
                        book.setCompleteTime(maxMillis);
                        toast("最大值设置为999天");
                    }
                    // Saves the new deadline and then calls onResume, which reloads through
                    // LearnTask so the remaining days and daily target are recomputed.
                    DBBookStatus.getInstance().addOrUpdate(book);
                    onResume();
                }
            } else {
                Util.toast(this, "设置时间不能低于当前时间");
            }
        } else if (requestCode == RequestCode.RENAME_BOOK_DIALOG && resultCode == ResultCode.RENAME_BOOK_DIALOG) {// 修改标题
            // The book is saved again and the page reloaded, so the new title reaches the action
            // bar through setBook.
            book.setTitle(StringUtil.getString(data.getStringExtra("title")));
            DBBookStatus.getInstance().addOrUpdate(book);
            onResume();
        }
    }

    /**
     * Builds the learn-mode settings dialog. Both groups share one settings list, so a change in
     * either group writes the same three keys.
     */
    private Dialog getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.page_main_learn_setting);

        // LinkedHashMap keeps the group order as inserted, explore first and browse second.
        Map<String, List<Setting>> map = new LinkedHashMap<>();
        List<Setting> settings = new ArrayList<>();
        settings.add(new Setting("图片", "picture_mode", SpSet.get().getPictureMode()));
        settings.add(new Setting("单词自动发音", "auto_pronunciate", SpSet.get().getAutoPronunciate()));
        settings.add(new Setting("每组单词数", "word_number", SpSet.get().getWordNumber()));

        map.put("探索模式", settings);
        map.put("浏览模式", settings);

        View inflate = getLayoutInflater().inflate(R.layout.page_learn_26, null);
        // Stored in the field because the expand listener below reads it to collapse the other
        // groups.
        setting = (ExpandableListView) inflate.findViewById(R.id.page_learn_setting);
        learnModeSettingAdapter = new LearnModeSettingAdapter(this, map);
        learnModeSettingAdapter.setOnSettingListener(this);
        setting.setAdapter(learnModeSettingAdapter);
        // 只保持一个分组展开
        setting.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps one group open at a time: expanding group 1 collapses group 0, and the
                // reverse.
                for (int i = 0; i < learnModeSettingAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        setting.collapseGroup(i);
                    }
                }
            }
        });
        builder.setView(inflate);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the previous task to stopTask (it is null on the first resume) so that only the
        // new task feeds setBook.
        stopTask(learnTask);
        learnTask = new LearnTask();
        learnTask.execute(uid, cid);
    }

    /**
     * Counts whole elapsed days, rounded down: 36 hours ago gives 1. A time of zero or below gives
     * 0.
     */
    private int getLearnDay(long time) {
        if (time > 0) {
            return (int) ((System.currentTimeMillis() - time) / (24 * 3600 * 1000L));
        } else {
            return 0;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one overflow entry, always shown in the action bar, that holds three items in the
        // order add word, rename, reset.
        SubMenu menuItems = menu.addSubMenu("菜单");
        MenuItem item = menuItems.getItem();
        item.setIcon(R.drawable.page_main_menu_0);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        menuItems.add(0, R.id.page_words_add_word, 0, R.string.page_words_add_word);
        menuItems.add(0, R.id.page_learn_modify_title, 1, R.string.page_learn_modify_title);
        menuItems.add(0, R.id.page_words_reset, 2, R.string.page_words_reset);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.page_words_reset) {
            // Passing this as the listener means the user's answer arrives in onAlertDialogResult.
            showAlertDialog("警告", "清空学习记录,不仅清空当前课程的学习记录,而且会影响个人词汇量,如需继续操作,请点击\"确认\"", this);
        } else if (id == R.id.page_words_add_word) {
            Intent intent = getIntent(LearnActivity.this, AddWordActivity.class);
            intent.putExtra("cid", cid);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 15 has no branch in onActivityResult here.
            startActivityForResult(intent, 15);
        } else if (id == R.id.page_learn_modify_title && book != null) {
            Intent intent = getIntent(LearnActivity.this, BookRenameDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("title", book.getTitle());
            startActivityForResult(intent, RequestCode.RENAME_BOOK_DIALOG);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rounds the remaining time up to whole days: 1.5 days (129,600,000 ms) gives 2, and exactly 2
     * days gives 2. A past deadline, or a completeTime of 0, gives 0.
     */
    private int getRemainDay(long time) {
        long distance = time - System.currentTimeMillis();
        if (distance > 0) {
            // 不足一天按一天计算
            return (distance % 86400000L == 0) ? (int) (distance / 86400000L) : (int) (distance / 86400000L) + 1;
        } else {
            return 0;
        }
    }

    /**
     * Uses integer division, so 300 words over 7 days gives 42. A day count of 0 throws
     * ArithmeticException, which is caught and returns 0.
     */
    public int getTodayTarget(int vocabulary, int day) {
        int todayTarget = 0;
        try {
            todayTarget = vocabulary / day;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayTarget;
    }

    /**
     * Redraws the whole dashboard from the loaded book and keeps the book for later clicks and
     * dialog results.
     */
    private void setBook(Book book) {
        this.book = book;

        View left_view;
        View right_view;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A course with max 0 gives NaN or Infinity here. Every comparison below is then false, so
        // the page_main_3/4 layouts are used; NaN gets the first drawable branch through isNaN.
        float rate = book.getProgress() * 1.0f / book.getMax();
        // Progress 30 of 100 gives a rate of 0.3, which selects layouts 1 and 2; 60 of 100 selects
        // layouts 3 and 4.
        if (rate <= 0.5f) {
            left_view = getLayoutInflater().inflate(R.layout.page_main_1, null);
            right_view = getLayoutInflater().inflate(R.layout.page_main_2, null);
        } else {
            left_view = getLayoutInflater().inflate(R.layout.page_main_3, null);
            right_view = getLayoutInflater().inflate(R.layout.page_main_4, null);
        }
        review_number = (TextView) left_view.findViewById(R.id.page_main_review_number);
        remain_day = (TextView) left_view.findViewById(R.id.page_main_remain_day);
        today_number = (TextView) right_view.findViewById(R.id.page_main_today_number);
        progress_text = (TextView) right_view.findViewById(R.id.page_main_progress_text);

        // Clearing both containers first keeps exactly one inflated panel in each after a reload.
        if (left.getChildCount() > 0) {
            left.removeAllViews();
        }
        if (right.getChildCount() > 0) {
            right.removeAllViews();
        }
        left.addView(left_view, params);
        right.addView(right_view, params);

        // Four bands of progress pick the underline drawables. For example, 0.3 falls in the
        // second band: red_line_0 and green_line_1.
        if (rate <= 0.25f || Float.isNaN(rate)) {
            remain_day.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_red_line_0));
            progress_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_green_line_0));
        } else if (rate <= 0.50f) {
            remain_day.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_red_line_0));
            progress_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_green_line_1));
        } else if (rate <= 0.75f) {
            remain_day.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_red_line_1));
            progress_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_green_line_0));
        } else {
            remain_day.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_red_line_1));
            progress_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.page_main_green_line_1));
        }

        remain_day.setText(String.valueOf(getRemainDay(book.getCompleteTime())) + "天");
        learn_progress.setMax(book.getMax());
        learn_progress.setProgress(book.getProgress());
        progress_text.setText(book.getProgress() + "/" + book.getMax());
        review_number.setText(String.valueOf(book.getReviewCount()));
        // Example: max 500, progress 200 and 10 days left give a target of 30; with 12 words
        // counted today, 18 are shown, and with 40 counted the value is clamped to 0.
        int totalTodayNumber = getTodayTarget(book.getMax() - book.getProgress(), getRemainDay(book.getCompleteTime()));
        // Counts from the start of today up to the start of tomorrow, as returned by DateUtil.
        int sq = DBWordStatus.getInstance().getCountWithTime(book.getUid(), book.getCid(), DateUtil.getTodayCalendar().getTimeInMillis(), DateUtil.getTomorrowCalendar().getTimeInMillis());
        int today = Math.max(0, totalTodayNumber - sq);
        today_number.setText(String.valueOf(today));

        all_words.setTag(book);
        all_words.setOnClickListener(this);
        // Uses lastTime, which LearnTask stamps with the current time when it is 0, so a first
        // visit shows 0 days.
        learn_day.setText(String.valueOf(getLearnDay(book.getLastTime())));
        review_number.setOnClickListener(this);
        learn_progress.setVisibility(View.VISIBLE);
        setActionBarTitle(StringUtil.getString(book.getTitle()));
    }

    @Override
    public void onAlertDialogResult(boolean which, Intent data) {
        // Only a confirm answer starts the reset, using the same uid and cid as the page load.
        if (which) {
            new ResetTask().execute(uid, cid);
        }
    }

    /**
     * Loads the book off the UI thread while the progress bar is shown; onPostExecute hands it to
     * setBook.
     */
    private class LearnTask extends AsyncTask<String, Void, Book> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Book doInBackground(String... params) {
            String uid = params[0];
            String cid = params[1];
            // Refreshes the stored book status first, then reads the record back, so the returned
            // Book reflects that update.
            DBBookStatus.getInstance().updateBookStatus(uid, cid);
            Book book = DBBookStatus.getInstance().getBook(uid, cid);
            // Gives a book with no lastTime a timestamp and saves it, so the learn-day count has a
            // starting point.
            if (book.getLastTime() == 0) {
                book.setLastTime(System.currentTimeMillis());
                DBBookStatus.getInstance().addOrUpdate(book);
            }
            // The review count is put on the returned object only and is not saved here.
            book.setReviewCount(DBWordStatus.getInstance().getReviewNumber(uid, cid));
            return book;
        }

        @Override
        protected void onPostExecute(Book book) {
            super.onPostExecute(book);
            // Runs on the UI thread, so setBook can inflate and replace views.
            setBook(book);
            dismissProgressBar();
        }
    }

    /**
     * Uses the shared reset task and reloads the page when the reset reports success.
     */
    private class ResetTask extends com.selvira.zz.task.ResetTask {

        public ResetTask() {
            super(LearnActivity.this);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                onResume();
            }
        }
    }
}
