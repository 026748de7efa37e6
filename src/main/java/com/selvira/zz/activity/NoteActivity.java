/*
 * Shows the shared notes for one word from the user's word list, with pull-to-refresh, paging on
 * scroll, two sort orders, voting and sharing. onCreate looks up the word named by the intent and
 * starts the first load. onRefresh and onLastItemVisible run NoteTask, which posts a paged note
 * query to the server, caches refreshed results per user and word, and fills currentNotes, the
 * list the adapter reads. Tapping a vote count runs CommentTaskProgressDialog, which posts the
 * vote, adjusts the note's counts in place and stores or deletes the note locally. start, size,
 * sort and more are paging state shared by the menu, refresh and scroll handlers.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.selvira.zz.R;
import com.selvira.zz.bean.Label;
import com.selvira.zz.bean.Note;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBLabel;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.image.ImageLoader;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageAccept;
import com.selvira.zz.message.MessageDisplay;
import com.selvira.zz.message.MessageNote;
import com.selvira.zz.pulltorefresh.PullToRefreshBase;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class NoteActivity extends LearnBaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

	private PullToRefreshListView refresh;
	private TextView word;
	private TextView phonetic;
	private TextView base;
	private View speak;
	private ListView notes;
	/**
	 * Read by NoteAdapter; stays null until the first NoteTask creates it in onPreExecute, which
	 * is why the adapter checks for null.
	 */
	private List<Note> currentNotes;
	private Typeface typeface;
	/**
	 * Offset of the page to request; reset to 0 on every refresh and advanced by size when the
	 * last row becomes visible.
	 */
	private int start;
	private int size;
	/**
	 * Order value sent to the server: 1 from the time menu item and the default here, 2 from the
	 * good menu item.
	 */
	private int sort;
	/**
	 * Written on the background thread from the server's hasMore flag, and forced to false after
	 * an empty or failed reply, so scrolling stops requesting pages.
	 */
	private boolean more;
	private NoteAdapter noteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = LearnUtil.getTypeface(this);
		size = 10;
		sort = 1;
		setContentView(R.layout.page_note_2);
		setActionBarTitle("笔记");
		refresh = (PullToRefreshListView) findViewById(R.id.page_note_refresh);
		notes = refresh.getRefreshableView();
		word = (TextView) findViewById(R.id.page_note_word);
		phonetic = (TextView) findViewById(R.id.page_note_phonetic);
		base = (TextView) findViewById(R.id.page_note_base);
		word.setTypeface(typeface);
		base.setTypeface(typeface);
		phonetic.setTypeface(typeface);
		speak = findViewById(R.id.page_note_speak);
		speak.setOnClickListener(this);
		findViewById(R.id.page_note_add_note).setOnClickListener(this);
		refresh.setOnRefreshListener(this);
		refresh.setOnLastItemVisibleListener(this);
		noteAdapter = new NoteAdapter();
		notes.setAdapter(noteAdapter);
		Intent intent = getIntent();
		// A null result means the word is not in the user's local word list, so the activity
		// closes without loading notes.
		Word word = DBWordStatus.getInstance().getWord(uid,
				intent.getStringExtra("word"));
		if (word != null) {
			this.word.setText(word.getWord());
			phonetic.setText(word.getPhonetic());
			base.setText(getShortBase(word));
			speak.setTag(word);
			// The first load goes through the pull-to-refresh path so that start is reset and the
			// cache can be used.
			onRefresh(refresh);
		} else {
			toast("亲,你的词库还木有该单词喔~");
			finish();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		start = 0;
		// Arguments follow NoteTask's params order: start, size, word, sort, type "0". The word is
		// read back from the header TextView, so it must be set before any load.
		new NoteTask(true).execute(String.valueOf(start), String.valueOf(size),
				word.getText().toString(), String.valueOf(sort), "0");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.page_note_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Both sort items reset paging to the first page of 10 and reload; the list is replaced
		// because onRefresh runs a refreshing task.
		if (id == R.id.page_note_good_sort) {
			start = 0;
			size = 10;
			sort = 2;
			onRefresh(refresh);
		} else if (id == R.id.page_note_time_sort) {
			start = 0;
			size = 10;
			sort = 1;
			onRefresh(refresh);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_note_speak) {
			// The tag was set in onCreate to the looked-up Word, so it is present whenever the
			// activity stays open.
			Word word = (Word) v.getTag();
			speak(word.getWord(),false);
		} else if (id == R.id.page_note_add_note) {
			// Reusing the incoming intent carries its "word" extra to CreateNoteActivity;
			// REORDER_TO_FRONT brings an existing instance of it forward.
			Intent intent = getIntent();
			intent.setClass(this, CreateNoteActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	private class CommentTaskProgressDialog extends
			ProgressDialogAsyncTask<String, Void, Boolean> {

		/**
		 * False when the note is null or written by the current user (MDataBase.UID); then nothing
		 * is sent and the task returns false, showing the failure toast.
		 */
		private boolean valid;
		private boolean isGood;
		private Note note;

		public CommentTaskProgressDialog(Note note) {
			super(NoteActivity.this);
			this.note = note;
			if (note != null)
				valid = !StrUtil.equals(note.getAuthor(), MDataBase.UID);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The vote counts were changed on the shared Note object in doInBackground, so
				// redrawing is enough to show them.
				noteAdapter.notifyDataSetChanged();
				Util.toast(NoteActivity.this, "评论成功");
			} else {
				Util.toast(NoteActivity.this, "评论失败");
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				if (valid) {
					MessageAccept messageAccept = new MessageAccept();
					messageAccept.setId(params[0]);
					messageAccept.setAccept(params[1]);
					// "1" marks a good vote and "0" a bad one; a non-numeric value throws, is
					// caught below, and the task returns false.
					if (Integer.valueOf(params[1]) > 0) {
						isGood = true;
					} else {
						isGood = false;
					}
					messageAccept.setType(params[2]);
					ReqMessage reqMessage = new ReqMessage(true);
					reqMessage.addMessage(messageAccept);
					HttpEngine httpEngine = new HttpEngine(null);
					HttpRsp httpRsp = httpEngine.httpPost(reqMessage,
							Util.isCmwap(NoteActivity.this));
					if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
						String responseString = Util.getStreamString(httpRsp
								.getRspBodyStream());
						flag = messageAccept.result(responseString);
						if (flag) {
							int rsp = messageAccept.getFlag();
							// Flag 1 raises only the chosen count; any other flag moves one vote
							// from the opposite count to the chosen one. Example: good 3, bad 1, a
							// good vote with flag 2 gives good 4, bad 0.
							if (rsp == 1) {
								if (isGood) {
									note.setGood(note.getGood() + 1);
								} else {
									note.setBad(note.getBad() + 1);
								}
							} else {
								if (isGood) {
									note.setGood(note.getGood() + 1);
									note.setBad(note.getBad() - 1);
								} else {
									note.setGood(note.getGood() - 1);
									note.setBad(note.getBad() + 1);
								}
							}
							// A good vote stores the note and replaces its labels locally (cleared
							// by author and word, then reinserted); a bad vote deletes the local
							// copy keyed by uid, word and author.
							if (isGood) {
								DBNote.getInstance().addOrUpdate(note);
								List<Label> labels = note.getLabels();
								if (labels != null) {
									DBLabel.getInstance().clear(
											note.getAuthor(), note.getWord());
									for (Label label : labels) {
										DBLabel.getInstance().insert(label);
									}
								}
							} else {
								DBNote.getInstance().delete(note.getUid(),
										note.getWord(), note.getAuthor());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
	}

	private class NoteTask extends
			ProgressDialogAsyncTask<String, Void, List<Note>> {

		/**
		 * True replaces the list, adds the display request and writes the cache; false appends the
		 * next page.
		 */
		private boolean refresh;

		public NoteTask(boolean refresh) {
			super(NoteActivity.this);
			this.refresh = refresh;
		}

		@Override
		protected List<Note> doInBackground(String... params) {
			List<Note> notes = new ArrayList<Note>();
			// Cache file for the current user and word; only refreshing tasks write or read it.
			String path = Common.NOTEPATH + "/" + MDataBase.UID + "/" + params[2]
					+ ".dat";
			MessageDisplay messageDisplay = null;
			String start = params[0];
			String size = params[1];
			String word = params[2];
			String order = params[3];
			String type = params[4];
			try {
				ReqMessage reqMessage = new ReqMessage(true);
				MessageNote messageNote = new MessageNote();
				messageNote.setStart(start);
				messageNote.setSize(size);
				messageNote.setWord(word);
				messageNote.setOrder(order);
				messageNote.setType(type);
				messageNote.setUid(uid);
				reqMessage.addMessage(messageNote);
				// The display request rides only on a refresh, and the note it returns is inserted
				// at index 0 so it leads the first page.
				if (refresh) {
					messageDisplay = new MessageDisplay();
					messageDisplay.setWord(word);
					messageDisplay.setType(type);
					messageDisplay.setUid(uid);
					reqMessage.addMessage(messageDisplay);
				}
				HttpEngine httpEngine = new HttpEngine(null);
				HttpRsp httpRsp = httpEngine.httpPost(reqMessage,
						Util.isCmwap(NoteActivity.this));
				if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
					String responseString = Util.getStreamString(httpRsp
							.getRspBodyStream());
					if (StrUtil.isNotBlank(responseString)) {
						// If the parser returns null, the check below treats it like an empty
						// reply.
						notes = messageNote.result(responseString);
						more = messageNote.hasMore();
						if (messageDisplay != null) {
							Note note = messageDisplay
									.result(responseString);
							if (note != null)
								notes.add(0, note);
						}
					}
				}
				// On a refresh, a non-empty reply overwrites the cache and an empty or failed reply
				// reads the cache instead. An empty or failed reply stops further paging.
				if (notes != null && !notes.isEmpty()) {
					if (refresh)
						FileUtil.writeObject(path, notes);
				} else {
					more = false;
					if (refresh)
						notes = (List<Note>) FileUtil.readObject(path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return notes;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
			// Created on the UI thread before the background work so onPostExecute can add to it.
			if (currentNotes == null)
				currentNotes = new ArrayList<Note>();
		}

		@Override
		protected void onPostExecute(List<Note> result) {
			super.onPostExecute(result);
			dismissProgressBar();
			// A null or empty result leaves the shown notes unchanged, so a failed refresh with no
			// cache keeps the old list instead of clearing it.
			if (result != null && !result.isEmpty()) {
				if (refresh)
					currentNotes.clear();
				currentNotes.addAll(result);
				noteAdapter.notifyDataSetChanged();
			}
			// Runs whatever the result, so the pull-to-refresh spinner always stops.
			NoteActivity.this.refresh.onRefreshComplete();
		}
	}

	private class NoteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return currentNotes == null ? 0 : currentNotes.size();
		}

		@Override
		public Note getItem(int position) {
			return currentNotes == null ? null : currentNotes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HoldView holdView;

			// New rows get a fresh HoldView; it is attached as the tag at the end of this method,
			// and recycled rows read it back.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.page_note_3, null);
				holdView = new HoldView();
				holdView.nickname = (TextView) convertView
						.findViewById(R.id.page_note_nickname);
				holdView.label_0 = (TextView) convertView
						.findViewById(R.id.page_note_label_0);
				holdView.label_1 = (TextView) convertView
						.findViewById(R.id.page_note_label_1);
				holdView.content = (TextView) convertView
						.findViewById(R.id.page_note_content);
				holdView.good_text = (TextView) convertView
						.findViewById(R.id.page_note_good_text);
				holdView.bad_text = (TextView) convertView
						.findViewById(R.id.page_note_bad_text);
				holdView.share = convertView.findViewById(R.id.page_note_share);
				holdView.date = (TextView) convertView.findViewById(R.id.page_note_date);
				holdView.picture = (ImageView) convertView.findViewById(R.id.page_note_picture);
			} else {
				holdView = (HoldView) convertView.getTag();
			}

			Note item = getItem(position);

			// Picture choice, in order: the local file when its path is set and exists, else the
			// URL through imageLoader with pic_6 given to the display options, else pic_6 itself.
			if (StrUtil.isNotBlank(item.getPicturePath()) && FileUtil.exist(item.getPicturePath())) {
				Bitmap bitmap = BitmapFactory.decodeFile(item.getPicturePath());
				holdView.picture.setImageBitmap(bitmap);
			} else if (StrUtil.isNotBlank(item.getPictureUrl())) {
				DisplayImageOptions displayImageOptions = ImageLoader.getDisplayImageOptions(
						R.drawable.pic_6, R.drawable.pic_6, ImageScaleType.EXACTLY,
						new SimpleBitmapDisplayer());
				imageLoader.displayImage(item.getPictureUrl(),
						holdView.picture, displayImageOptions);
			} else {
				holdView.picture.setImageResource(R.drawable.pic_6);
			}

			List<Label> labels = item.getLabels();
			holdView.nickname.setText(item.getNickname());
			holdView.content.setText(item.getContent());
			holdView.good_text.setText(String.valueOf(item.getGood()));
			holdView.bad_text.setText(String.valueOf(item.getBad()));
			if (StrUtil.isNotBlank(item.getDate())) {
				holdView.date.setText(item.getDate());
			} else {
				// A note without a date shows today's date.
				holdView.date.setText(DateUtil.today());
			}
			// At most two labels are shown: one label hides label_1, three or more show only the
			// first two, none hides both.
			if (labels != null && !labels.isEmpty()) {
				if (labels.size() == 1) {
					holdView.label_0.setText(labels.get(0).getLabel());
					holdView.label_0.setVisibility(View.VISIBLE);
					holdView.label_1.setVisibility(View.GONE);
				} else {
					holdView.label_0.setText(labels.get(0).getLabel());
					holdView.label_1.setText(labels.get(1).getLabel());
					holdView.label_0.setVisibility(View.VISIBLE);
					holdView.label_1.setVisibility(View.VISIBLE);
				}
			} else {
				holdView.label_0.setVisibility(View.GONE);
				holdView.label_1.setVisibility(View.GONE);
			}
			// Tags and listeners are reset on every bind, so a recycled row acts on the note it
			// now shows and not on an earlier one. Each vote passes the note id, "1" or "0" for
			// good or bad, and type "0".
			holdView.good_text.setTag(item);
			holdView.good_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Note note = (Note) v.getTag();
					new CommentTaskProgressDialog(note)
					.execute(String.valueOf(note.getId()), "1", "0");
				}
			});
			holdView.bad_text.setTag(item);
			holdView.bad_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Note note = (Note) v.getTag();
					new CommentTaskProgressDialog(note)
					.execute(String.valueOf(note.getId()), "0", "0");
				}
			});
			holdView.share.setTag(item);
			holdView.share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Note note = (Note) v.getTag();
					// Passes a "share" property set with mode "note" to setProperties before
					// sharing the note's word and content.
					Properties properties = new Properties();
					properties.setProperty("mode", "note");
					setProperties("share", properties);
					shareNote(note.getWord(), note.getContent());
				}
			});
			convertView.setTag(holdView);
			return convertView;
		}

		private class HoldView {
			private TextView nickname;
			private TextView label_0;
			private TextView label_1;
			private TextView content;
			private TextView bad_text;
			private TextView good_text;
			private View share;
			private TextView date;
			private ImageView picture;
		}
	}

	@Override
	public void onBackPressed() {
		// Returns result code 25 to the activity that started this one, on every back press.
		setResult(25);
		super.onBackPressed();
	}

	@Override
	public void onLastItemVisible() {
		// Each page moves start forward by size, e.g. 0, 10, 20 with size 10; when no more pages
		// exist only the loading indicator is ended.
		if (more) {
			start += size;
			new NoteTask(false).execute(String.valueOf(start),
					String.valueOf(size), word.getText().toString(),
					String.valueOf(sort), "0");
		} else {
			refresh.onRefreshComplete();
		}
	}
}
