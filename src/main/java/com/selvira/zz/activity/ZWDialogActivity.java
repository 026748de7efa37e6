/*
 * Reusable two-button dialog screen set up from intent extras that returns the user's choice as
 * its result code. title and text replace the layout's texts when given. btn1 and btn2 label the
 * buttons and make their rows visible when non-empty. action1 and action2 set the codes the
 * buttons return, 2017 and 2018 by default, and Back returns 2001. Each exit finishes with a
 * fade-out animation.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;

public class ZWDialogActivity extends BaseActivity {
	
	private TextView tvTitle = null;
	private TextView tvContent = null;
	
	private LinearLayout llButton1 = null;
	private LinearLayout llButton2 = null;
	
	private Button btButton1 = null;
	private Button btButton2 = null;
	
	/**
	 * Defaults that stay in effect when there is no intent or no action extras.
	 */
	int action1Code = 2017;
	int action2Code = 2018;
	
	/**
	 * 对话框按钮的点击处理
	 */
	private View.OnClickListener buttonListener = new DialogClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zwdialog);
		
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvContent = (TextView)findViewById(R.id.tv_content);
		
		btButton1 = (Button)findViewById(R.id.bt_button1);
		btButton1.setOnClickListener(buttonListener);
		btButton2 = (Button)findViewById(R.id.bt_button2);
		btButton2.setOnClickListener(buttonListener);
		
		llButton1 = (LinearLayout)findViewById(R.id.ll_button1);
		llButton2 = (LinearLayout)findViewById(R.id.ll_button2);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("title");
			String text = intent.getStringExtra("text");

			String strBt1 = intent.getStringExtra("btn1");
			String strBt2 = intent.getStringExtra("btn2");
			
			action1Code = intent.getIntExtra("action1", 2017);
			action2Code = intent.getIntExtra("action2", 2018);
			
			if (title != null) {
				tvTitle.setText(title);
			}
			if (text != null) {
				tvContent.setText(text);
			}

			// An empty or missing label leaves the row at its layout visibility.
			if (!TextUtils.isEmpty(strBt1)) {
				btButton1.setText(strBt1);
				llButton1.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(strBt2)) {
				btButton2.setText(strBt2);
				llButton2.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed here with result 2001; all other keys get the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.setResult(2001);
			this.finish();
			overridePendingTransition(0, R.anim.fade_out);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Each button closes the dialog and hands its action code back as the result code.
	 */
	static class DialogClickListener implements View.OnClickListener {
		private final ZWDialogActivity activity;

		DialogClickListener(ZWDialogActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The code is set before finish so the caller receives it as the result.
			if (v.getId() == R.id.bt_button1) {
				activity.setResult(activity.action1Code);
			} else if (v.getId() == R.id.bt_button2) {
				activity.setResult(activity.action2Code);
			}
			activity.finish();
			// Called after finish to replace the default exit animation with fade_out.
			activity.overridePendingTransition(0, R.anim.fade_out);
		}
	}
}
