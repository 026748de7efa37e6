/*
 * Shows the words of the word book passed in the launch intent as a scrolling list, with a search
 * filter and a button that jumps back to the top. loadWords shows a progress dialog and hands a
 * LoadCallback to TaskExecutor. The callback reads searchKeyword, loads through WordDownloader and
 * posts the result to handler, whose handleMessage runs on the main thread, fills the list and
 * restores the saved row. ScrollListener keeps scrollPosition current. onBackPressed either clears
 * an active search and reloads, or saves that row under the course and book before leaving.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.logic.WordDownloader;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBook;
import com.norretro.api.util.ApiChecker;

import java.io.File;
import java.util.List;

public class BrowseWordActivity extends BaseActivity implements Callback, OnClickListener {
  private ListView wordList;
  private FrameLayout backButton;
  private TextView countView;
  private TextView searchButton;
  private ProgressDialog loadingDialog;

  private WordDownloader wordLoader;

  String bookName;
  String courseId;
  TextView topButton;
  Handler handler;
  private List words;
  private WordBook book;

  /**
   * Null or empty means no filter; it is set by SearchClickListener, emptied by onBackPressed, and
   * read by LoadCallback on the worker thread.
   */
  String searchKeyword = null;

  /**
   * The row is saved on back only while this is 0.
   */
  int mode = 0;

  /**
   * First visible row, updated on every scroll event and reapplied in onResume.
   */
  int scrollPosition = 0;

  /**
   * Needs handler and wordLoader, so onCreate creates both before its first call. Each call
   * replaces loadingDialog with a new cancelable dialog; cancelling it only hides the dialog, and
   * the load still finishes and fills the list.
   */
  final void loadWords() {
    ProgressDialog dialog = new ProgressDialog(this);
    dialog.setTitle("提示");
    dialog.setMessage("正在加载,请稍等...");
    dialog.setCancelable(true);
    loadingDialog = dialog;
    loadingDialog.show();
    TaskExecutor.getInstance();
    TaskExecutor.submit(new LoadCallback(this));
  }

  /**
   * Called for every message outcome, so the dialog from loadWords closes whether the load worked
   * or not.
   */
  private void dismissLoading() {
    if (loadingDialog != null) {
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
        loadingDialog = null;
      }
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Message 2 carries an error text from LoadCallback, shown as a toast.
    if (msg.what == 2) {
      dismissLoading();
      DialogUtils.showToast(BrowseWordActivity.this, (String) msg.obj);
    } else if (msg.what == 3) {
      dismissLoading();
    } else if (msg.what == 1) {
      dismissLoading();
      // Message 1 carries the loaded list; the header shows its size, so 120 words puts 120 in the
      // parentheses.
      words = (List) msg.obj;
      countView.setText("单词浏览(" + String.valueOf(words.size()) + ")");
      WordListAdapter adapter = new WordListAdapter(this, words);
      wordList.setAdapter(adapter);
      String path = DialogUtils.getPositionPath(courseId, bookName, "所有单词");
      File jsonPathFile = new File(path);
      // Restores the row saved for this course and book; a saved row past the end, such as 80 when
      // a search left 30 words, falls back to the top.
      int s = DialogUtils.getPosition(courseId, bookName, "所有单词");
      if (s >= wordList.getAdapter().getCount()) {
        s = 0;
      }
      wordList.setSelection(s);
      // The file at the position path for this course and book is deleted once its row has been
      // applied.
      FileUtil.deleteFile(jsonPathFile.getAbsolutePath());
    }
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads only when the screen started with request code 1009 returns result 2016.
    if (requestCode == 1009 && resultCode == 2016) {
      loadWords();
    }
  }

  @Override
  public void onBackPressed() {
    // Back first leaves an active search: the keyword is emptied and the full list reloaded, and
    // only a second back saves the row and closes.
    if (ApiChecker.isNotEmpty(searchKeyword)) {
      searchKeyword = "";
      this.loadWords();
    } else {
      // A row of 0 is never written.
      if (mode == 0 && scrollPosition > 0) {
        DialogUtils.savePosition(courseId, bookName, scrollPosition, "所有单词");
      }
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View view) {
    int action = view.getId();
    switch (action) {
      case R.id.back: {
        this.onBackPressed();
        break;
      }
      case R.id.search: {
        LayoutInflater inflater = this.getLayoutInflater();
        // The popup layout is inflated fresh on each tap, so the search box starts empty every
        // time.
        LinearLayout searchlayout = (LinearLayout) inflater.inflate(R.layout.popup_search_word, null);
        final EditText searchKeywordEdit = (EditText) searchlayout.findViewById(R.id.enter_word);
        TextView searchDo = (TextView) searchlayout.findViewById(R.id.search_word);
        PopupWindow window = DialogUtils.createPopupWindow(searchlayout);
        searchDo.setOnClickListener(new SearchClickListener(this, window, searchKeywordEdit));
        window.setContentView(searchlayout);
        window.showAsDropDown(view);
        break;
      }
      case R.id.top: {
        wordList.setSelection(0);
        break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_browse_word);
    wordList = (ListView) findViewById(R.id.words);
    backButton = (FrameLayout) findViewById(R.id.back);
    countView = (TextView) findViewById(R.id.number);
    searchButton = (TextView) findViewById(R.id.search);
    topButton = (TextView) findViewById(R.id.top);

    topButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    countView.setOnClickListener(this);

    Intent intent = this.getIntent();
    // The intent must carry a WordBook under vowordbook; its name, together with the user id from
    // MDataBase, forms the key for the saved row.
    book = (WordBook) intent.getSerializableExtra("vowordbook");
    bookName = book.getName();
    courseId = MDataBase.UID;
    // Created on the main thread, so handleMessage runs there and can touch views.
    handler = new Handler(this);
    wordLoader = new WordDownloader(this, book, true);
    wordList.setOnScrollListener(new ScrollListener(this));
    loadWords();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reapplies the last scrolled row when this screen comes back to the front.
    wordList.setSelection(scrollPosition);
  }

  /**
   * Loads the book's words (only those starting with searchKeyword, when one is set) and sends
   * them as message 1, or an error text as message 2.
   */
  static class LoadCallback implements Runnable {
    private final BrowseWordActivity activity;

    LoadCallback(BrowseWordActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      try {
        // Runs on a TaskExecutor thread; any exception from the loader becomes message 2 instead
        // of escaping the thread.
        List result = activity.wordLoader.loadWords(activity.searchKeyword);
        activity.handler.obtainMessage(1, result).sendToTarget();
      } catch (Exception e) {
        e.printStackTrace();
        activity.handler.obtainMessage(2, "加载单词失败").sendToTarget();
      }
    }
  }

  /**
   * One row per word: the word and its meaning.
   */
  static class WordListAdapter extends BaseAdapter {
    private final BrowseWordActivity activity;
    private final List words;

    WordListAdapter(BrowseWordActivity activity, List words) {
      this.activity = activity;
      this.words = words;
    }

    @Override
    public int getCount() {
      // A null list counts as empty.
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
      // Rows are reused when the list passes one back, and both texts are set each time so no
      // stale word remains.
      if (convertView == null) {
        convertView = activity.getLayoutInflater().inflate(R.layout.item_list_word, parent, false);
      }
      VoWord word = (VoWord) getItem(position);
      ((TextView) convertView.findViewById(R.id.list_word)).setText(word.getWord());
      ((TextView) convertView.findViewById(R.id.list_base)).setText(word.getBase());
      return convertView;
    }
  }

  /**
   * Runs the search for the typed text and closes the search popup.
   */
  static class SearchClickListener implements OnClickListener {
    private final BrowseWordActivity activity;
    private final PopupWindow window;
    private final EditText input;

    SearchClickListener(BrowseWordActivity activity, PopupWindow window, EditText input) {
      this.activity = activity;
      this.window = window;
      this.input = input;
    }

    @Override
    public void onClick(View v) {
      String keyword = input.getText().toString().trim();
      // The popup closes before the check, so an empty entry shows a toast and the user must tap
      // search again.
      window.dismiss();
      // Input is trimmed first, so text made only of spaces counts as empty.
      if (keyword.length() == 0) {
        DialogUtils.showToast(activity, "请输入要查找的单词");
        return;
      }
      activity.searchKeyword = keyword;
      activity.loadWords();
    }
  }

  /**
   * Keeps the first visible row, saved on back, and shows the top button while scrolling.
   */
  static class ScrollListener implements AbsListView.OnScrollListener {
    private final BrowseWordActivity activity;

    ScrollListener(BrowseWordActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      // The top button is visible only while the list is moving and hidden once it settles.
      activity.topButton.setVisibility(scrollState == SCROLL_STATE_IDLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      activity.scrollPosition = firstVisibleItem;
    }
  }
}
