/*
 * Builds a new custom word book. Words are typed and added with the add button or the Enter key,
 * or imported from a .txt file picked in a file browser. They collect in the pending list shown by
 * WordAdapter, where each row can be deleted. A book colour chosen in
 * ChooseBookBackgroundDialogActivity is kept as an index into five progress drawables. Completing
 * hands the words, book title, colour and a random book id to a WordTask subclass, which stores
 * the book record when words come back and then closes the page with result 13. The complete flag,
 * kept in step with the list by show, decides whether Back asks before discarding.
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
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.dialog.AlertDialog;
import com.selvira.zz.dialog.ChooseBookBackgroundDialogActivity;
import com.selvira.zz.listener.AlertDialogListener;
import com.selvira.zz.listener.FileBrowseListener;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.Util;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class VocabularyActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, FileBrowseListener, AlertDialogListener {

	/**
	 * Pending words in entry order. add keeps blanks and duplicates out, the adapter reads the
	 * list directly, and WordTask removes words as they are reported in progress.
	 */
	private List<String> custom;
	/**
	 * Five backgrounds indexed by drawable; a colour index outside 0..4 from the dialog makes get
	 * throw IndexOutOfBoundsException.
	 */
	private List<Integer> drawables;
	private String uid;
	/**
	 * Random UUID made once per onCreate. It identifies the new book to both the colour dialog and
	 * WordTask.
	 */
	private String cid;
	private int drawable;
	/**
	 * True when nothing is pending, so back() finishes without asking; any non-empty list makes it
	 * false.
	 */
	private boolean complete;

	private ListView words;
	private EditText name;
	private EditText input;
	private View color;
	private View sad;
	private WordAdapter wordAdapter;
	/**
	 * Kept so onDestroy can stop the task if it is still running.
	 */
	private WordTask wordTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("添加单词");
		custom = new ArrayList<String>();
		drawables = new ArrayList<Integer>();
		drawables.add(R.drawable.page_book_progress_0);
		drawables.add(R.drawable.page_book_progress_1);
		drawables.add(R.drawable.page_book_progress_2);
		drawables.add(R.drawable.page_book_progress_3);
		drawables.add(R.drawable.page_book_progress_4);
		setContentView(R.layout.page_vocabulary);
		words = (ListView) findViewById(R.id.page_vocabulary_words);
		name = (EditText) findViewById(R.id.page_vocabulary_name);
		input = (EditText) findViewById(R.id.page_vocabulary_input);
		color = findViewById(R.id.page_vocabulary_color);
		sad = findViewById(R.id.page_vocabulary_sad);
		setOnClickListener(R.id.page_vocabulary_add);
		setOnClickListener(R.id.page_vocabulary_batch);
		setOnClickListener(R.id.page_vocabulary_color);
		setOnClickListener(R.id.page_vocabulary_complete);
		input.setOnEditorActionListener(this);
		name.setText("我的生词本");
		wordAdapter = new WordAdapter();
		words.setAdapter(wordAdapter);
		uid = MDataBase.UID;
		cid = UUID.randomUUID().toString();
		drawable = 0;
		show();
	}
	
	@Override
	protected void onDestroy() {
		// Only a RUNNING task is stopped; a task that is pending or already finished is left
		// alone.
		if (wordTask != null && wordTask.getStatus() == AsyncTask.Status.RUNNING) {
			wordTask.stop();
		}
		super.onDestroy();
	}

	/**
	 * Recomputes complete and the empty-state view from the list. It is called after every change
	 * to the list, including task results.
	 */
	private void show() {
		if (custom != null && !custom.isEmpty()) {
			complete = false;
			sad.setVisibility(View.GONE);
		} else {
			complete = true;
			sad.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.page_add_word, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = true;
		if (item.getItemId() == R.id.page_add_word_question) {
			AlertDialog alert = new AlertDialog(this);
			alert.setTitle("提示");
			alert.setMessage(getResources().getString(R.string.page_add_word_question));
			alert.setCancelButton("返回", null);
			alert.showCancelButton(true);
			alert.showConfirmButton(false);
			alert.show();
		} else {
			handle = super.onOptionsItemSelected(item);
		}
		return handle;
	}

	private void setOnClickListener(int id) {
		View view = findViewById(id);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.page_vocabulary_add) {
			// The input is trimmed and then cleared whether or not add accepted the word, for
			// example a duplicate.
			String word = input.getText().toString().trim();
			add(word);
			input.setText("");
			show();
		} else if (view.getId() == R.id.page_vocabulary_batch) {
			// The activity is passed as the listener, so the chosen path comes back through
			// onFileBrowseResult.
			goFileBrowseActivity(".txt", this);
		} else if (view.getId() == R.id.page_vocabulary_complete) {
			complete();
		} else if (view.getId() == R.id.page_vocabulary_color) {
			Intent intent = new Intent(this, ChooseBookBackgroundDialogActivity.class);
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing dialog instance forward instead of
			// stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("uid", uid);
			intent.putExtra("cid", cid);
			// The current colour index is passed so the dialog can start from it, and the chosen
			// index returns in onActivityResult.
			intent.putExtra("color", drawable);
			startActivityForResult(intent, RequestCode.CHOOSE_BOOK_COLOR_DIALOG);
		}
	}

	public void add(String word) {
		// contains compares exact strings, so "Apple" and "apple" are both kept.
		if (StrUtil.isNotBlank(word) && !custom.contains(word)) {
			complete = false;
			custom.add(word);
			wordAdapter.notifyDataSetChanged();
		}
	}

	public void complete() {
		String title = name.getText().toString();
		if (StrUtil.isNotBlank(title)) {
			// The list is copied into an array because execute takes varargs; an empty list still
			// starts the task, with no words.
			String array[] = new String[custom.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = custom.get(i);
			}
			wordTask = new WordTask(uid, cid, title, drawable);
			wordTask.execute(array);
		} else {
			Util.toast(this, "请输入词库名称");
		}
	}

	public void back() {
		if (!complete) {
			showAlertDialog("提示", "亲,您是否放弃本次操作?", this);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must match before data is read. The returned
		// index then picks the swatch background from drawables, with 0 as the default.
		if (requestCode == RequestCode.CHOOSE_BOOK_COLOR_DIALOG && resultCode == ResultCode.CHOOSE_BOOK_COLOR_DIALOG) {
			drawable = data.getIntExtra("color", 0);
			color.setBackgroundResource(drawables.get(drawable));
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handle = false;
		// Only a real Enter key event adds a word. An IME action delivered with a null event
		// returns false and is left to default handling.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			String word = input.getText().toString().trim();
			add(word);
			input.setText("");
			show();
			handle = true;
		}
		return handle;
	}

	@Override
	public void onFileBrowseResult(String path) {
		new ImportExternalWordTask().execute(path);
	}

	@Override
	public void onAlertDialogResult(boolean confirm, Intent data) {
		// Confirming the abandon prompt closes the page and discards the pending words.
		if (confirm) {
			finish();
		}
	}

	private class WordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return custom.size();
		}

		@Override
		public String getItem(int position) {
			return custom.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			HolderView holderView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.page_add_word_0, null);
				holderView = new HolderView();
				holderView.word = (TextView) view.findViewById(R.id.page_add_word_word);
				holderView.delete = view.findViewById(R.id.page_add_word_delete);
			} else {
				// Reused rows carry their HolderView in the view tag, which is set at the end of
				// every bind.
				holderView = (HolderView) view.getTag();
			}
			String word = getItem(position);
			holderView.word.setText(word);
			// Deletion is by value through the tag, and because add keeps words unique,
			// remove(Object) drops exactly that row's word. The listener is set again on every
			// bind, so a recycled row deletes its current word.
			holderView.delete.setTag(word);
			holderView.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String word = (String) view.getTag();
					custom.remove(word);
					notifyDataSetChanged();
					// Deleting the last word makes show set complete back to true, so Back then
					// finishes without asking.
					VocabularyActivity.this.show();
				}
			});
			view.setTag(holderView);
			return view;
		}

		private class HolderView {
			private TextView word;
			private View delete;
		}
	}

	private class WordTask extends com.selvira.zz.task.WordTask {

		/**
		 * Book record filled in the constructor and written to DBBookStatus only after the
		 * background work returns words.
		 */
		private Book book = new Book();

		public WordTask(String uid, String cid, String title, int drawable) {
			super(VocabularyActivity.this, uid, cid);
			book.setUid(uid);
			book.setCid(cid);
			book.setTitle(title);
			book.setColor(drawable);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			if (values != null && values.length > 0) {
				List<String> list = Arrays.asList(values);
				// Words passed as progress values are dropped from the pending list, so the
				// visible list shrinks while the task runs.
				custom.removeAll(list);
				wordAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected List<Word> doInBackground(String... params) {
			// The inherited work runs first; a null or empty result skips writing the book record.
			List<Word> words = super.doInBackground(params);
			if (words != null && !words.isEmpty()) {
				book.setSynchronize(1);
				DBBookStatus.getInstance().addOrUpdate(book);
				DBBookStatus.getInstance().updateBookStatus(book.getUid(), book.getCid());
			}
			return words;
		}

		@Override
		protected void onPostExecute(List<Word> result) {
			super.onPostExecute(result);
			dismissProgressBar();
			if (result != null && !result.isEmpty()) {
				custom.clear();
				wordAdapter.notifyDataSetChanged();
				toast(R.string.page_add_word_complete);
				// On success the caller receives result code 13 and the page closes.
				VocabularyActivity.this.setResult(13);
				finish();
			} else {
				toast("添加失败,请重试");
			}
			// Runs in both branches. After a failure the remaining words stay listed and complete
			// is recomputed from them.
			VocabularyActivity.this.show();
		}
	}

	private class ImportExternalWordTask extends com.selvira.zz.task.ImportExternalWordTask {

		public ImportExternalWordTask() {
			super(VocabularyActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress message shown here is dismissed at the start of onPostExecute.
			show("提示", "正在导入单词,请稍等...");
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			dismiss();
			if (result != null && !result.isEmpty()) {
				// Imported words go through add(), which skips blanks and words already listed.
				for (String word : result) {
					add(word);
				}
				wordAdapter.notifyDataSetChanged();
			} else {
				// A null or empty import result both count as failure, and the list is left
				// unchanged.
				Util.toast(VocabularyActivity.this, "导入失败,请重新操作");
			}
			VocabularyActivity.this.show();
		}
	}
}
