/*
 * Collects page-visit and event statistics, queues each finished record, and either posts it at
 * once or stores it through DBLog. addPage, logoutPage, startEvent, endEvent and exitApp fill in
 * the current Page and Event, and hand completed records to addWriteLogToDb. That method feeds a
 * queue that run() drains on a MultipleThread worker: on Wi-Fi it posts the record, otherwise it
 * stores it in the database. checkAndSendLog later exports stored rows in batches of
 * MAX_WRITE_NUM, writes each batch as a zip under Common.LOG_PATE, uploads each zip, and deletes
 * it once the upload is accepted.
 */
package com.selvira.zz.manage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvira.zz.MyApplication;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBLog;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessageJsonLog;
import com.selvira.zz.sp.SPParameter;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;
import com.norretro.api.vo.VoKeyValue;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 统计日志管理 **/
public class MLog implements Runnable{

	/**
	 * Only files with this suffix are uploaded by checkAndSendLog; any other file in the log
	 * directory is deleted there.
	 */
	public static final String ZIP_SUFFIX=".zip";
	public static final String LOG_SUFFIX=".log";
	/**
	 * Rows per exported file; 2500 stored rows become batches [0,999], [1000,1999] and
	 * [2000,2499].
	 */
	public static final int MAX_WRITE_NUM=1000;
	public static final String SYN="syn";
	private final boolean open=false;
	
	/**
	 * The page now shown; it is queued only when the next addPage arrives (which fills its topage)
	 * or when exitApp runs.
	 */
	private Page lastPage=null;
	/**
	 * Only one event is tracked at a time; a new startEvent replaces it without queuing the old
	 * one.
	 */
	private Event lastEvent=null;
	
	/**
	 * Guarded by synchronized(this); filled by addWriteLogToDb and drained by run().
	 */
	private LinkedList<DBLog.BaseLog> list = new LinkedList<DBLog.BaseLog>();
	/**
	 * True from when addWriteLogToDb starts a worker until run() finds the queue empty.
	 * addWriteLogToDb starts a new worker only when this is false.
	 */
	private boolean running=false;
	
	//实例
	private static MLog instance=null;
	
	
	private MLog(){
		
	}
	
	/** 获取实例 **/
	public static MLog getInstance(){
		if(instance==null)
			instance=new MLog();
		return instance;
	}
	
	/** 获取当前虚拟机内存总量 **/
	public long getRunMemory(){
		// totalMemory is the heap the VM has reserved so far, not the amount in use.
		long memory=Runtime.getRuntime().totalMemory();
		return memory;
	}

	/** 当前网络类型 **/
	public String getNetType(){
		ConnectivityManager mag=(ConnectivityManager)MyApplication.MYAPPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=mag.getActiveNetworkInfo();
		// With no active network this returns ""; otherwise it returns "type|subtype|extra", where
		// a null extra prints as "null".
		if(info==null) return "";
		return info.getTypeName()+"|"+info.getSubtypeName()+"|"+info.getExtraInfo();
	}
	
	
	/** 添加新的界面 **/
	public void addPage(String pageid,boolean first){
		// sessionid and login share one timestamp, so a new page starts with zero duration; the
		// previous page is queued with logout 0 unless logoutPage ran for it.
		if(StrUtil.isBlank(pageid)) return;
		Page p=new Page();
		p.setPage(pageid);
		long logout=System.currentTimeMillis();
		p.setSessionid(logout);
		p.setLogin(logout);
		p.setFirst(first? 1:0);
		if(lastPage!=null){
			lastPage.setTopage(pageid);
			this.addWriteLogToDb(lastPage);
		}
		lastPage=p;
	}
	
	/** 离开指定页面 **/
	public void logoutPage(String pageid){
		if(StrUtil.isBlank(pageid)) return;
		// Only the current page can be logged out; setLogout also sets durations, e.g. login 1000
		// and logout 4500 give 3500.
		if(lastPage!=null&&pageid.equals(lastPage.getPage()))
			lastPage.setLogout(System.currentTimeMillis());
	}
	
	/** 页面中某事件开始 **/
	public void startEvent(String eventid,String label,String pageid){
		// eventid and pageid are required; label is optional and stays "" when blank.
		if(StrUtil.isBlank(eventid)||StrUtil.isBlank(pageid)) return;
		Event event=new Event();
		event.setEventid(eventid);
		event.setTime(System.currentTimeMillis());
		event.setPage(pageid);
		if(StrUtil.isNotBlank(label))
		   event.setLabel(label);
		lastEvent=event;
	}
	
