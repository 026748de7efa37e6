/*
 * Base for activities shown as pop-up dialogs. onCreate inflates a shared frame with a title, a
 * content slot and confirm and cancel buttons, then asks the subclass for its content through
 * contentView. Clicks on the buttons go to the subclass's confirm and cancel. Subclasses adjust
 * the frame through the protected setters and hide the buttons they don't use. The frame fades in
 * on create and out on destroy, and lifecycle and custom events are reported to StatService.
 */
package com.selvira.zz.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.selvira.zz.R;
import com.selvira.zz.constant.Final;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;

import java.util.Properties;

public abstract class DialogActivity extends FragmentActivity implements View.OnClickListener, Final {

	
	private View parent;
	private TextView title;
	private LinearLayout content;
	private TextView confirm;
	private TextView cancel;
	
	protected String uid;
	protected String cid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uid = MDataBase.UID;
		setContentView(R.layout.page_dialog);
		
		// All frame views are bound before contentView runs below, so subclasses may call
		// setTitle, setPositiveButton or deleteConfirm from inside contentView. Code in a
		// subclass's onCreate after super.onCreate runs after contentView.
		parent = findViewById(R.id.page_dialog_parent);
		title = (TextView) findViewById(R.id.page_dialog_title);
		content = (LinearLayout) findViewById(R.id.page_dialog_content);
		confirm = (TextView) findViewById(R.id.page_dialog_confirm);
		confirm.setOnClickListener(this);
		cancel = (TextView) findViewById(R.id.page_dialog_cancel);
		cancel.setOnClickListener(this);
		// The outside area is registered too, but onClick matches only the confirm and cancel ids,
		// so a tap outside has no effect here.
		findViewById(R.id.page_dialog_outside).setOnClickListener(this);
		
		// The content fills the width and takes only the height it needs.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		content.addView(contentView(), params);
		
		enterAnimation();
	}

	@Override
	protected void onDestroy() {
		exitAnimation();
		super.onDestroy();
	}
	
	
	protected void setTitle(String title){
		this.title.setText(StringUtil.getString(title));
	}
	
	protected void setPositiveButton(String text){
		confirm.setText(text);
	}
	
	protected void setNegativeButton(String text){
		cancel.setText(text);
	}
	
	public void enterAnimation(){
		Animation enter = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		parent.startAnimation(enter);
	}
	
	public void exitAnimation(){
		Animation enter = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		parent.startAnimation(enter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Read again on every resume, so a value changed while this activity was in the background
		// is picked up.
		uid = MDataBase.UID;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	protected void deleteConfirm(){
		confirm.setVisibility(View.GONE);
	}
	
	protected void deleteCancel(){
		cancel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.page_dialog_confirm)
			confirm();
		else if(id == R.id.page_dialog_cancel)
			cancel();
	}
	
	/**
	 * 内容，弹出层中心部位
	 */
	protected abstract View contentView();
	
	/**
	 * 确认点击
	 */
	protected abstract void confirm();
	
	/**
	 * 取消点击
	 */
	protected abstract void cancel();
	
	public void toast(String msg){
		Util.toast(this, msg);
	}

	public void toast(int id){
		Util.toast(this, id);
	}
	
	/**
	 * Sends a named custom event with the given key-value pairs to StatService.
	 */
	public void setProperties(String dialog, Properties properties){
		StatService.trackCustomKVEvent(this, dialog, properties);
	}
}
