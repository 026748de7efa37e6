/*
 * Manages file downloads keyed by URL, writing each one to its path plus ".tmp" and renaming it
 * when complete, with at most KMAXDOWN running at once and the rest queued in dlList. addReq
 * queues a task and startDown launches it through an HttpTask whose callbacks (ftListener) append
 * received bytes and either request the remaining range, finish the task or reject it. Finishing
 * or rejecting removes the entry, decrements downNum and starts the next queued task. Registered
 * listeners are told of every state change (2 started, 3 connected, 4 receiving, 5 rejected, 6
 * done) and of byte progress.
 */
package com.selvira.zz.http;

import android.content.Context;
import android.text.TextUtils;

import com.selvira.zz.http.req.ReqFile;
import com.selvira.zz.util.FileUtil;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadEng{

	public static final int DLTYPE_UNKNOW = 0;  
	public static final int DLTYPE_COURSE_TXT = 1;  
	public static final int DLTYPE_COURSE_AUD = 2;  
	public static final int DLTYPE_APP = 3;  
	public static final int DLTYPE_VER = 4;  
	
	
	/**
	 * Cap on running downloads: addReq compares it with downNum, and later requests wait in dlList
	 * until a running one ends.
	 */
	private static final int KMAXDOWN = 3;
	List<DownloadEngListener> listenerList = null;	
	private Context context = null;
	/**
	 * Counts tasks started by startDown and not yet finished or rejected; incremented there,
	 * decremented in finish and pause.
	 */
	private int downNum = 0;
	/**
	 * Keyed by URL, so adding the same URL again replaces the earlier entry; entries leave the map
	 * on finish or rejection.
	 */
	private Map<String, Download> dlList = new HashMap<String, Download>();
	/**
	 * Chooses which receive callback does the work: false uses contentReceived, true uses
	 * contentReceivedNotUI, and the other returns without acting.
	 */
	private boolean isRecommend = false;
	public DownloadEng(Context context,boolean isRecommend){
		this.context = context;
		this.isRecommend = isRecommend;
	}
	public DownloadEng(Context context){
		this(context,false);
	}
	
	/**
	 * 添加监听接口,如果要监听则需要实现DownloadEngListener接口
	 * @param listener 监听接口
	 */
	public void addDLListener(DownloadEngListener listener)
	{
		if(listenerList == null){
			listenerList = new ArrayList<DownloadEngListener>();
		}
		listenerList.add(listener);
	}
	/**
	 * 删除监听接口,需要先添加监听接口
	 * @param listener 监听接口
	 */
	public void removeDLListener(DownloadEngListener listener)
	{
		if(listenerList != null){
			for(int i=0;i<listenerList.size();i++){
				if(listenerList.get(i)==listener){
					listenerList.remove(i);
					break;
				}
			}
		}
	}
	
	public void addReq(String url,String path,boolean append,int dltype){
		Download dl = new Download();
		dl.setPath(path+".tmp");
		dl.setUrl(url);
		dl.setAppend(append);
		dl.setDltype(dltype);
		dlList.put(url, dl);
		// A request over the cap keeps req null, which is how nextReq later recognises it as not
		// yet started.
		if(KMAXDOWN>downNum)startDown(dl);
	}
	
	private FileTaskListener ftListener = new FileTaskListener(){
		@Override
		public void connected(HttpReq req) {
			if(req == null || TextUtils.isEmpty(((ReqFile)req).getUrl())){
				return;
			}
			Download dl = dlList.get(((ReqFile)req).getUrl());
			// A rejected task (5) keeps its state; any other known task is marked connected (3).
			if(dl != null && 5 != dl.getState()){
				dl.setState(3);
				if(listenerList != null){
					for(int i=0;i<listenerList.size();i++){
						listenerList.get(i).downloadStateChanged(dl);
					}
				}
			}
		}
		@Override
		public void contentReceived(String url, InputStream is, int fromPos,int filesize) {
			if(!isRecommend){
				Download dl = dlList.get(url);
				if(dl != null){
					// The first chunk moves the task to 4 and notifies once; later chunks skip
					// this because the state is already 4.
					if(5 != dl.getState() && 4 != dl.getState()){
						dl.setState(4);
						if(listenerList != null){
							for(int i=0;i<listenerList.size();i++){
								listenerList.get(i).downloadStateChanged(dl);
							}
						}
					}
					int size = 0;
					if(is != null){
						size = appendFile(dl.getPath(),url,is,fromPos,filesize);
					}
					// No reply, or nothing written to the .tmp file while more is due: the task is
					// rejected (5). Otherwise request the rest. For example, fromPos 0, 400 bytes
					// written and filesize 1000 gives a next request from 400.
					if(is == null || (size == 0 && fromPos < filesize-1)){
						pause(url,false);
					}else if((fromPos+size) >= filesize-1){
						finish(dl);
					}else{
						// The range is requested again only while the task is still in state 4, so
						// a task rejected during the write is not resumed.
						if(4 == dl.getState() && dl != null){//未完成,继续请求剩余部分
							ReqFile req = new ReqFile();
							req.setUrl(dl.getUrl());
							req.setPath(dl.getPath());
							req.fromPos = fromPos+size;
							HttpTask task = new HttpTask(context,this);
							task.execute(req);
						}
					}
				}
			}
		}
		
		
		/**
		 * 同步读取
		 * @param httpTask 
		 * 
		 */
		public void contentReceivedNotUI(HttpTask httpTask,String url, InputStream is, int fromPos,int filesize){
			// Same steps as contentReceived, but the rest of the file is fetched by calling
			// doInBackground on the same task inside this call rather than starting a new
			// HttpTask.
			if(isRecommend){//推荐
				Download dl = dlList.get(url);
				if(dl != null){
					if(5 != dl.getState() && 4 != dl.getState()){
						dl.setState(4);
						if(listenerList != null){
							for(int i=0;i<listenerList.size();i++){
								listenerList.get(i).downloadStateChanged(dl);
							}
						}
					}
					int size = 0;
					if(is != null){
						size = appendFile(dl.getPath(),url,is,fromPos,filesize);
					}
					if(is == null || (size == 0 && fromPos < filesize-1)){
						pause(url,false);
					}else if((fromPos+size) >= filesize-1){
						finish(dl);
					}else{
						if(4 == dl.getState() && dl != null){//未完成,继续请求剩余部分
							ReqFile req = new ReqFile();
							req.setUrl(dl.getUrl());
							req.setPath(dl.getPath());
							req.fromPos = fromPos+size;
							httpTask.doInBackground(req);
						}
					}
					
				}
			}
		};
	};
	
	public void pause(String url,boolean del){
		if(dlList != null){
			Download dl = dlList.get(url);
			// Only a receiving task (4) is rejected; queued, started or connected entries are left
			// as they are. Removing it and decrementing downNum frees a slot that nextReq fills.
			if(dl != null && 4 == dl.getState()){
				dl.setState(5);//目前任务直接拒绝
				if(listenerList != null){
					for(int i=0;i<listenerList.size();i++){
						listenerList.get(i).downloadStateChanged(dl);
					}
				}
				if(del){
					FileUtil.deleteFile(dl.getPath());
				}
				dlList.remove(url);//直接删除
				downNum--;
				nextReq();
			}
		}
	}
	
	public void pauseAll(boolean del){
		if(dlList != null){
			// Keys are copied first because pause removes entries from dlList, which would break
			// iteration over the live key set.
			for(String url : new ArrayList<String>(dlList.keySet())){
				pause(url,del);
			}
		}
	}
	
	/**
	 * 继续完成下个请求
	 */
	private void nextReq(){
		if(dlList != null){
			Iterator<String> iterator = dlList.keySet().iterator(); 
			while (iterator.hasNext()) { 
				String key = iterator.next(); 
				Download dl = dlList.get(key);
				// Only startDown sets req, so null marks a queued entry; HashMap order decides
				// which one starts, and at most one starts per call.
				if(dl != null && dl.req == null){
					startDown(dl);
					break;
				}
			} 
		}
	}
	
	private void finish(Download dl){
		if(dl != null && dl.getUrl() != null){
			// Drops the last four characters, the ".tmp" added by addReq, e.g. "a/b.mp3.tmp"
			// becomes "a/b.mp3".
			String newP = dl.getPath().substring(0,dl.getPath().length()-4);
			FileUtil.rename(dl.getPath(), newP);
			dl.setState(6);
			if(listenerList != null){
				for(int i=0;i<listenerList.size();i++){
					listenerList.get(i).downloadStateChanged(dl);
					listenerList.get(i).downloadFinish(dl);
				}
			}
			dlList.remove(dl.getUrl());//直接删除
			downNum--;
		}
		// Runs even when dl is null, so a free slot is still refilled.
		nextReq();
	}
	
	private void startDown(Download dl){
		if(dl != null){
			ReqFile req = new ReqFile();
			dl.req = req;
			req.setUrl(dl.getUrl());
			req.setPath(dl.getPath());

			// With append the request resumes at the current .tmp size; otherwise the old .tmp is
			// deleted so writing starts at offset 0.
			if(dl.isAppend()){
				req.fromPos = FileUtil.size(dl.getPath());
			}else{
				FileUtil.deleteFile(dl.getPath());
			}
			HttpTask task = new HttpTask(context, ftListener);
			task.execute(req);
			
			
			dl.setState(2);
			downNum++;
			if(listenerList != null){
				for(int i=0;i<listenerList.size();i++){
					listenerList.get(i).downloadStateChanged(dl);
				}
			}
		}
	}
	
	/**
	 * 在文件最后继续追加内容
	 * @param filePath 文件路径
	 * @param url 请求url
	 * @param is 需要写入的流
	 * @param filesize 文件总大小
	 * @return 添加的文件大小
	 */
	private int appendFile(String filePath,String url,InputStream is,int offset,int filesize){
		boolean ret = FileUtil.createNewFile(filePath);
		int size = 0;
		if(ret){
			try {
				Download dl = dlList.get(url);
				if(dl != null){
					// Mode "rwd" makes each write of file content go to storage synchronously.
					RandomAccessFile file = new RandomAccessFile(filePath,"rwd");
					try {
					file.seek(offset);
					byte[] data = new byte[1024*100];
					int len;
					// Also stops once the state leaves 4, for example after pause sets 5;
					// listeners get offset plus bytes written so far as progress.
					while ((( len = is.read(data)) > 0) && 4 == dl.getState()) {
						file.write(data, 0, len);
						size+=len;
						if(listenerList != null){
							for(int i=0;i<listenerList.size();i++){
								listenerList.get(i).contentReceived(dl, (offset+size), filesize);
							}
						}
					}
					} finally {
						file.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return size;
	}
}
