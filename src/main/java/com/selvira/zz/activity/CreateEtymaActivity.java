/*
 * Edits the user's note for one word and submits it to the server. onCreate fills the word, base
 * and text from the launch intent and loads any stored note through EtymaLoader; the text watcher
 * keeps a remaining-character counter against a 200 limit. On submit, onClick checks the length,
 * builds a new DictionaryEntry or updates the stored one, and runs EtymaSubmitTask. On a zero ret,
 * the task saves the note through the loader and returns it to the caller with result code 2026.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.loader.EtymaLoader;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.Request;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.DictionaryEntry;
import com.selvira.zz.vo.UserInfo;
import com.norretro.api.util.ApiChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEtymaActivity extends BaseActivity implements TextWatcher, OnClickListener {
  private TextView wordView, baseView;
  private EditText contentEdit;
  private TextView lengthView;

  private Intent launchIntent;

  DictionaryEntry etyma;
  EtymaLoader etymaLoader;

  @Override
  public void afterTextChanged(Editable s) {
    // Remaining count is 200 minus the length, so 150 typed leaves 50; past the limit it goes
    // negative, and onClick then refuses the text.
    int len = s.length();
    String textString = "笔记字数还可以输入" + (200 - len) + "个字";
    lengthView.setText(textString);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onClick(View v) {
    String content = contentEdit.getText().toString();
    // Accepts 1 to 200 characters; more than 200 gets the over-limit message.
    if (content.length() > 0 && content.length() <= 200) {
      // No stored note was found in onCreate, so one is built from the current user; its fields
      // are set before the request, so after a failed submit etyma stays and a retry only replaces
      // the content.
      if (etyma == null) {
        etyma = new DictionaryEntry();
        AccountManager.getInstance();
        UserInfo userInfo = AccountManager.getUser(MDataBase.UID);
        etyma.setUid(userInfo.getUid());
        etyma.setWord(wordView.getText().toString());
        etyma.setType("1");
        etyma.setCreateTime(System.currentTimeMillis());
        etyma.generateId();
        etyma.setUpdateTime(0L);
        etyma.setContent(content);
        etyma.setSyncTime(0L);
        if (ApiChecker.isNotEmpty(userInfo.getNickname())) {
          etyma.setAuthor(userInfo.getNickname());
        } else {
          // Without a nickname, the author is the part of the email before the at sign.
          etyma.setAuthor(userInfo.getEmail().substring(0, userInfo.getEmail().indexOf("@")));
        }
      } else {
        etyma.setContent(content);
      }
      // Status is set on both paths before the request is sent.
      etyma.setStatus("等待审核");
      EtymaSubmitTask task = new EtymaSubmitTask(this, (byte) 0);
      // Arguments are word, content and type, read by position in buildParams.
      task.execute(new String[] {wordView.getText().toString(), content, "1"});
    } else if (content.length() == 0) {
      DialogUtils.showToast(CreateEtymaActivity.this, "内容不能为空");
    } else {
      DialogUtils.showToast(CreateEtymaActivity.this, "字数超过200个");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_create_etyma);
    wordView = (TextView) findViewById(R.id.word);
    baseView = (TextView) findViewById(R.id.base);
    contentEdit = (EditText) findViewById(R.id.content);
    lengthView = (TextView) findViewById(R.id.content_length);
    findViewById(R.id.complete).setOnClickListener(this);

    launchIntent = getIntent();
    if (launchIntent != null) {
      String word = launchIntent.getStringExtra("word");
      wordView.setText(word);
      String base = launchIntent.getStringExtra("base");
      baseView.setText(base);
      contentEdit.setText(launchIntent.getStringExtra("content"));
      // The counter is set by hand here because the watcher is added only after the text is
      // filled, so this setText triggers no change callback.
      String textString = "笔记字数还可以输入" + (200 - contentEdit.getText().toString().length()) + "个字";
      lengthView.setText(textString);
    }
    contentEdit.addTextChangedListener(this);
    // The loader is keyed by user id and the displayed word, so it must be created after the
    // intent has filled wordView.
    etymaLoader = new EtymaLoader(MDataBase.UID, wordView.getText().toString());
    // May be null, in which case onClick builds a new note.
    etyma = etymaLoader.load();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  /**
   * Submits the note (msg.new.submit.noteorroot) with word, content and type as arguments. On
   * success the note is kept locally and handed back with result code 2026; otherwise the
   * server's reason is shown and the editor stays open.
   */
  static class EtymaSubmitTask extends AsyncTask<String, Void, JSONObject> {
    private static final String SUBMIT = "msg.new.submit.noteorroot";

    private final CreateEtymaActivity activity;
    private ProgressDialog dialog;

    EtymaSubmitTask(CreateEtymaActivity activity, byte unused) {
      this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
      dialog = new ProgressDialog(activity);
      dialog.setTitle("提示");
      dialog.setMessage("正在提交笔记,请稍等...");
      // Not cancelable, so the editor stays blocked until onPostExecute closes the dialog.
      dialog.setCancelable(false);
      dialog.show();
    }

    @Override
    protected JSONObject doInBackground(final String... params) {
      Request request = new Request() {
        @Override
        public String getCommand() {
          return SUBMIT;
        }

        @Override
        public JSONObject buildParams() throws JSONException {
          JSONObject note = new JSONObject();
          note.put("word", params[0]);
          note.put("content", params[1]);
          // Type falls back to 1 when only two arguments are given; the note is nested under the
          // command name as its key.
          note.put("type", params.length > 2 ? params[2] : "1");
          JSONObject json = new JSONObject();
          json.put(SUBMIT, note);
          return json;
        }
      };
      try {
        HttpResponse response = new HttpClient(activity).execute(request);
        // Null comes back for no response, a status other than 200 or any exception, and also when
        // the reply holds no object under the command key.
        if (response != null && response.getStatusCode() == 200) {
          return new JSONObject(response.getText()).optJSONObject(SUBMIT);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      if (result == null) {
        DialogUtils.showToast(activity, "网络异常，请稍后重试");
      } else if (result.optInt("ret", -1) != 0) {
        String msg = result.optString("msg", "");
        DialogUtils.showToast(activity, msg.length() > 0 ? msg : "提交失败");
      } else {
        DictionaryEntry note = activity.etyma;
        if (result.has("id")) {
          // The server's id replaces the one from generateId only when the reply has one; the
          // update time falls back to the current time.
          note.setId(result.optString("id"));
        }
        note.setUpdateTime(result.optLong("time", System.currentTimeMillis()));
        activity.etymaLoader.saveCurrentNote(note);
        Intent data = new Intent();
        data.putExtra("note", note);
        // Result code 2026 with the note extra tells the caller the submit succeeded.
        activity.setResult(2026, data);
        activity.finish();
      }
    }
  }
}
