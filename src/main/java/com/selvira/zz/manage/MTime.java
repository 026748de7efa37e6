/*
 * Runs a one-second tick counter on a background thread and reports each count to a CallBack on
 * the UI thread. With desc set it counts down from the end value to 0; otherwise it counts up from
 * 0 to the end value. Before counting, it can wait for an attached ScrollLayout to finish
 * scrolling, giving up after 1.5 seconds. Cancelling is cooperative: setCancel(true) sets a flag
 * that the loop checks before and after each sleep. The flag is also handed to updateUi and
 * postExecute, so the callback can tell a finished run from a stopped one.
 */
package com.selvira.zz.manage;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.selvira.zz.widget.ScrollLayout;

public class MTime extends AsyncTask<Void, Integer, Void> {
	/**
	 * Number of one-second ticks. For example, with desc false and endTime 3 the published values
	 * are 0, 1, 2 and 3, taking about three seconds.
	 */
	private int endTime=0;//执行的次数
	private CallBack callBack=null;
	private boolean desc=false;//true 代表时间递减 false代表累加
	private boolean cancel=false;//是否有被调用取消操作
	private ScrollLayout scrollLayout=null;//是否在滚动中
	private View view=null;
	private boolean isHearing=false;
	public MTime(CallBack callBack,int end,boolean desc){
		this.callBack=callBack;
		this.endTime=end;
		this.desc=desc;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(callBack!=null) callBack.preExecute(view);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(callBack!=null) callBack.postExecute(view,cancel);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(callBack!=null) callBack.updateUi(view,cancel,values[0]);
	}
	@Override
	protected Void doInBackground(Void... args) {
		if(!cancel){//是否被取消
			// The wait polls isFinished in a loop and checks cancel on each pass, so a cancel
			// during the wait returns before any progress is published.
			if(scrollLayout!=null){//等待滚动结束, 且等待超过1.5 s就跳出
	    		long t3=System.currentTimeMillis();
	    		while(true){
	    			if(cancel) return null;
	    			if(scrollLayout.isFinished()||System.currentTimeMillis()-t3>=1500){
	    				break;
	    			}
	    		}
	    	}
			if(desc){//时间递减
				int m=endTime;
				// The start value is published before the first sleep, so the callback sees 5 at
				// once, then 4 a second later, down to 0. An endTime of 0 or less publishes only
				// the start value.
				this.publishProgress(m);//初始值
				if(!cancel){//如果没有被取消执行
					while(m>0) {
						if(cancel) break;//如果设置为取消状态跳出while
						SystemClock.sleep(1000);
						// Checking again after the sleep stops a cancel that arrived during that
						// second from publishing one more value.
						if(cancel) break;//如果设置为取消状态跳出while
						
						m--;//自减1
						this.publishProgress(m);
					}
				}
			}else{//时间自增
				int m=0;
				this.publishProgress(m);//初始值
				if(!cancel){//如果没有被取消执行
					while(m<endTime) {
						if(cancel) break;//如果设置为取消状态跳出while
						SystemClock.sleep(1000);
						if(cancel) break;//如果设置为取消状态跳出while
						
						m++;//自增1
						this.publishProgress(m);
					}
				}
			}
		}
		return null;
	}

	/**
	 * AsyncTask runs these hooks on the UI thread, each receiving the view set through setV.
	 */
	public interface CallBack{
		void preExecute(View view);
		void postExecute(View view,boolean cancel);
		void updateUi(View view,boolean cancel,int time);
	}


	

	public View getV() {
		return view;
	}

	public void setV(View view) {
		this.view = view;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public ScrollLayout getSl() {
		return scrollLayout;
	}

	public void setSl(ScrollLayout scrollLayout) {
		this.scrollLayout = scrollLayout;
	}



	public boolean isHearing() {
		return isHearing;
	}



	public void setHearing(boolean isHearing) {
		this.isHearing = isHearing;
	}
}
