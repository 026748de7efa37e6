/*
 * Looks up prefix, suffix and root entries for one word on a worker thread and posts the formatted
 * result to a TextView through a Handler. initHandler must run first so the worker has a handler
 * to post to; its Handler is created on the calling thread's Looper and routes messages back to
 * handleMessage. Message 0 shows the progress dialog while the affix table is filled for the first
 * time, and message 1 carries the final text. recycle drops the handler, dialog and word, after
 * which a finishing run posts nothing.
 */
package com.selvira.zz.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.db.DBPaptFive;
import com.norretro.api.util.PaptFiveDataUtil;
import com.norretro.api.util.StrUtil;
import com.norretro.api.vo.VoPaptFive;

import java.util.List;

public class PaptFiveUtil implements Runnable, Handler.Callback {

	
	private List<VoPaptFive> list = null;
	private String word = null;
	private TextView paptFiveText = null;
	private ProgressDialog dialog = null;
	private boolean running = false;
	private Handler handler = null;
	
	public PaptFiveUtil(String word) {
		this.word = word;
	}
	
	public PaptFiveUtil() {
		this(null);
	}
	
	public List<VoPaptFive> getPrefixs(){
		return PaptFiveDataUtil.get(MyApplication.MYAPPLICATION).getPrefixs(list);
	}
	
	public List<VoPaptFive> getSuffix(){
		return PaptFiveDataUtil.get(MyApplication.MYAPPLICATION).getSuffix(list);
	}
	
	public List<VoPaptFive> getEtyma(){
		return PaptFiveDataUtil.get(MyApplication.MYAPPLICATION).getEtyma(list);
	}
	
	/**
	 * Dismisses a still-visible dialog so it is not left on screen after the owner goes away.
	 */
	public void recycle(){
		if(list != null){
			list.clear();
			list = null;
		}
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = null;
		}
		handler = null;
		word = null;
	}
	
	@Override
	public void run() {
		running = true;
		StringBuffer result = new StringBuffer();
		if(MyApplication.MYAPPLICATION != null){
			DBPaptFive tpf = DBPaptFive.getInstance();
			// The table is filled only when missing; the dialog is shown before the blocking
			// addALL so the user sees progress.
			if(tpf.isExist() == false){
				// Copying the field into a local keeps a concurrent recycle from nulling it
				// between the check and the send.
				Handler h = handler;
				if(h != null){
					h.sendEmptyMessage(0);
				}
				tpf.addALL();
			}
			// Types 1, 2 and 3 are labelled prefix, suffix and root; an entry whose en is -1
			// counts as no match.
			VoPaptFive vpfsFive = tpf.getPrefix(word, 1);
			if(vpfsFive != null && "-1".equals(vpfsFive.getEn()) == false){
				// The header is added before the first match only, and later matches are separated
				// by newlines.
				if(result.length() <= 0){
					result.append("【词缀词根】").append('\n');
				}
				result.append("前缀").append(vpfsFive.getEn()).append(":  ").append(vpfsFive.getCn());
			}
			vpfsFive = tpf.getPrefix(word, 2);
			if(vpfsFive != null && "-1".equals(vpfsFive.getEn()) == false){
				if(result.length() <= 0){
					result.append("【词缀词根】").append('\n');
				} else {
					result.append('\n');
				}
				result.append("后缀").append(vpfsFive.getEn()).append(":  ").append(vpfsFive.getCn());
			}
			vpfsFive = tpf.getPrefix(word, 3);
			if(vpfsFive != null && "-1".equals(vpfsFive.getEn()) == false){
				if(result.length() <= 0){
					result.append("【词缀词根】").append('\n');
				} else {
					result.append('\n');
				}
				result.append("词根").append(vpfsFive.getEn()).append(":  ").append(vpfsFive.getCn());
			}
			// When the application instance is null this is skipped, the result stays empty and
			// the view is hidden on delivery.
			if(result.length() <= 0){
				result.append("该词无词缀词根");
			}
		}
		Handler h = handler;
		if(h != null){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result.toString();
			h.sendMessage(msg);
		}

		running = false;
	}

	public boolean isRunning(){
		return running;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 0){
			if(dialog != null && dialog.isShowing() == false){
				dialog.show();
			}
		} else if(1 == msg.what){
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(paptFiveText != null && msg.obj instanceof String){
				String text = (String)msg.obj;
				if(StrUtil.isBlank(text)){
					this.paptFiveText.setVisibility(View.GONE);
				} else {
					this.paptFiveText.setText(text);
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}


	public Handler getHandler() {
		return handler;
	}

	public Handler initHandler(Handler handler, ProgressDialog dialog) {
		this.handler = new Handler(this);
		this.dialog = dialog;
		return this.handler;
	}

	public TextView getPaptFiveText() {
		return paptFiveText;
	}

	public void setPaptFiveText(TextView paptFiveText) {
		this.paptFiveText = paptFiveText;
	}
}