	/** 页面中某事件结束 **/
	public void endEvent(String eventid,String applabel,List<VoKeyValue> attributes){
		if(StrUtil.isBlank(eventid)) return;
		// The event must match the open one and not have ended yet: started at 1000 and ended at
		// 1250, durations becomes 250, so a repeated endEvent is ignored.
		if(lastEvent!=null&&eventid.equals(lastEvent.getEventid())&&lastEvent.getDurations()<=0){
			lastEvent.setOutTime(System.currentTimeMillis());
			if(StrUtil.isNotBlank(applabel))
			  lastEvent.setLabel(lastEvent.getLabel()+applabel);
			if(attributes!=null)
			  lastEvent.setAttributes(attributes);
			this.addWriteLogToDb(lastEvent);
		}
	}
	
	/** 退出 **/
	public void exitApp(){
		// lastPage is not cleared, so a later addPage would queue this page again with its topage
		// set.
		if(lastPage!=null){
			lastPage.setLogout(System.currentTimeMillis());
			this.addWriteLogToDb(lastPage);
		}
	}
	
	/** 添加 写入数据库 **/
	public void addWriteLogToDb(DBLog.BaseLog log){
		if(log==null) return;
		// The add and the running check share the lock that run() holds when it polls, so each
		// record is either taken by the active worker or starts a new one.
		synchronized(this){
			list.add(log);
			if(!this.running){
				this.running=true;
			    MultipleThread.getInstance().execute(this);
			}
		}
	}

	
	/** 写入并上传日志信息 **/
	public void checkAndSendLog(){
		// The whole export and upload runs on a pool thread, and only when checkOtherDayOpen
		// returns true.
		if(SPParameter.get().checkOtherDayOpen())
		MultipleThread.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				//发送日志统计
				if(MyApplication.MYAPPLICATION==null)
					return;
				DBLog logdb=DBLog.getInstance();
				
				//处理页面访问量
				writeLog(logdb,0);
				
				//处理事件日志
				writeLog(logdb,1);
				
				//上传
				File file=new File(Common.LOG_PATE);
				if(file.exists()&&file.isDirectory()){
					File[] files=file.listFiles();
					if(files!=null&&files.length>0){
						for(int i=0;i<files.length;i++){
							File f=files[i];
							// This also removes .log files left when compression failed; their
							// rows are still in the database and are exported again on the next
							// pass.
							if(!f.getName().endsWith(ZIP_SUFFIX))
								f.delete();
							else
							try {
								// The second argument comes from Util.isCmwap for the current
								// network.
								HttpRsp rsp=new HttpEngine(null).httpPostFile(new ReqMessageJsonLog(f.getPath(),false), Util.isCmwap(MyApplication.MYAPPLICATION));
								if(rsp!=null){
									InputStream inputstream=rsp.getRspBodyStream();
									String rspTxt=Util.getStreamString(inputstream);
									// The zip is deleted only when MJson.uploadLog accepts the
									// reply; otherwise it is retried on the next call. Exceptions
									// are caught per file, so the remaining files are still tried.
									if(MJson.uploadLog(rspTxt))
									   f.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
				}
				
			}
		});
		
	}
	
	/** 处理数据库日志 **/
	private void writeLog(DBLog logdb,int type){
		List<DBLog.BaseLog> result=logdb.getLog(type);
		if(result!=null){
			int size=result.size();
			// Ceiling division: 2500 rows give 2 full batches plus a remainder of 500, so max is
			// 3; 0 rows give no batches.
			int max=size/MLog.MAX_WRITE_NUM;
			if(size%MLog.MAX_WRITE_NUM>0) max++;
			int startIndex=0;
			int endIndex;
			for(int i=0;i<max;i++){
				if(i==max-1)
					endIndex=size-1;
				else
					endIndex=startIndex+MLog.MAX_WRITE_NUM-1;
				// Both indices are inclusive; the last batch ends at size-1.
				writeLog(logdb,startIndex,endIndex,result,size,type);
				startIndex+=MLog.MAX_WRITE_NUM;
			}
		}
	}
	
	/** 写入日志 **/
	private void writeLog(DBLog logdb,int startIndex,int endIndex,List<DBLog.BaseLog> list,int size,int type){
		//组装日志文件内容
		String content=null;
		// Any other type leaves content null, and nothing is written.
		if(type==0){
			content=getPageLogJson(startIndex,endIndex,list,size);
		}else if(1==type){
			content=getEventLogJson(startIndex,endIndex,list,size);
		}
		if(StrUtil.isNotBlank(content)){
			//写入文件
			FileOutputStream outputStream=null;
			try{
				long currentTime=System.currentTimeMillis();
				File file=new File(Common.LOG_PATE);
				if(!file.exists()){
					file.mkdirs();
				}
				// Named by the current time in milliseconds; the zip gets its own timestamp in
				// writeZipFile.
				File cfile=new File(file,"log-"+currentTime+MLog.LOG_SUFFIX);
				outputStream=new FileOutputStream(cfile);
				//写入文件
				outputStream.write(content.toString().getBytes());
				outputStream.flush();
				outputStream.close();
				outputStream=null;
				//压缩
				if(!compressZip(cfile)) return;
				cfile.delete();
				 //删除db已经保存的数据
				logdb.delLog(startIndex,endIndex,list,size);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					if(outputStream!=null)
					   outputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 
	 * 将指定文件压缩写入zip文件中;<br />
	 * zip内容先存储在ByteArrayOutputStream中，再写入文件;<br />
	 */
	private boolean compressZip(File file){
		// True only after writeZipFile has returned without throwing.
		boolean flag=false;
		if(file!=null&&file.exists()){
			ByteArrayOutputStream out=null;
			ZipOutputStream zipOut=null;
			BufferedInputStream inputStream=null;
			try {
				// The whole archive is built in memory before anything is written to disk.
				out=new ByteArrayOutputStream();
				zipOut=new ZipOutputStream(out);
				byte[] buffer=new byte[1024];
				inputStream=new BufferedInputStream(new FileInputStream(file));
				ZipEntry zipEntry=new ZipEntry(file.getName());
				zipEntry.setSize(file.length());
				zipEntry.setCompressedSize(file.length());
				
				zipOut.putNextEntry(zipEntry);
				int len=0;
				while((len=inputStream.read(buffer, 0, buffer.length))!=-1)
					zipOut.write(buffer,0,len);
				if(zipOut!=null){
					zipOut.flush();
				}
				// The input is closed before finish(); the finally block closes it again.
				if(inputStream!=null)
					inputStream.close();
				zipOut.finish();
				
				//将zip内容写入文件
				byte[] bytes=out.toByteArray();
				writeZipFile(bytes);
				flag=true;
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(out!=null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(inputStream!=null)
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				try {
					if(zipOut!=null)
					    zipOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	/** 写入文件 **/
	private void writeZipFile(byte[] bytes){
		if(bytes!=null){
			long currentTime=System.currentTimeMillis();
			FileOutputStream outputStream=null;
			File file=new File(Common.LOG_PATE);
			if(!file.exists()){
				file.mkdirs();
			}
			try{
				// Named <millis>.zip, the form checkAndSendLog uploads.
				File cfile=new File(file,currentTime+MLog.ZIP_SUFFIX);
				outputStream=new FileOutputStream(cfile);
				//写入文件
				outputStream.write(bytes);
				outputStream.flush();
				outputStream.close();
				outputStream=null;
			}catch(Exception e){
				e.printStackTrace();
				// Rethrown unchecked, so it passes through compressZip, which catches only
				// IOException, and reaches writeLog.
				throw new IllegalStateException(e);
			}finally{
				try {
					if(outputStream!=null)
					   outputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	// ---------------------------------------------------------------------页面访问------------------------
	/** json格式的内容 **/
	private String getPageLogJson(int startIndex,int endIndex,List<DBLog.BaseLog> list,int size){
		String json=null;
		// Returns null for an empty list or out-of-range indices, and writeLog then skips the
		// batch.
		if(size>0&&endIndex<size&&endIndex>=0&&startIndex>=0){
			JSONObject jsonObject=new JSONObject();
			JSONArray jsonArray=new JSONArray();
			for(int i=startIndex;i<=endIndex;i++){
				DBLog.BaseLog baseLog=list.get(i);
				this.addPageJson(jsonArray,baseLog.getValue());
			}
			try {
				jsonObject.put("page", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			json=jsonObject.toString();
		}
		return json;
	}
	
	protected void addPageJson(JSONArray jsonArray,String log){
		if(jsonArray!=null&&StrUtil.isNotBlank(log)){
			JSONObject jsonObject=new JSONObject();
			// Expects the eight '|' fields in Page.toString order: sid, sessionid, page, topage,
			// logout, login, durations, first.
			String[] values=log.split("\\|");
			try {
				jsonObject.put("sid",values[0]);
				jsonObject.put("sessionid",values[1]);
				jsonObject.put("page",values[2]);
				jsonObject.put("topage",values[3]);
				jsonObject.put("logout",values[4]);
				jsonObject.put("login",values[5]);
				jsonObject.put("durations",values[6]);
				jsonObject.put("first",values[7]);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*****---------------------------------------------------------事件日志----------------------**********************/
	/** json格式的事件日志内容 **/
	private String getEventLogJson(int startIndex,int endIndex,List<DBLog.BaseLog> list,int size){
		String json=null;
		if(size>0&&endIndex<size&&endIndex>=0&&startIndex>=0){
			JSONObject jsonObject=new JSONObject();
			JSONArray jsonArray=new JSONArray();
			for(int i=startIndex;i<=endIndex;i++){
				DBLog.BaseLog baseLog=list.get(i);
				this.addEventJson(jsonArray,baseLog.getValue());
			}
			try {
				jsonObject.put("event", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			json=jsonObject.toString();
		}
		return json;
	}
	
	protected void addEventJson(JSONArray jsonArray,String log){
		if(jsonArray!=null&&StrUtil.isNotBlank(log)){
			JSONObject jsonObject=new JSONObject();
			// Expects the seven fields from Event.toString, with attribute pairs in field 5 and
			// page in field 6.
			String[] values=log.split("\\|");
			try {
				jsonObject.put("sid",values[0]);
				jsonObject.put("eventid",values[1]);
				jsonObject.put("label",values[2]);
				jsonObject.put("time",values[3]);
				jsonObject.put("durations",values[4]);
				JSONObject attributes=null;
				// "k1:v1,k2:v2" gives {"k1":"v1","k2":"v2"}; the single space written for null
				// attributes gives an empty object, and a pair with an extra ':' is dropped.
				String[] attributekvs=values[5].split(",");
				if(attributekvs!=null&&attributekvs.length>0){
					attributes=new JSONObject();
					for(int m=0;m<attributekvs.length;m++){
						String[] kv=attributekvs[m].split(":");
						if(kv!=null&&2==kv.length){
						   attributes.put(kv[0], kv[1]);
						}
					}
					jsonObject.put("attributes",attributes);
				}
				jsonObject.put("page",values[6]);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 单条日志组装成json，用于直接上传 **/
	private String getLogJson(DBLog.BaseLog baseLog){
		// Builds the same {"event":[...]} or {"page":[...]} shape as the export, but with numeric
		// values taken from the fields. For other types, or on a JSON error, it returns null, and
		// run() then neither posts nor stores the record.
		if(baseLog!=null){
			int type=baseLog.getType();
			if(1==type){
				Event event=(Event)baseLog;
				try {
					JSONObject jsonObject=new JSONObject();
					JSONArray jsonArray=new JSONArray();
					JSONObject subObject=new JSONObject();
					subObject.put("sid", event.getSid());
					subObject.put("eventid", event.getEventid());
					subObject.put("time", event.getTime());
					subObject.put("durations", event.getDurations());
					subObject.put("label", event.getLabel());
					subObject.put("page", event.getPage());
					if(event.getAttributes()!=null){
						List<VoKeyValue> list=event.getAttributes();
						if(list!=null){
							int size=list.size();
							if(size>0){
								JSONObject attributesObject=new JSONObject();
								for(int m=0;m<size;m++){
									VoKeyValue vo=list.get(m);
									// A repeated key overwrites the earlier value in the JSON
									// object.
									attributesObject.put(vo.getKey(), vo.getValue());
								}
								subObject.put("attributes", attributesObject);
							}
						}
					}
					jsonArray.put(subObject);
					jsonObject.put("event", jsonArray);
					return jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(type==0){
				Page event=(Page)baseLog;
				try {
					JSONObject jsonObject=new JSONObject();
					JSONArray jsonArray=new JSONArray();
					JSONObject subObject=new JSONObject();
					subObject.put("sid", event.getSid());
					subObject.put("sessionid", event.getSessionid());
					subObject.put("page", event.getPage());
					subObject.put("topage", event.getTopage());
					subObject.put("logout", event.getLogout());
					subObject.put("login", event.getLogin());
					subObject.put("durations", event.getDurations());
					subObject.put("first", event.getFirst());
					jsonArray.put(subObject);
					
					jsonObject.put("page", jsonArray);
					return jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public void run() {
		this.running=true;
		while (true) {
			DBLog.BaseLog baseLog;
			// Polling and clearing running under one lock means a record added after the last poll
			// starts a fresh worker.
			synchronized(this){
				baseLog = list.poll();
				if (baseLog == null)
					this.running=false;
			}
			if (baseLog == null) {
				break;
			}else{
				// On Wi-Fi the record is posted alone; otherwise it goes straight to the database
				// for checkAndSendLog.
				if(Util.isWifi(MyApplication.MYAPPLICATION)){
					String json=getLogJson(baseLog);
					if(json!=null){
						HttpRsp rsp=null;
						try {
							rsp=new HttpEngine(null).httpPost(new ReqMessageJsonLog(json), false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A post that fails (no response) or throws is stored for a later checkAndSendLog.
						if(rsp==null){
							// Stored as the '|' string from toString, with its type, which the
							// export later parses back.
							String logcontent=baseLog.toString();
							if(StrUtil.isNotBlank(logcontent))
								DBLog.getInstance().addLog(logcontent, baseLog.getType());
						}
					}
				}else{
					//入库
					String logcontent=baseLog.toString();
					if(StrUtil.isNotBlank(logcontent)){
						DBLog dbLog=DBLog.getInstance();
						dbLog.addLog(logcontent, baseLog.getType());
					}
				}
			}
		}
	}
		
	//---------------------------------------------------日志内部类 start  --------------------------------
	class Event extends DBLog.BaseLog{
		private String sid="";
		private String eventid="";
		private String label="";
		private long time=0;
		private long durations=0;
		private String page="";
		private List<VoKeyValue> attributes=null;
		
		public Event(){
			super();
			super.setType(1);
		}
		
		public String getSid() {
			return sid;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
			// Each call gives a new sid, the MD5 of a random UUID plus the start time.
			this.sid=Util.MD5(UUID.randomUUID().toString()+String.valueOf(time));
		}

		public String getEventid() {
			return eventid;
		}

		public void setEventid(String eventid) {
			this.eventid = eventid;
		}
		
		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setOutTime(long outTime){
			// durations is the end time minus the start time.
			this.durations=outTime-this.time;
		}

		public long getDurations() {
			return durations;
		}

		public List<VoKeyValue> getAttributes() {
			return attributes;
		}

		public void setAttributes(List<VoKeyValue> attributes) {
			this.attributes = attributes;
		}
		
		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		@Override
		public String toString(){
			// Format: sid|eventid|label|time|durations|k:v,k:v|page; null attributes are written
			// as a single space.
			StringBuffer sb=new StringBuffer();
			sb.append(sid).append('|')
			  .append(eventid).append('|')
			  .append(label).append('|')
			  .append(time).append('|')
			  .append(durations).append('|');
			if(attributes!=null){
				int size=attributes.size();
				for(int i=0;i<size;i++){
					VoKeyValue kv=attributes.get(i);
					sb.append(kv.getKey()).append(':').append(kv.getValue());
					if(i<size-1)
						sb.append(',');
				}
				
			}else
				sb.append(' ');
			sb.append('|').append(page);
			return sb.toString();
		}
	}
	
	
	/**
	 * Page-visit record, type 0.
	 */
	class Page extends DBLog.BaseLog{
		private String sid="";
		private long sessionid=0;
		private String page="";
		private String topage="";
		private long logout=0;
		private long login=0;
		private long durations=0;
		private int first=0;
		
		public Page(){
			super.setType(0);
		}

		public String getSid() {
			return sid;
		}

		public long getSessionid() {
			return sessionid;
		}

		public void setSessionid(long sessionid) {
			this.sessionid = sessionid;
			// Each call gives a new sid, the MD5 of a random UUID plus the session time.
			this.sid=Util.MD5(UUID.randomUUID().toString()+String.valueOf(sessionid));
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getTopage() {
			return topage;
		}

		public void setTopage(String topage) {
			this.topage = topage;
		}

		public long getLogin() {
			return login;
		}

		public void setLogin(long login) {
			this.login = login;
		}

		public long getLogout() {
			return logout;
		}

		public void setLogout(long logout) {
			this.logout = logout;
			this.durations=logout-this.login;
		}

		public long getDurations() {
			return durations;
		}

		public int getFirst() {
			return first;
		}

		public void setFirst(int first) {
			this.first = first;
		}

		@Override
		public String toString(){
			StringBuffer sb=new StringBuffer();
			// The field order here must match the indices read by addPageJson.
			sb.append(sid).append('|')
			.append(sessionid).append('|')
			.append(page).append('|')
			.append(topage).append('|')
			.append(logout).append('|')
			.append(login).append('|')
			.append(durations).append('|')
			.append(first);
			return sb.toString();
		}
		
	}

}
