/*
 * Shows the offline audio page, whose download button opens a web address through
 * DialogUtils.openUrl. handleMessage, the Handler callback, updates a progress dialog: message 1
 * carries current value, maximum and title, and messages 4 and 3 set a completion or failure title
 * and close it.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.selvira.zz.R;
import com.selvira.zz.util.DialogUtils;

public class DownloadActivity extends BaseActivity implements Callback, OnClickListener {
  private String[] downloadUrls = new String[3];

  private Intent intent;
  private boolean withAudio;
  private Handler handler;
  private ProgressDialog progressDialog;


  @Override
  public boolean handleMessage(Message message) {
    if (message.what == 1) {
      // obj[0] is the progress, obj[1] the maximum and obj[2] the title; the maximum is set before
      // the progress.
      Object[] obj = (Object[]) message.obj;
      progressDialog.setMax((Integer) obj[1]);
      progressDialog.setProgress((Integer) obj[0]);
      progressDialog.setTitle((String) obj[2]);
    } else if (message.what == 4) {
      progressDialog.setTitle("解压完成");
      progressDialog.dismiss();
    } else if (message.what == 3) {
      progressDialog.setTitle("解压失败");
      progressDialog.dismiss();
    }
    return false;
  }


  @Override
  public void onClick(View v) {
    DialogUtils.openUrl(this, "http://www.download.example/dl.html");
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    intent = this.getIntent();
    // Defaults to true when the extra is absent.
    withAudio = intent.getBooleanExtra("download_audio", true);
    setContentView(R.layout.page_outline_audio);
    handler = new Handler(this);
    this.findViewById(R.id.download).setOnClickListener(this);
  }
}
