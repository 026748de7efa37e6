/*
 * Lets a user write a feedback message, keeps unsent text as a per-UID draft through Util, and
 * posts the text as a ReqFeedback through HttpTask. When the response arrives, the outcome is
 * stored in the status view's tag, the feedback panel is swapped for a finish panel and a plane
 * animation starts. onAnimationEnd then reads that tag to report the result and close the page.
 * The ok button is shown only while the text is non-empty.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpTask;
import com.selvira.zz.http.HttpTaskCallBack;
import com.selvira.zz.http.req.ReqFeedback;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.http.rsp.RspHead;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.Util;

/**
 * 会员心愿
 */
public class VipWishActivity extends BaseActivity implements View.OnClickListener, TextWatcher, HttpTaskCallBack, Animation.AnimationListener {

	/**
	 * Runs the delayed UI steps: the 500 ms track reveal in send and the 1500 ms close in
	 * onAnimationEnd.
	 */
	private Handler handler;
	private View ok;
	private EditText content;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.hide();
		handler = new Handler();
		setContentView(R.layout.page_vip_wish);
		ok = findViewById(R.id.page_vip_wish_ok);
		content = (EditText) findViewById(R.id.page_vip_wish_content);
		status = (TextView) findViewById(R.id.page_vip_wish_status);
		ok.setOnClickListener(this);
		content.addTextChangedListener(this);
		findViewById(R.id.page_vip_wish_cancel).setOnClickListener(this);
		ok.setOnClickListener(this);
		// The text listener is already attached, so restoring a draft fires afterTextChanged and
		// the ok button's visibility matches the restored text.
		content.setText(Util.readFeedback(MDataBase.UID));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.page_vip_wish_cancel:
			save();
			finish();
			break;
		case R.id.page_vip_wish_ok:
			content.clearFocus();
			ReqFeedback req = new ReqFeedback();
			// ct and ft get the same label; only fb carries the user's text.
			req.ct = "会员反馈";
			req.fb = content.getText().toString();
			req.ft = "会员反馈";
			// The activity is both context and callback, so the server's answer arrives in
			// onPostExecute.
			new HttpTask(this, this).execute(req);
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			ok.setVisibility(View.VISIBLE);
		} else {
			ok.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The outcome is kept in the status view's tag because onAnimationEnd receives only the
	 * animation and reads the flag from there.
	 */
	private void send(boolean sendStatus) {
		status.setTag(sendStatus);
		findViewById(R.id.page_vip_wish_feedback).setVisibility(View.GONE);
		findViewById(R.id.page_vip_wish_finish).setVisibility(View.VISIBLE);
		View track = findViewById(R.id.page_vip_wish_plane);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.page_vip_wish);
		anim.setAnimationListener(this);
		track.startAnimation(anim);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				findViewById(R.id.page_vip_wish_track).setVisibility(View.VISIBLE);
			}
		}, 500);
	}

	@Override
	public void onPostExecute(RspHandler result) {
		// A head with code 0 counts as success. A non-zero code saves the draft and shows the
		// server's description, or a generic message if it has none. A null result or head shows
		// the generic message without calling save.
		if (result != null && result.getRspHead() != null) {
			RspHead rsp = result.getRspHead();
			if (rsp.getCode() == 0) {
				send(true);
			} else if (rsp.getDesc() != null && rsp.getDesc().length() > 0) {
				save();
				send(false);
				Util.toast(VipWishActivity.this, rsp.getDesc());
			} else {
				save();
				send(false);
				Util.toast(VipWishActivity.this, "网络异常！");
			}
		} else {
			send(false);
			Util.toast(VipWishActivity.this, "网络异常！");
		}
	}

	@Override
	public boolean endDismissDialog() {
		return false;
	}

	@Override
	public void doInBackground(HttpReq... params) {
	}

	@Override
	public void onProgressUpdate(Object... values) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Shows the result, then 1.5 s later clears the stored draft for this UID when the send
		// succeeded and closes the page.
		final boolean tag = (Boolean) status.getTag();
		if (tag) {
			status.setText("发送成功");
		} else {
			status.setText("发送失败");
		}
		status.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (tag) {
					Util.deleteFeedback(MDataBase.UID);
				}
				finish();
			}
		}, 1500);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Saves the draft before the default back handling closes the page.
	 */
	@Override
	public void onBackPressed() {
		save();
		super.onBackPressed();
	}

	/**
	 * Empty text is not written, so leaving with an empty box leaves any draft stored earlier
	 * untouched.
	 */
	private void save() {
		String fb = content.getText().toString();
		if (fb.length() > 0) {
			Util.saveFeedback(MDataBase.UID, fb);
		}
	}
}
