package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.selvira.zz.R;
import com.selvira.zz.loader.WordLoader;
import com.selvira.zz.logic.AppConstants;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordEntry;
import com.selvira.zz.widget.OnFooterRefreshListener;
import com.selvira.zz.widget.OnRefreshListener;
import com.selvira.zz.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows English definitions for the word in the "voWord" extra, loaded through pull-to-refresh.
 */
public class EnglishToEnglishActivity extends BaseActivity implements OnClickListener, OnRefreshListener,
                OnFooterRefreshListener {

  private ListView listView;
  WordAdapter adapter;

  @Override
  public void onClick(View view) {
    view.getId();
  }

  VoWord currentWord;
  WordLoader wordLoader;

  List entries;

  String word;

  String definition;

  PullToRefreshView refreshView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_e2e);

    word = "";
    definition = "";

    Intent intent = getIntent();
    if (intent != null) {
      Bundle extra = intent.getExtras();
      if (extra != null) {
        currentWord = (VoWord) extra.getSerializable("voWord");
        word = currentWord.getWord();
        // Keeps only the first line of the trimmed definition, e.g. "a\nb" gives "a". Any extras
        // bundle must contain "voWord".
        definition = currentWord.getDefinition().trim().split("\n")[0];
      }
    }

    wordLoader = new WordLoader(AppConstants.currentUid, word);
    entries = wordLoader.load();
    // With nothing loaded, one placeholder entry built from the word and that first line keeps the
    // list from being empty.
    if (entries == null) {
      entries = new ArrayList();
      WordEntry fakeEntry = new WordEntry();
      fakeEntry.setWord(word);
      fakeEntry.setDefinition(definition);
      entries.add(fakeEntry);
    }

    listView = (ListView) findViewById(R.id.list);
    refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
    refreshView.setOnRefreshListener(this);
    refreshView.setOnFooterRefreshListener(this);
    adapter = new WordAdapter(this);

    listView.setAdapter(adapter);

    // Shows the refresh indicator, then starts the first load directly.
    refreshView.startRefresh();
    PullToRefreshView pullView = refreshView;
    onRefresh();
  }

  private EnglishLoadTask task;

  // ///////////////////PULLVIEW刷新///////////////
  @Override
  public final void onRefresh() {
    // Each refresh starts a new task for the word with argument "1"; the field keeps only the
    // latest task.
    task = new EnglishLoadTask(this);
    task.execute(new String[] {word, "1"});
  }

  @Override
  public final void onFinishRefresh(PullToRefreshView view) {
    refreshView.finishRefresh();
  }

  // ///////////////////PULLVIEW刷新done///////////////

  // ///////////////////BACK////////////////////////
  @Override
  public void onBackPressed() {
    // Returns the word to the caller with result code 2027.
    Intent data = new Intent();
    Bundle extra = new Bundle();
    extra.putSerializable("voWord", currentWord);
    data.putExtras(extra);
    setResult(2027, data);
    super.onBackPressed();
  }

}
