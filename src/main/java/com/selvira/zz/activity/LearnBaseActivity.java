/*
 * Shared base for word-learning screens. It loads word pictures from local files or the network
 * into image views, scales them to the screen width, and keeps the decoded bitmaps so
 * clearBitmapCache can recycle them together. Learning results and manual marks are written to the
 * word-status store in two ways: one word at a time on a thread pool (LearnTask), or in one
 * database transaction behind a progress dialog (MarkTask). Removals go through
 * RemoveTaskProgressDialog. It also picks a sentence to show, preferring today's downloaded file
 * and falling back to a random entry from a bundled asset. onCreate must run before the image
 * helpers, because it creates the bitmap list and the typeface.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.Common;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.dialog.SelectBookDialog;
import com.selvira.zz.manage.MultipleThread;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.transaction.BaseTransaction;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.ImageUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoEverySentence;
import com.norretro.api.util.StrUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LearnBaseActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static counters, so clicks from every instance add up until setProperties reports them and
	 * sets them back to zero.
	 */
	public static int CLICK_TEST=0;
	public static int CLICK_NEXT_GROUP=0;
	public static final String TYPE_TEST="test";
	public static final String TYPE_EXPLORE="explore";
	public static final String TYPE_BROWSE="browse";
	public static final String TYPE_LOCK_SCREEN="lock_screen";
	private Typeface typeface;
	/**
	 * Holds every bitmap BitmapTask has produced, so clearBitmapCache can recycle them together;
	 * it stays null until onCreate creates it.
	 */
	private List<Bitmap> bitmapCaches;
	/**
	 * Read once from the settings in onCreate, so a change to the setting only affects activities
	 * created afterwards.
	 */
	private boolean auto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapCaches=new ArrayList<Bitmap>();
		typeface=Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		auto=SpSet.get().getAutoPronunciate();
	}
	
	/**
	 * Recycles each cached bitmap that is not already recycled, then empties the list; a recycled
	 * bitmap can no longer be drawn, so call this only once the images are off screen. Before
	 * onCreate the list is null and nothing happens.
	 */
	public void clearBitmapCache(){
		if(bitmapCaches!=null){
			for(Bitmap b:bitmapCaches){
				if(b!=null&&!b.isRecycled())b.recycle();
			}
			bitmapCaches.clear();
		}
	}
	public void addWord(String word){
		Intent intent=getIntent(this, SelectBookDialog.class);
		intent.putExtra("word", word);
		startActivity(intent);
	}
	
	/**
	 * 每一句话
	 */
	public VoEverySentence getEverySentence() {
		VoEverySentence sentence = new VoEverySentence();
		String json = "";
		try {
			// Reads the whole bundled array on each call and picks one entry at random. A missing
			// file, bad JSON or an empty array (nextInt(0) throws) all end in the catch, so the
			// caller gets the sentence as first constructed rather than an exception.
			json = Util.getStreamString(getAssets().open("data/every.json"));
			JSONArray jsonArray = new JSONArray(json);
			int length = jsonArray.length();
			Random random = new Random();
			int r = random.nextInt(length);
			JSONObject o = jsonArray.optJSONObject(r);
			sentence.setChinese(o.optString("cn"));
			sentence.setEnglish(o.optString("en"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sentence;
	}
	
	public void handle(Word word){
		// The database work is queued on the shared MultipleThread executor instead of running
		// here; see LearnTask for how the word's record changes.
		MultipleThread.getInstance().execute(new LearnTask(word));
	}
	
	public boolean isAuto() {
		return auto;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	public boolean isVip(){
		return vip;
	}
	
	/**
	 * The words are copied into a new ArrayList for the intent, so a null collection throws here;
	 * the result comes back under request code 8.
	 */
	public void goBrowseListActivity(String uid,String cid,Collection<String> words){
		Intent intent=getIntent(this, BrowseListActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("cid", cid);
		intent.putStringArrayListExtra("custom",new ArrayList<String>(words));
		intent.putExtra("type", "type_custom");
		startActivityForResult(intent, 8);
	}
	/**
	 * 设置一个单词状态
	 * @param uid
	 * @param word
	 * @param flag
	 */
	public void setWordStatus(String uid,String word,int flag){
		ArrayList<String> list=new ArrayList<String>();
		list.add(word);
		setWordStatus(uid, list, flag);
	}
	
	public void setWordStatus(String uid,ArrayList<String> words,int flag){
		// A flag of 2 also records an "easy" event for the current screen before the marking task
		// starts.
		if(flag==2){
			setEasy();
		}
		new MarkTask(uid,null, words, flag).execute();
	}
	
	public void setEasy(){
		String mode=null;
		// Maps the concrete screen class to a mode name; any other subclass leaves mode null, so
		// no event is recorded.
		if(this instanceof ChoiceActivity){
			mode="choice";
		}else if(this instanceof ExploreActivity){
			mode="explore";
		}else if(this instanceof BrowseActivity||this instanceof WordDetailActivity){
			mode="browse";
		}
		if(StrUtil.isNotBlank(mode)){
			Properties p=new Properties();
			p.setProperty("mode", mode);
			setProperties("easy", p);
		}
		
	}
	
	/**
	 * 设置一个单词在指定词书中的状态
	 * @param uid
	 * @param cid
	 * @param word
	 * @param flag
	 */
	
	public void setWordStatus(String uid,String cid,String word,int flag){
		ArrayList<String> list=new ArrayList<String>();
		list.add(word);
		setWordStatus(uid,cid, list, flag);
	}
	
	public void setWordStatus(String uid,String cid,ArrayList<String> words,int flag){
		if(flag==2){
			setEasy();
		}
		new MarkTask(uid,cid, words, flag).execute();
	}
	
	public void loadImage(ImageView image,Word word,boolean isVisiable){
		// When not visible, the default pic_13 image is shown, scaled, without touching the disk
		// or network.
		if(isVisiable){
			loadImage(image, word);
		}else
			image.setImageBitmap(getScaleBitmap(R.drawable.pic_13));
	}
	
	public void loadImage(ImageView image,Word word){
		
		// The png path may hold a leftover picture that BitmapTask converts into the ciguanjia
		// path; the URL is used only when the ciguanjia file is still missing.
		String png=getImagePath(word,"png");
		String png2=getImagePath(word,"ciguanjia");
		String url=getImageUrl(word);
		new BitmapTask(image).execute(word.getWord(),png,png2,url);
	}
	
	
	public String getImagePath(Word word,String type){
		// Pictures sit in a folder named after the word's first character, e.g. word "apple" with
		// type "png" gives PICTUREPATH/a/apple.png; an empty word throws
		// StringIndexOutOfBoundsException.
		char c=word.getWord().charAt(0);
		String image=Common.PICTUREPATH+"/"+c+"/"+word.getWord()+"."+type;
		return image;
	}
	
	public String getImageUrl(Word word){
		char c=word.getWord().charAt(0);
		// The server uses the same first-character folder and always the .png extension, e.g.
		// "apple" gives PICTURE_URL + "a/apple.png".
		String url=Common.PICTURE_URL+c+"/"+word.getWord()+".png";
		return url;
	}
	
	public String getLongBase(Word word){
		String base = word.getBase();
		// Drops everything from the last newline on: "a\nb\nc" becomes "a\nb" and "a\n" becomes
		// "a"; a base without a newline is returned whole.
		if(base.lastIndexOf("\n")!=-1){
			base= base.subSequence(0, base.lastIndexOf("\n")).toString();
		}
		return base;
	}
	
	public void goZhentiActivity(Word word){
		Intent intent=getIntent(LearnBaseActivity.this, ZhentiActivity.class);
		intent.putExtra("word", word.getWord());
		startActivityForResult(intent, 7);
	}
	
	
	private class BitmapTask extends ProgressDialogAsyncTask<String, Void, Bitmap>{

		private ImageView image;

		private BitmapTask(ImageView image) {
			super(LearnBaseActivity.this);
			this.image = image;
		}
		

		@Override
		protected Bitmap doInBackground(String... params) {
			String word=params[0];
			String png=params[1];
			String png2=params[2];
			String url=params[3];
			Bitmap bitmap=null;
			// Order matters: converting first turns a leftover png into the ciguanjia file, which
			// is then decoded without any download. Only if that file is still missing is it
			// downloaded from the URL and decoded.
			if(FileUtil.exist(png)){//把png图片转存为.ciguanjia文件
				convert(word, png);
			}
			if(FileUtil.exist(png2)){
				bitmap=BitmapFactory.decodeFile(png2);//最终路径存在
			}else{
				FileUtil.download(png2, url);
				if(FileUtil.exist(png2)){
					bitmap=BitmapFactory.decodeFile(png2);
				}
			}
			// With the bundled pic_13 as the last resort, onPostExecute normally receives a bitmap
			// even when both the file and the download fail.
			if(bitmap==null)bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.pic_13);//不存在时使用默认加载图片
			return bitmap;
		}
		
		@Override
		protected void onPreExecute() {//加载时显示进度图片
			super.onPreExecute();
			image.setImageBitmap(getScaleBitmap(R.drawable.pic_2));
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			try{
				// The unscaled bitmap is cached for later recycling, while the view is given the
				// result of getScaleBitmap. If anything here throws, the default image is shown
				// and the bitmap is taken out of the cache and recycled.
				bitmapCaches.add(bitmap);
				if(bitmap!=null){
					image.setImageBitmap(getScaleBitmap(bitmap));
				}else{
					image.setImageBitmap(getScaleBitmap(R.drawable.pic_13));//不存在时使用默认加载图片
				}
			}catch(Exception e){
				e.printStackTrace();
				image.setImageBitmap(getScaleBitmap(R.drawable.pic_13));
				if(bitmap!=null&&!bitmap.isRecycled()){
					bitmapCaches.remove(bitmap);
					bitmap.recycle();
				}
			}
		}
	}
	
	private Bitmap getRoundRectangleBitmap(int id){
		Bitmap bit=BitmapFactory.decodeResource(getResources(), id);
		return getRoundRectangleBitmap(bit);
	}
	
	private Bitmap getRoundRectangleBitmap(Bitmap bit){
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height=width*5/8;
		Bitmap bitmap=ImageUtil.zoomBitmap(bit, width, height);
		Bitmap bit1=ImageUtil.getRoundedCornerBitmap(bitmap, getResources().getDimensionPixelOffset(R.dimen.dp_5));
		return bit1;
	}
	
	protected Bitmap getScaleBitmap(int id){
		Bitmap bit=BitmapFactory.decodeResource(getResources(), id);
		return getScaleBitmap(bit);
	}
	
	protected Bitmap getScaleBitmap(Bitmap bit){
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Every picture is fitted to the display width at a fixed 8:5 ratio, using integer
		// division, e.g. a width of 1080 gives a height of 675.
		int height=width*5/8;
		Bitmap bitmap=ImageUtil.zoomBitmap(bit, width, height);
		return bitmap;
	}
	
	public String getShortBase(Word word){
		String base=word.getBase();
		// Keeps only the first line: "a\nb" gives "a"; a base without a newline comes back whole,
		// and a null base throws.
		return base.split("\n")[0];
	}
	
	public void goSentenceActivity(Word word){
		Intent intent=getIntent(this, SentenceActivity.class);
		intent.putExtra("word", word.getWord());
		startActivity(intent);
	}
	
	public void goNoteActivity(Word word){
		Intent intent=getIntent(this, NoteActivity.class);
		intent.putExtra("word", word.getWord());
		startActivityForResult(intent, 25);
	}

	
	/**
	 * Updates the learner's record for one word from word.isRight(). Nothing is written when the
	 * activity's uid is blank, and any exception is only printed.
	 */
	private class LearnTask implements Runnable{
		private Word word;
		
		
		public LearnTask(Word word) {
			this.word = word;
		}

		@Override
		public void run() {
			try{
				if(StrUtil.isNotBlank(uid)){
					Word learnWord=DBWordStatus.getInstance().getWordFromVocabulary(uid, word.getWord());
					word.setStatus(true);
					word.setLastTime(System.currentTimeMillis());
					if(learnWord==null){
						// A word seen for the first time starts at degree 30, or at 25 with one
						// error if it was answered wrong; period and times both start at 1.
						int ling=30;
						if(!word.isRight()){
							ling-=5;
							word.setErrorTimes(1);
						}
						word.setDegree(ling);
						word.setPeriod(1);
						word.setFirstTime(System.currentTimeMillis());
						word.setTimes(1);
					}else{
						// For a known word the stored degree moves by +10 when right or -5 when
						// wrong, e.g. 40 becomes 50 or 35. Times always grows by one and
						// errorTimes only on a wrong answer. Period becomes the stored period plus
						// one only for a review word; otherwise the word keeps its own period.
						int ling=learnWord.getDegree();
						if(DBWordStatus.getInstance().isReviewWord(uid, word.getWord())){//说明是复习单词
							word.setPeriod(learnWord.getPeriod()+1);
						}
						if(word.isRight()){
							ling +=10;
						}else{
							ling-=5;
							word.setErrorTimes(learnWord.getErrorTimes()+1);
						}
						word.setTimes(learnWord.getTimes()+1);
						word.setDegree(ling);
					}
					// The clone is what gets saved, with cid "9998" and synchronize 1; the
					// caller's word keeps its own cid but still carries the status, times and
					// degree set above.
					Word vocabulary=word.clone();
					vocabulary.setCid("9998");
					vocabulary.setSynchronize(1);
					DBWordStatus.getInstance().addOrUpdate(vocabulary);
					DBWordStatus.getInstance().updateVocabulary(uid, vocabulary);
					DBLearningRecord.getInstance().insert(uid, vocabulary.getWord());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Marks a list of words with a flag inside one database transaction, with a toast before the
	 * work starts and another after the result.
	 */
	public class MarkTask extends ProgressDialogAsyncTask<Void, Void, Boolean>{
		private String uid;
		private ArrayList<String> words;
		private String cid;
		private int flag;


		public MarkTask(String uid,String cid, ArrayList<String> words, int flag) {
			super(LearnBaseActivity.this);
			this.uid=uid;
			this.cid=cid;
			this.words = words;
			this.flag = flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				toast("标记成功");
			}else{
				toast("标记失败,请重新操作");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toast("开始标记,请稍等...");
		}
		
		@Override
		protected Boolean doInBackground(Void... v) {
			boolean success=false;
			// Returns false, which shows the failure toast, when uid is blank or the list is null
			// or empty.
			if(StrUtil.isNotBlank(uid)&&words!=null&&!words.isEmpty()){
				SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
				try {
					// All words share one transaction: if any word throws,
					// setTransactionSuccessful is skipped and endTransaction rolls back every
					// change, including those for earlier words. For example, if getWord returns
					// null for a word not yet in the vocabulary, setDegree throws and the whole
					// batch fails.
					db.beginTransaction();
					for (String word : words) {
						Word learned=DBWordStatus.getInstance().getWordFromVocabulary(uid, word);
						if(learned==null){//为空时就是插入操作
							// A word not yet learned is read from the given book and saved as
							// newly learned at degree 30, with its clone stored under cid "9998";
							// an already learned word only has its flag and synchronize changed.
							learned=DBWordStatus.getInstance().getWord(uid, cid, word);
							learned.setDegree(30);
							learned.setPeriod(1);
							learned.setLastTime(System.currentTimeMillis());
							learned.setFirstTime(System.currentTimeMillis());
							learned.setTimes(1);
							learned.setStatus(true);
							learned.setFlag(flag);
							learned.setSynchronize(1);
							Word vocabulary=learned.clone();
							vocabulary.setCid("9998");
							DBWordStatus.getInstance().addOrUpdate(db,vocabulary);
							DBWordStatus.getInstance().updateVocabulary(db,uid, vocabulary);
						}else{//更新标记状态
							learned.setFlag(flag);
							learned.setSynchronize(1);
							DBWordStatus.getInstance().addOrUpdate(db,learned);
							DBWordStatus.getInstance().updateVocabulary(db, uid, learned);
						}
						// A learning record is inserted for every word, whether it was new or only
						// updated.
						DBLearningRecord.getInstance().insert(db, uid, word);
					}
					db.setTransactionSuccessful();
					success=true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					try {
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return success;
		}
	}
	
	/**
	 * Sends one event for each counter above zero, each carrying the click count and
	 * CommonStatic.WORD_NUM, then zeroes both static counters so the same clicks are not reported
	 * twice.
	 */
	public void setProperties(){
		if(CLICK_TEST>0){
			String key=LearnBaseActivity.TYPE_TEST;
			Properties p=new Properties();
			p.setProperty("times", String.valueOf(CLICK_TEST));
			p.setProperty("count", String.valueOf(CommonStatic.WORD_NUM));
			setProperties(key, p);
		}
		if(CLICK_NEXT_GROUP>0){
			String key="next_group";
			Properties p=new Properties();
			p.setProperty("name", key);
			p.setProperty("times", String.valueOf(CLICK_NEXT_GROUP));
			p.setProperty("count", String.valueOf(CommonStatic.WORD_NUM));
			setProperties(key, p);
		}
		CLICK_TEST=0;
		CLICK_NEXT_GROUP=0;
	}
	
	protected DailySentence getDailySentence(){
		InputStream input=null;
		try{
			String english=null;
			String chinese=null;
			// Today's file is named by DateUtil.today() under TEMPPATH. "msg.sentence.dailypic" is
			// read as a single key, not as a nested path, and its texts are under "en" and "ch".
			String file=Common.TEMPPATH+"/"+DateUtil.today()+".json";
			if(FileUtil.exist(file)){
				input=new FileInputStream(file);
				String json=Util.getStreamString(input);
				JSONObject jsonObject=new JSONObject(json);
				JSONObject object=jsonObject.optJSONObject("msg.sentence.dailypic");
				if(object!=null){
					english = object.optString("en");
					chinese=object.optString("ch");
				}
			}
			
			// If the file is missing, lacks that object, or either text is blank, a random bundled
			// sentence is used instead.
			if(StrUtil.isBlank(english)||StrUtil.isBlank(chinese)){
				VoEverySentence every = getEverySentence();
				english = every.getEnglish();
				chinese = every.getChinese();
			}
			return new DailySentence(english, chinese);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(input!=null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when an exception was thrown above; the stream has already been closed in
		// the finally block.
		VoEverySentence every = getEverySentence();
		return new DailySentence(every.getEnglish(), every.getChinese());
	}
	
	public class DailySentence{
		private String english;
		private String chinese;
		public DailySentence(String english, String chinese) {
			super();
			this.english = english;
			this.chinese = chinese;
		}
		public String getChinese() {
			return chinese;
		}
		public void setChinese(String chinese) {
			this.chinese = chinese;
		}
		public String getEnglish() {
			return english;
		}
		public void setEnglish(String english) {
			this.english = english;
		}
		
	}
	
	/**
	 * Deletes words from a book in one call to SQLUtil.transaction behind a progress dialog, then
	 * refreshes the book status.
	 */
	public class RemoveTaskProgressDialog extends ProgressDialogAsyncTask<Void, String, Boolean>{
		
		private String uid;
		private String cid;
		private List<String> words;
		
		public RemoveTaskProgressDialog(String uid,String cid,List<String> words) {
			super(LearnBaseActivity.this);
			this.uid = uid;
			this.cid = cid;
			this.words = words;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toast("正在删除,请稍等...");
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = SQLUtil.transaction(new Transaction(uid,cid,words));
			// The book status is refreshed even when the transaction reports failure.
			DBBookStatus.getInstance().updateBookStatus(uid, cid);
			return success;
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				toast("删除成功");
			}else{
				toast("删除失败,请重试");
			}
		}

		
		private class Transaction extends BaseTransaction{

			private String uid;
			private String cid;
			private List<String> words;
			
			private Transaction(String uid,String cid,List<String> words) {
				super(uid);
				this.uid = uid;
				this.cid = cid;
				this.words = words;
			}
			
			@Override
			public void onComplete(SQLiteDatabase db) {
				super.onComplete(db);
				boolean success;
				// A null list deletes nothing; publishProgress is called only for the words whose
				// delete returned true.
				if(words!=null){
					for (String word : words) {
						success = DBWordStatus.getInstance().delete(db,uid,cid, word);
						if(success){
							publishProgress(word);
						}
					}
				}
			}
		}
	}
	
	protected void convert(String word,String png){
		// Only paths ending in .png are handled. The picture is rewritten as PNG at quality 100
		// under the ciguanjia name in the same folder, and the png is deleted only when saving
		// succeeded, so a failed save leaves the original for the next attempt.
		if(word!=null&&png.endsWith(".png")){
			char c=word.charAt(0);
			String path=Common.PICTUREPATH+"/"+c+"/"+word+".ciguanjia";
			Bitmap bitmap = BitmapFactory.decodeFile(png);
			boolean success = ImageUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG,100);
			if(success)FileUtil.deleteFile(png);
		}
	
	}
}
