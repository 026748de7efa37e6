package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.db.AccountManager;
import com.selvira.zz.loader.EtymaLoader;
import com.selvira.zz.logic.AppConstants;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.DictionaryEntry;
import com.selvira.zz.vo.UserInfo;
import com.norretro.api.util.ApiChecker;

/**
 * Note editor for one word: builds a new note or updates the loaded one, then submits it.
 */
public class CreateEtymaActivity extends BaseActivity implements TextWatcher, OnClickListener {
  private TextView wordView, baseView;
  private EditText contentEdit;
  private TextView lengthView;

  private Intent launchIntent;

  DictionaryEntry etyma;
  EtymaLoader etymaLoader;

  @Override
  public void afterTextChanged(Editable s) {
    int len = s.length();
    // Remaining count is 200 minus the length and goes negative past 200, e.g. 205 characters
    // shows -5.
    String textString = "笔记字数还可以输入" + (200 - len) + "个字";
    lengthView.setText(textString);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onClick(View v) {
    String content = contentEdit.getText().toString();
    // Accepts 1 to 199 characters; exactly 200 gets the over-limit message.
    if (content.length() > 0 && content.length() < 200) {
      // With no saved note, a new one is built for the current user with type "1" and the current
      // time as creation time.
      if (etyma == null) {
        etyma = new DictionaryEntry();
        AccountManager.getInstance();
        UserInfo userInfo = AccountManager.getUser(AppConstants.currentUid);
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
          // Without a nickname the author is the part of the email before "@", so the email must
          // contain "@".
          etyma.setAuthor(userInfo.getEmail().substring(0, userInfo.getEmail().indexOf("@")));
        }
      } else {
        etyma.setContent(content);
      }
      etyma.setStatus("等待审核");
      EtymaSubmitTask task = new EtymaSubmitTask(this, (byte) 0);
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
      String textString = "笔记字数还可以输入" + (200 - contentEdit.getText().toString().length()) + "个字";
      lengthView.setText(textString);
    }
    contentEdit.addTextChangedListener(this);
    // Must run after wordView is filled from the intent, because the loader keys on that text.
    etymaLoader = new EtymaLoader(AppConstants.currentUid, wordView.getText().toString());
    etyma = etymaLoader.load();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
