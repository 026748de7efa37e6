/*
 * Clears the current course's records on the server. It shows a progress dialog, sends one reset
 * message built from a uid and a cid, and then toasts whether the server reported success.
 */
package com.selvira.zz.task;

import android.content.Context;

import com.selvira.zz.bean.Entity;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageResetWord;
import com.selvira.zz.util.Util;

public class ResetTask extends ProgressDialogAsyncTask<String, Void, Boolean> {
	
	private Context context;
	
	public ResetTask(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		show("提示","正在清空当前课程记录,请稍等...");
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// Stays false if building, sending or parsing fails, so any error is reported as failure.
		boolean result=false;
		try
		{
			MessageResetWord message=new MessageResetWord();
			// Expects params[0] as the uid and params[1] as the cid.
			message.setUid(params[0]);
			message.setCid(params[1]);
			
			Entity entity=Util.requestMessage(new MessageBase[]{message});
			String data=Util.getStreamString(entity.getInputStream());
			result=message.result(data);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		dismiss();
		if(result)
			Util.toast(context, "清空记录成功");
		else
			Util.toast(context, "清空记录失败");
			
	}

}
