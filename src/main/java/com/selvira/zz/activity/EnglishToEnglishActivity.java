/*
 * Shows English explanations and example sentences for one word passed as the voWord extra.
 * onCreate fills entries from the WordLoader cache. When nothing is cached, it uses a single entry
 * built from the first line of the word's English text. It then starts a header refresh that runs
 * EnglishLoadTask. The task fetches the word detail, turns it into WordEntry rows, refills entries
 * in place and saves them through the loader. WordAdapter reads entries from the activity, so
 * notifyDataSetChanged is enough to show them. Back returns the same VoWord to the caller with
 * result code 2027.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ListView;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.loader.WordLoader;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.Request;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordEntry;
import com.selvira.zz.widget.OnFooterRefreshListener;
import com.selvira.zz.widget.OnRefreshListener;
import com.selvira.zz.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

  /**
   * Shared with WordAdapter and EnglishLoadTask; the task clears and refills this same list, so
   * the adapter keeps pointing at it.
   */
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
        // Only the first line of the trimmed English text is kept, and it is used as a fallback
        // row when nothing is cached.
        definition = currentWord.getEnglishToEnglish().trim().split("\n")[0];
      }
    }

    wordLoader = new WordLoader(MDataBase.UID, word);
    entries = wordLoader.load();
    // With nothing cached, the list still shows one row while the network request runs.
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

    // startRefresh shows the header indicator, onRefresh is then called directly to start the
    // load, and the task's onPostExecute ends the indicator.
    refreshView.startRefresh();
    PullToRefreshView pullView = refreshView;
    onRefresh();
  }

  private EnglishLoadTask task;

  // ///////////////////PULLVIEW刷新///////////////
  @Override
  public final void onRefresh() {
    task = new EnglishLoadTask(this);
    task.execute(new String[] {word, "1"});
  }

  @Override
  public final void onFooterRefresh(PullToRefreshView view) {
    // A footer pull loads nothing more and only ends its indicator.
    refreshView.onFooterRefreshComplete();
  }

  // ///////////////////PULLVIEW刷新done///////////////

  // ///////////////////BACK////////////////////////
  @Override
  public void onBackPressed() {
    // The word goes back unchanged with result code 2027 whenever back is pressed.
    Intent data = new Intent();
    Bundle extra = new Bundle();
    extra.putSerializable("voWord", currentWord);
    data.putExtras(extra);
    setResult(2027, data);
    super.onBackPressed();
  }

  /**
   * One row per English explanation: the word and the text.
   */
  static class WordAdapter extends BaseAdapter {
    private final EnglishToEnglishActivity activity;

    WordAdapter(EnglishToEnglishActivity activity) {
      this.activity = activity;
    }

    @Override
    public int getCount() {
      return activity.entries == null ? 0 : activity.entries.size();
    }

    @Override
    public Object getItem(int position) {
      return activity.entries.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // Recycled rows are reused, and only the word and definition texts are replaced.
        convertView = activity.getLayoutInflater().inflate(R.layout.item_e2e, parent, false);
      }
      WordEntry entry = (WordEntry) getItem(position);
      ((TextView) convertView.findViewById(R.id.e2e_word)).setText(entry.getWord());
      ((TextView) convertView.findViewById(R.id.e2e_definition)).setText(entry.getDefinition());
      return convertView;
    }
  }

  /**
   * Asks the server for the word (msg.word.detail) with the word as first argument, and takes
   * its English explanation text and English example sentences as the entries. The result is
   * cached through the WordLoader; an empty answer keeps what is shown.
   */
  static class EnglishLoadTask extends AsyncTask<String, Void, List> {
    private static final String DETAIL = "msg.word.detail";

    private final EnglishToEnglishActivity activity;

    EnglishLoadTask(EnglishToEnglishActivity activity) {
      this.activity = activity;
    }

    @Override
    protected List doInBackground(final String... params) {
      Request request = new Request() {
        @Override
        public String getCommand() {
          return DETAIL;
        }

        @Override
        public JSONObject buildParams() throws JSONException {
          // Sent as an array under DETAIL holding one object with the word; the answer is read as
          // an array under the same key, one object per word.
          JSONArray words = new JSONArray();
          JSONObject w = new JSONObject();
          w.put("word", params[0]);
          words.put(w);
          JSONObject json = new JSONObject();
          json.put(DETAIL, words);
          return json;
        }
      };
      try {
        HttpResponse response = new HttpClient(activity).execute(request);
        // A missing answer or any status other than 200 yields null, which onPostExecute reports
        // as a network error.
        if (response == null || response.getStatusCode() != 200) {
          return null;
        }
        JSONArray words = new JSONObject(response.getText()).optJSONArray(DETAIL);
        List result = new ArrayList();
        if (words != null) {
          for (int i = 0; i < words.length(); i++) {
            JSONObject w = words.optJSONObject(i);
            if (w == null) {
              continue;
            }
            // htxt is HTML. After it is converted to plain text, each non-blank line becomes one
            // trimmed entry, so lines "to run", blank and "to go" give two rows. A row's word is
            // w, or the requested word when w is absent.
            String text = Html.fromHtml(w.optString("htxt", "")).toString();
            for (String line : text.split("\n")) {
              if (line.trim().length() > 0) {
                WordEntry entry = new WordEntry();
                entry.setWord(w.optString("w", params[0]));
                entry.setDefinition(line.trim());
                result.add(entry);
              }
            }
            // Each example in ex with a non-empty en text adds another row after the explanations.
            JSONArray ex = w.optJSONArray("ex");
            if (ex != null) {
              for (int j = 0; j < ex.length(); j++) {
                JSONObject e = ex.optJSONObject(j);
                if (e != null && e.optString("en", "").length() > 0) {
                  WordEntry entry = new WordEntry();
                  entry.setWord(w.optString("w", params[0]));
                  entry.setDefinition(e.optString("en"));
                  result.add(entry);
                }
              }
            }
          }
        }
        // An answer with no usable lines returns an empty list, not null.
        return result;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(List result) {
      activity.refreshView.onHeaderRefreshComplete();
      // A null result shows a toast, and an empty list leaves the current rows and the cache as
      // they are. Only a non-empty result replaces the rows and is saved.
      if (result == null) {
        Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
      } else if (!result.isEmpty()) {
        activity.entries.clear();
        activity.entries.addAll(result);
        activity.wordLoader.save(result);
        activity.adapter.notifyDataSetChanged();
      }
    }
  }
}
