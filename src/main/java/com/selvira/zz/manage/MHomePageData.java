/*
 * Keeps a single shared pool of up to three worker threads, and each thread runs one loading
 * callback tagged with a type string. postData puts work into the first slot that is empty or
 * whose thread has finished. When every slot is busy, it flags and interrupts the thread in slot 0
 * and puts the new work there. checkRunning and stopRunning find threads by type. The DataThreads
 * wrapper reads the running and stop flags held in its DataRunnable.
 */
package com.selvira.zz.manage;

//首页数据缓存记录线程
public class MHomePageData {
	
	private static MHomePageData instance = new MHomePageData();
	
	private MHomePageData(){
		
	}
	
	public static MHomePageData getInstance(){
		return instance;
	}
	
	/**
	 * Fixes the pool size, because the threads array is allocated with exactly this many slots.
	 */
	private final int MAX = 3;
	
	private DataThreads[] threads = new DataThreads[MAX];
	
	//判断当前线程是否正在运行
	public boolean checkRunning(String type){
		// Returns true at the first slot whose thread has this type and still reports running.
		boolean running = false;
		for(int i=0; i<threads.length; i++){
			if(threads[i] != null){
				if(threads[i].checkRunning(type)){
					running = true;
					break;
				}
			}
		}
		return running;
	}
	
	//结束指定的线程
	public void stopRunning(String type){
		// Every matching slot is handled, not only the first. Each one is flagged to stop,
		// interrupted, and then cleared.
		for(int i=0; i<threads.length; i++){
			if(threads[i] != null){
				if(threads[i].checkRunning(type)){
					threads[i].setStop();
					try {
						threads[i].interrupt();
					} catch (Exception e) {
						e.printStackTrace();
					}
					threads[i] = null;
				}
			}
		}
	}
	
	//提交线程到缓存池运行
	public synchronized void postData(String type, LoadDataCallback callback){
		boolean post = false;
		for(int i=0; i<threads.length; i++){
			// A slot counts as free when it is null, when its runnable has cleared running, or
			// when the thread has terminated.
			if(threads[i] == null || !threads[i].isRunning() || Thread.State.TERMINATED == threads[i].getState()){
				threads[i] = null;
				threads[i] = new DataThreads(type, new DataRunnable(callback));
				threads[i].start();
				post = true;
				break;
			}
		}
		// All three slots hold running threads. Stopping only sets a flag and interrupts, so the
		// displaced thread may still finish its callback.
		if(!post){
			threads[0].setStop();
			try {
				threads[0].interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			threads[0] = null;
			threads[0] = new DataThreads(type, new DataRunnable(callback));
			threads[0].start();
		}
	}
	
	//定义缓存加载的线程
	class DataThreads extends Thread{
		
		protected DataRunnable dataRunnable = null;
		
		public DataThreads(String type, DataRunnable dataRunnable){
			super(dataRunnable);
			this.dataRunnable = dataRunnable;
			if(dataRunnable != null){
				dataRunnable.type = type;
			}
		}
		
		public void setStop(){
			if(dataRunnable != null){
				dataRunnable.stop = true;
			}
		}
		
		public boolean isRunning(){
			return dataRunnable != null ? dataRunnable.running : false;
		}
		
		public boolean checkRunning(String type){
			// Needs both a non-null matching type and the running flag, so a finished thread of
			// the same type does not match.
			return dataRunnable != null && dataRunnable.type != null&&dataRunnable.type.equals(type) && dataRunnable.running;
		}
		
	}
	
	//缓存数据方法体
	class DataRunnable implements Runnable{
		
		protected LoadDataCallback callback = null;
		private volatile boolean stop = false;
		private String type = null;
		private volatile boolean running = true;
		
		public DataRunnable(LoadDataCallback callback){
			this.callback = callback;
		}
		@Override
		public void run() {
			// Starts as true, so a freshly started thread counts as running before run() begins.
			running = true;
			if(callback != null){
				// The callback gets the value of stop as read at this moment.
				callback.loadData(stop);
			}
			running = false;
		}
	}
	
	//具体缓存数据实现触发方法
	public interface LoadDataCallback{
		
		public void loadData(boolean stop);
		
	}
	
}
