/*
 * Collects words the user wants to add to a chosen vocabulary book and saves them in the
 * background. On start the user's books are loaded from DBBookStatus, and the book whose cid came
 * in the intent becomes the target; if none matches, the first book does. The popup list lets the
 * user pick another book. Words enter the shared custom list by typing (add button or Enter) or by
 * importing a .txt file, and each change is pushed to the screen through WordAdapter. Completing
 * hands a snapshot of custom to WordTask, which drops saved words from the list as progress
 * arrives and finishes the screen on success.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.dialog.AlertDialog;
import com.selvira.zz.listener.AlertDialogListener;
import com.selvira.zz.listener.FileBrowseListener;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddWordActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, FileBrowseListener, AlertDialogListener {
	private TextView vocabulary_text;
	private ListView words;
	private EditText input;

	private PopupWindow popupWindow;

	/**
	 * Filled by BookTask and null until it finishes, which BookAdapter treats as an empty list.
	 */
	private List<Book> books;
	/**
	 * Target book id: starts as the intent's cid, is replaced by the first book's id when no
	 * loaded book matches, and changes when a book is picked in the popup.
	 */
	private String cid;
	
	private WordTask wordTask;

	/**
	 * Pending words in insertion order; typed words are checked for duplicates, while imported
	 * ones are appended as returned.
	 */
	private List<String> custom;

	private WordAdapter wordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_add_word);
		setResult(15);
		custom = new ArrayList<String>();
		words = (ListView)findViewById(R.id.page_add_word_words);
		input = (EditText) findViewById(R.id.page_add_word_input);
		vocabulary_text = (TextView) findViewById(R.id.page_add_word_vocabulary_text);

		this.setOnClickListener(R.id.page_add_word_vocabulary);
		this.setOnClickListener(R.id.page_add_word_add);
		this.setOnClickListener(R.id.page_add_word_batch);
		this.setOnClickListener(R.id.page_add_word_complete);

		input.setOnEditorActionListener(this);

		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		setActionBarTitle("添加单词");
		String word = intent.getStringExtra("word");
		// A non-blank word extra is pre-listed before the adapter is attached, so it shows on
		// first draw.
		if(StrUtil.isNotBlank(word)){
			custom.add(word);
		}
		wordAdapter =  new WordAdapter();
		words.setAdapter(wordAdapter);
		// Books load asynchronously; until then the label is not set and cid stays as received.
		new BookTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.page_add_word, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		int id = item.getItemId();
	    // The help item opens an info dialog with only a cancel button; every other item goes to
	    // the base class.
	    if (id == R.id.page_add_word_question) {
			AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.setTitle("提示");
			alertDialog.setMessage(getResources().getString(R.string.page_add_word_question));
			alertDialog.setCancelButton("返回",null);
			alertDialog.showCancelButton(true);
			alertDialog.showConfirmButton(false);
			alertDialog.show();
	    } else{
	    	flag = super.onOptionsItemSelected(item);
	    }
		return flag;
	}


	/**
	 * Routes the view's clicks to onClick; the id must exist in the current layout, or
	 * findViewById returns null and this call throws.
	 */
	public void setOnClickListener(int id){
		View view = findViewById(id);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.page_add_word_add){
			// The input is cleared even when the trimmed word is blank or already listed, so a
			// duplicate is dropped without notice.
			String word = input.getText().toString().trim();
			input.setText("");
			if(StrUtil.isNotBlank(word)){
				if(!custom.contains(word)){
					custom.add(word);
					wordAdapter.notifyDataSetChanged();
				}
			}
		}else if(id == R.id.page_add_word_batch){
			goFileBrowseActivity(".txt",this);
		}else if(id == R.id.page_add_word_complete){
			complete();
		}else if(id == R.id.page_add_word_vocabulary){
			show(v);
		}
	}

	/**
	 * Copies custom into an array so the task works on a fixed list while custom keeps shrinking
	 * as WordTask reports progress.
	 */
	public void complete(){
		String[] words = new String[custom.size()];
		for (int i = 0; i < words.length; i++) {
			words[i] = custom.get(i);
		}
		// A new task is made on each completion; the field keeps the latest one so back and
		// onDestroy can check whether it is running.
		wordTask = new WordTask();
		wordTask.execute(words);
	}

	public void show(View view){
		// The popup is built once and reused; its width is taken from the anchor only on the first
		// show.
		if(popupWindow ==  null){
			View parent = getLayoutInflater().inflate(R.layout.page_add_word_1, null);
			ListView listView = (ListView) parent.findViewById(R.id.page_add_word_books);
			listView.setAdapter(new BookAdapter());
			popupWindow = Util.getPopupWindow(parent);
			popupWindow.setWidth(view.getWidth());
		}
		popupWindow.showAsDropDown(view);
	}

	public void dismiss(){
		if(popupWindow != null)
		popupWindow.dismiss();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only Enter key events are handled and consumed; editor actions that arrive without a
		// KeyEvent return false and get default handling.
		if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			String word = input.getText().toString().trim();
			if(StrUtil.isNotBlank(word)){
				if(!custom.contains(word)){
					custom.add(word);
					wordAdapter.notifyDataSetChanged();
				}
			}
			input.setText("");
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Result code 15 is set from creation on, so every finish path returns it, whether or not
		// any words were saved.
		setResult(15);
		// Only a task still in the RUNNING state is stopped; a pending or finished one is left
		// alone.
		if(wordTask != null){
			if(wordTask.getStatus() == AsyncTask.Status.RUNNING){
				wordTask.stop();
			}
		}
		super.onDestroy();
	}

	public void back(){
		// Asks for confirmation when words are pending or a save is running; && binds tighter than
		// ||, so the null check guards only the isEmpty call.
		if(custom != null && !custom.isEmpty() || (wordTask != null && wordTask.getStatus() == AsyncTask.Status.RUNNING)){
			showAlertDialog("提示", "亲,您是否放弃本次操作?", this);
		}else{
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onFileBrowseResult(String path) {
		// The chosen path goes to ImportExternalWordTask, whose result is appended to custom in
		// its onPostExecute.
		new ImportExternalWordTask().execute(path);
	}

	@Override
	public void onAlertDialogResult(boolean yesOrNo, Intent data) {
		// Only a confirmed dialog finishes the screen; cancelling keeps the pending words.
		if (yesOrNo) {
			finish();
		}
	}


	/**
	 * Lists the loaded books in the popup; tapping a row makes that book the target, updates the
	 * label and closes the popup.
	 */
	private class BookAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return books == null ? 0 : books.size();
		}

		@Override
		public Book getItem(int p) {
			return books == null ? null :books.get(p);
		}

		@Override
		public long getItemId(int p) {
			return p;
		}

		@Override
		public View getView(int p, View cv, ViewGroup parent) {
			HolderView holder = null;
			if (cv == null) {
				cv = getLayoutInflater().inflate(R.layout.page_add_word_3, null);
				holder = new HolderView();
				holder.text = (TextView)cv.findViewById(R.id.page_add_word_text);
			} else {
				holder = (HolderView) cv.getTag();
			}

			Book book = getItem(p);
			holder.text.setText(book.getTitle());
			// Tagging the text view with its Book lets the row's click handler read the book bound
			// to that row.
			holder.text.setTag(book);

			cv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = v.findViewById(R.id.page_add_word_text);
					Book book = (Book) view.getTag();
					cid = book.getCid();
					vocabulary_text.setText(book.getTitle());
					dismiss();
				}
			});
			// The holder is stored on the row so a recycled row skips the findViewById lookups.
			cv.setTag(holder);
			return cv;
		}


		private class HolderView {
			TextView text;
		}
	}

	private class WordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return custom.size();
		}

		@Override
		public String getItem(int p) {
			return custom.get(p);
		}

		@Override
		public long getItemId(int p) {
			return p;
		}

		@Override
		public View getView(int p, View cv, ViewGroup parent) {
			HolderView holder = null;
			if (cv == null) {
				cv = getLayoutInflater().inflate(R.layout.page_add_word_0, null);
				holder = new HolderView();
				holder.word = (TextView)cv.findViewById(R.id.page_add_word_word);
				holder.delete = cv.findViewById(R.id.page_add_word_delete);
			} else {
				holder = (HolderView) cv.getTag();
			}

			String word = getItem(p);
			holder.word.setText(word);
			holder.delete.setTag(word);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal is by value, read from the delete button's tag; List.remove(Object)
					// drops only the first equal entry, which matters when an import brought in
					// duplicates.
					String txt = (String) v.getTag();
					custom.remove(txt);
					notifyDataSetChanged();
				}
			});
			cv.setTag(holder);
			return cv;
		}


		private class HolderView {
			TextView word;
			View delete;
		}
	}


	/**
	 * Loads the user's books off the main thread, then chooses the target book on the main thread.
	 */
	private class BookTask extends ProgressDialogAsyncTask<Void, Void, List<Book>> {

		private BookTask() {
			super(AddWordActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			show("提示", "正在加载数据,请稍等...");
		}


		@Override
		protected void onPostExecute(List<Book> result) {
			super.onPostExecute(result);
			dismiss();
			books = result;
			// With a null or empty result, cid and the label are left unchanged.
			if(books != null && !books.isEmpty()){
				Book book = null;
				if(StringUtil.isNotBlank(cid)){
					for (Book b : books) {
						if(StringUtil.equals(b.getCid(), cid)){
							book = b;
							break;
						}
					}
				}
				// Example: a blank cid, or a cid "b7" that no book has, falls back to
				// books.get(0), and cid becomes that book's id.
				if(book == null){
					book = books.get(0);
					cid = book.getCid();
				}
				vocabulary_text.setText(book.getTitle());
			}
		}

		@Override
		protected List<Book> doInBackground(Void... params) {
			return DBBookStatus.getInstance().getNormalBooks(uid);
		}
	}


	private class ImportExternalWordTask extends com.selvira.zz.task.ImportExternalWordTask {

		private ImportExternalWordTask() {
			super(AddWordActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			show("提示", "正在导入单词,请稍等...");
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			dismiss();
			// A null or empty import counts as a failure and leaves custom untouched.
			if(result != null && !result.isEmpty()){
				custom.addAll(result);
				wordAdapter.notifyDataSetChanged();
			}else{
				Util.toast(AddWordActivity.this,"导入失败,请重新操作");
			}
		}
	}


	private class WordTask extends com.selvira.zz.task.WordTask {

		public WordTask() {
			// cid is read when the task is built, so picking another book after complete() does
			// not change where this run saves.
			super(AddWordActivity.this, uid, cid);
		}

		@Override
		protected List<Word> doInBackground(String... params) {
			List<Word> words =  super.doInBackground(params);
			// Book status is updated on the background thread, and only when the save returned at
			// least one word.
			if(words != null && !words.isEmpty()){
		    	//更新词库状态
				DBBookStatus.getInstance().updateBookStatus(uid,cid);
			}
			return words;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Each progress batch names words that are already saved; removeAll drops every
			// occurrence, e.g. progress ["a","b"] on custom [a, b, c] leaves [c].
			if(values != null && values.length > 0){
				List<String> temp = Arrays.asList(values);
				custom.removeAll(temp);
				wordAdapter.notifyDataSetChanged();
			}
		}
		

		@Override
		protected void onPostExecute(List<Word> result) {
			super.onPostExecute(result);
			dismissProgressBar();
			// Success clears whatever remains and closes the screen; on failure the unsaved words
			// stay listed for another attempt.
			if(result != null && !result.isEmpty()){
				custom.clear();
				wordAdapter.notifyDataSetChanged();
				Util.toast(AddWordActivity.this, R.string.page_add_word_complete);
				finish();
			}else{
				Util.toast(AddWordActivity.this,"添加失败,请重试");
			}

		}

	}

}
