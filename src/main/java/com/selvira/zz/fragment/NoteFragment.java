/*
 * Shows the user's notes in a pull-to-refresh list, with a scrolling bar of labels, a search box
 * and buttons for all or nice notes. On first creation, labels and notes are read from the local
 * database. After that, a pull, a filter button or a label tap asks the server for the first page,
 * and reaching the list end appends the next page while the server reports more. The fields start,
 * size, type, id, label and more hold the paging and filter state shared by these requests, and
 * the note list is one shared instance that the tasks refill and NoteAdapter reads. Rating,
 * reporting and deleting run as background tasks that change the server, the local database and
 * the in-memory list, with report or delete usually chosen in a dialog activity whose answer
 * returns through onActivityResult.
 */
package com.selvira.zz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.activity.NoteActivity;
import com.selvira.zz.bean.Label;
import com.selvira.zz.bean.Note;
import com.selvira.zz.db.DBLabel;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.dialog.NoteDialogActivity;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.listener.NoteDialogListener;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageAccept;
import com.selvira.zz.message.MessageLabel;
import com.selvira.zz.message.MessageMyNote;
import com.selvira.zz.message.MessageNoteDelete;
import com.selvira.zz.message.MessageNoteReport;
import com.selvira.zz.pulltorefresh.PullToRefreshBase;
import com.selvira.zz.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.selvira.zz.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * The fragment is its own listener for pull-to-refresh, for reaching the list end, for text
 * changes in the search box and for clicks on the fixed buttons; onCreateView wires each of these
 * to this instance.
 */
public class NoteFragment extends BaseFragment implements OnRefreshListener<ListView>, TextWatcher, OnLastItemVisibleListener, OnClickListener, OnItemClickListener, NoteDialogListener {
	
	public static final String LABELS = "labels";
	
	public static final String NOTES = "notes";
	
	private PullToRefreshListView refresh;
	
	private ListView refresh_listview;
	
	private EditText input;
	
	private LinearLayout labels;
	
	private HorizontalScrollView scroll;
	
	private View sad;
	
	private NoteAdapter noteAdapter;
	
	/**
	 * Shared list read by NoteAdapter and filled by the note tasks; it is only assigned while null
	 * and afterwards cleared and refilled in place, so the adapter keeps reading the same
	 * instance.
	 */
	private List<Note> notes;
	
	/**
	 * Labels drawn in the horizontal bar; stays null until a label task runs, and each label task
	 * creates or empties it before adding its results.
	 */
	private List<Label> currentLabels = null;
	
	public static NoteFragment newInstance(){
		return new NoteFragment();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Offset of the page last requested; onRefresh and start(Label) put it back to 0, and
	 * onLastItemVisible moves it forward by size.
	 */
	private int start;
	
	/**
	 * Page size sent with every note request; set to 20 in onCreateView.
	 */
	private int size;
	
	/**
	 * Filter type sent to the server and used by the local fallback; all() and start(Label) set
	 * "0", nice() sets "1".
	 */
	private String type;
	
	/**
	 * Label id of the current filter, "0" while no label is selected.
	 */
	private String id;
	
	/**
	 * Text of the selected label, passed as the fifth request parameter so a failed refresh can
	 * read the local notes for it.
	 */
	private String label;
	
	/**
	 * Set from the server's answer after each parsed online page; onLastItemVisible asks for
	 * another page only while it is true.
	 */
	private boolean more;
	
	/**
	 * Besides finding views and wiring listeners, each call resets paging and filter to the first
	 * page of all notes, so a recreated view starts unfiltered even though the label field may
	 * still hold an earlier label's text.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_note, null);
		refresh = (PullToRefreshListView)view.findViewById(R.id.page_note_refresh);
		sad = view.findViewById(R.id.page_note_sad);
		refresh_listview = refresh.getRefreshableView();
		input = (EditText)view.findViewById(R.id.page_note_input);
		labels = (LinearLayout)view.findViewById(R.id.page_note_labels);
		scroll = (HorizontalScrollView)view.findViewById(R.id.page_note_scroll);
		noteAdapter = new NoteAdapter();
		refresh.setAdapter(noteAdapter);
		refresh.setOnRefreshListener(this);
		refresh.setOnLastItemVisibleListener(this);
		
		input.addTextChangedListener(this);
		
		sad.setOnClickListener(this);
		
		view.findViewById(R.id.page_note_all).setOnClickListener(this);
		view.findViewById(R.id.page_note_nice).setOnClickListener(this);
		
		view.findViewById(R.id.page_note_left).setOnClickListener(this);
		view.findViewById(R.id.page_note_right).setOnClickListener(this);
		
		start = 0;
		size = 20;
		type = "0";
		id = "0";
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both lists null means nothing has been loaded yet, so labels and notes come from the
		// local database; otherwise the in-memory data survived and only the new views need
		// refilling, so the label bar is rebuilt and the list redrawn.
		if(currentLabels == null && notes == null){
			new LocalLabelTask().execute();
			new LocalNoteTask().execute();
		} else{
			notifyDataChange();
			noteAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reads the saved labels for uid from DBLabel off the main thread, then draws them into the
	 * label bar.
	 */
	private class LocalLabelTask extends ProgressDialogAsyncTask<Void, Void, List<Label>>{
		
		public LocalLabelTask() {
			super(getActivity());
		}

		@Override
		protected List<Label> doInBackground(Void... params) {
			return DBLabel.getInstance().getLabels(uid);
		}
		
		protected void onPostExecute(List<Label> result) {
			super.onPostExecute(result);
			if(result != null){
				currentLabels.addAll(result);
			}
			notifyDataChange();
		}
		
		/**
		 * Runs on the main thread before the database read, so onPostExecute always has a
		 * non-null, empty list to fill.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if(currentLabels == null){
				currentLabels = new ArrayList<Label>();
			} else{
				currentLabels.clear();
			}
		}
	}
	
	/**
	 * Fills the note list from the local database and ends any pull-to-refresh that is showing.
	 */
	private class LocalNoteTask extends ProgressDialogAsyncTask<Void, Void, List<Note>>{
		
		public LocalNoteTask() {
			super(getActivity());
		}
		
		protected List<Note> doInBackground(Void... params) {
			List<Note> notes = DBNote.getInstance().getNotes(uid);
			return notes;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			if(notes == null){
				notes = new ArrayList<Note>();
			} else{
				notes.clear();
			}
		}
		
		protected void onPostExecute(List<Note> result) {
			super.onPostExecute(notes);
			if(result != null){
				notes.addAll(result);
			}
			// The empty-state view is hidden here even when the database returns no notes.
			sad.setVisibility(View.INVISIBLE);
			noteAdapter.notifyDataSetChanged();
			refresh.onRefreshComplete();
		}
	}
	
	/**
	 * The filter buttons start a filtered load and then call onRefresh, which resets the offset to
	 * 0 and reloads the labels as well; the arrow buttons scroll the label bar by one full screen
	 * width left or right.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.page_note_all){
			all();
			onRefresh(refresh);
		} else if(id == R.id.page_note_nice){
			nice();
			onRefresh(refresh);
		} else if(id == R.id.page_note_left){
			int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			scroll.scrollBy(- width, 0);
		} else if(id == R.id.page_note_right){
			int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			scroll.scrollBy(width, 0);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		start = 0;
		new OnlineNoteTaskProgressDialog(true).execute(new String[]{String.valueOf(start), String.valueOf(size), type, id, label});
		new OnlineLabelTask().execute();
	}
	
	/**
	 * Loads one page of notes from the server. With refresh true the page replaces the list and a
	 * failed request falls back to the local database; with refresh false the page is appended
	 * after the existing notes.
	 */
	private class OnlineNoteTaskProgressDialog extends ProgressDialogAsyncTask<String, Void, List<Note>>{
		
		private boolean refresh;
		
		public OnlineNoteTaskProgressDialog(boolean refresh) {
			super(getActivity());
			this.refresh = refresh;
		}
		
		/**
		 * Makes sure notes exists before onPostExecute clears or appends to it, and shows the
		 * empty-state view while the list is still empty.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
			if(notes == null){
				notes = new ArrayList<Note>();
			}
			if(notes.isEmpty()){
				sad.setVisibility(View.VISIBLE);
			} else{
				sad.setVisibility(View.INVISIBLE);
			}
		}
		
		protected List<Note> doInBackground(String... params) {
			List<Note> notes = null;
			try{
				// Params are offset, size, type, label id and optional label text, in that order;
				// params[4] is read only when the label id is not "0", so the four-element arrays
				// from all() and nice() are enough.
				ReqMessage req = new ReqMessage(true);
				MessageMyNote message = new MessageMyNote();
				message.setStart(params[0]);
				message.setSize(params[1]);
				message.setType(params[2]);
				message.setId(params[3]);
				message.setUid(uid);
				req.addMessage(message);
				// A missing response, missing body stream or blank body leaves notes null; an
				// exception is printed, and whatever notes held at that moment is returned.
				HttpRsp rsp = new HttpEngine(null).httpPost(req, Util.isCmwap(getActivity()));
				if(rsp != null && rsp.getRspBodyStream() != null){
					String body = Util.getStreamString(rsp.getRspBodyStream());
					if(StrUtil.isNotBlank(body)){
						notes = message.result(body);
						// more only changes when a body was parsed, so a failed request keeps the
						// previous value.
						more = message.hasMore();
					}
				}
				// When the server gives no usable body on a refresh, notes come from the local
				// database instead; a page load adds nothing. Id "0" means no label filter; type
				// "0" loads all notes, and any other type loads the nice ones.
				if(notes == null && refresh){
					if(StrUtil.equals("0", message.getId())){
						if(StrUtil.equals("0", message.getType())){
							notes = DBNote.getInstance().getNotes(uid);
						} else{
							notes = DBNote.getInstance().getNiceNotes(uid);
						}
					} else{
						String label = params[4];
						notes = DBNote.getInstance().getNotes(uid, label);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return notes;
		}
		
		protected void onPostExecute(List<Note> result) {
			super.onPostExecute(result);
			dismissProgressBar();
			// A refresh empties the list even when result is null; with the local fallback, result
			// is null on a refresh only when that lookup also gives null or throws.
			if(refresh){
				notes.clear();
			}
			if(result != null){
				notes.addAll(result);
			} else if(!refresh){
				// A failed page load undoes the step taken in onLastItemVisible: with size 20,
				// start goes from 0 to 20 before the request and back to 0 here, so the next
				// scroll to the end asks for the same page again.
				start -= size;
			}
			if(notes.isEmpty()){
				sad.setVisibility(View.VISIBLE);
			} else{
				sad.setVisibility(View.INVISIBLE);
			}
			noteAdapter.notifyDataSetChanged();
			// The task's own boolean field is also named refresh, so the list view has to be
			// reached through NoteFragment.this.
			NoteFragment.this.refresh.onRefreshComplete();
		}
		
	}
	
	/**
	 * Binds each note to a row; the row's child views are looked up once and kept in a HoldView on
	 * the row's tag, so recycled rows skip the lookups.
	 */
	private class NoteAdapter extends BaseAdapter{
		
		public int getCount() {
			return notes == null ? 0 : notes.size();
		}

		public Note getItem(int position) {
			return notes == null ? null : notes.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each click listener reads its note from the clicked view's tag instead of capturing it,
		 * and the tags are set again on every bind, so a recycled row acts on the note it
		 * currently shows. An exception while binding is printed and the row is returned as far as
		 * it got.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				HoldView holdView = null;
				if(convertView == null){
					convertView = getActivity().getLayoutInflater().inflate(R.layout.page_note_4, null);
					holdView = new HoldView();
					holdView.word = (TextView)convertView.findViewById(R.id.page_note_word);
					holdView.label_0 = (TextView)convertView.findViewById(R.id.page_note_label_0);
					holdView.label_1 = (TextView)convertView.findViewById(R.id.page_note_label_1);
					holdView.content = (TextView)convertView.findViewById(R.id.page_note_content);
					holdView.share = convertView.findViewById(R.id.page_note_share);
					holdView.date = (TextView)convertView.findViewById(R.id.page_note_date);
					holdView.good_text = (TextView)convertView.findViewById(R.id.page_note_good_text);
					holdView.bad_text = (TextView)convertView.findViewById(R.id.page_note_bad_text);
					holdView.note = convertView.findViewById(R.id.page_note_note);
					holdView.option = convertView.findViewById(R.id.page_note_option);
					holdView.option_image = convertView.findViewById(R.id.page_note_option_image);
				} else{
					holdView = (HoldView)convertView.getTag();
				}
				Note note = getItem(position);
				List<Label> labels = note.getLabels();
				holdView.word.setText(note.getWord());
				holdView.content.setText(note.getContent());
				holdView.good_text.setText(String.valueOf(note.getGood()));
				holdView.bad_text.setText(String.valueOf(note.getBad()));
				holdView.option_image.setVisibility(View.VISIBLE);
				holdView.option.setTag(note);
				holdView.option.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Note note = (Note)v.getTag();
						showNoteDialog(note);
					}
				});
				// A note without a date shows today's date from DateUtil.today().
				if(StrUtil.isNotBlank(note.getDate())){
					holdView.date.setText(note.getDate());
				} else{
					holdView.date.setText(DateUtil.today());
				}
				// At most two labels are shown: no labels hides both label views, one label shows
				// only the first view, and two or more fill both with the first two labels.
				if(labels != null && !labels.isEmpty()){
					int size = labels.size();
					if(size == 1){
						holdView.label_0.setText(labels.get(0).getLabel());
						holdView.label_0.setVisibility(View.VISIBLE);
						holdView.label_1.setVisibility(View.GONE);
					} else{
						holdView.label_0.setText(labels.get(0).getLabel());
						holdView.label_1.setText(labels.get(1).getLabel());
						holdView.label_0.setVisibility(View.VISIBLE);
						holdView.label_1.setVisibility(View.VISIBLE);
					}
				} else{
					holdView.label_0.setVisibility(View.GONE);
					holdView.label_1.setVisibility(View.GONE);
				}

				holdView.good_text.setTag(note);
				holdView.good_text.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Note note = (Note)v.getTag();
						// Good sends accept value "1" and bad sends "0", both with type "0";
						// CommentTask treats any value above zero as a good rating.
						new CommentTask(note).execute(new String[]{String.valueOf(note.getId()), "1", "0"});
					}
				});
				
				holdView.bad_text.setTag(note);
				holdView.bad_text.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Note note = (Note)v.getTag();
						new CommentTask(note).execute(new String[]{String.valueOf(note.getId()), "0", "0"});
					}
				});
				
				holdView.share.setTag(note);
				holdView.share.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Note note = (Note)v.getTag();
						Properties properties = new Properties();
						properties.setProperty("mode", "note");
						// Records a "share" event with mode "note" through setProperties before
						// handing the note's word and content to shareNote.
						setProperties("share", properties);
						shareNote(note.getWord(), note.getContent());
					}
				});
				
				holdView.note.setTag(note);
				holdView.note.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Note note = (Note)v.getTag();
						Intent intent = new Intent(getActivity(), NoteActivity.class);
						intent.putExtra("word", note.getWord());
						// The note is opened by its word; FLAG_ACTIVITY_REORDER_TO_FRONT brings an
						// existing NoteActivity forward instead of stacking a new instance.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						getActivity().startActivity(intent);
					}
				});
				// The holder is stored only after binding; for a newly inflated row this is what
				// lets the next reuse find it.
				convertView.setTag(holdView);
			} catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
		
		private class HoldView{
			
			TextView word;
			
			TextView label_0;
			
			TextView label_1;
			
			TextView content;
			
			View share;
			
			TextView date;
			
			TextView good_text;
			
			TextView bad_text;
			
			View note;
			
			View option;
			
			View option_image;
			
		}
		
	}
	
	/**
	 * Sends the note's id as a report. Only a successful answer removes the note; a missing
	 * response or an exception returns false and shows the failure toast.
	 */
	private class ReportNoteTask extends ProgressDialogAsyncTask<Void, Void, Boolean>{
		
		private Note note;
		
		private ReportNoteTask(Note note) {
			super(getActivity());
			this.note = note;
		}
		
		protected Boolean doInBackground(Void... params) {
			try {
				MessageNoteReport message = new MessageNoteReport();
				message.setReport(String.valueOf(note.getId()));
				ReqMessage req = new ReqMessage(true);
				req.addMessage(message);
				HttpRsp rsp = new HttpEngine(null).httpPost(req, Util.isCmwap(getActivity()));
				if(rsp != null && rsp.getRspBodyStream() != null){
					boolean result = message.result(Util.getStreamString(rsp.getRspBodyStream()));
					if(result){
						// On success the note is removed from the local database. The first
						// in-memory note with the same id is dropped and the adapter is notified
						// in onPostExecute.
						DBNote.getInstance().delete(note.getUid(), note.getId());
					}
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if(notes != null && !notes.isEmpty()){
					for(int i = 0; i < notes.size(); i ++){
						Note temp = notes.get(i);
						if(temp != null && temp.getId() == note.getId()){
							notes.remove(i);
							break;
						}
					}
				}
				noteAdapter.notifyDataSetChanged();
				toast("举报成功");
			} else{
				toast("举报失败");
			}
		}
	}
	
	/**
	 * Asks the server to remove the note by its id, following the same success and failure path as
	 * ReportNoteTask with its own toasts.
	 */
	private class DeleteNoteTask extends ProgressDialogAsyncTask<Void, Void, Boolean>{
		
		private Note note;
		
		private DeleteNoteTask(Note note) {
			super(getActivity());
			this.note = note;
		}
		
		protected Boolean doInBackground(Void... params) {
			try {
				MessageNoteDelete message = new MessageNoteDelete();
				message.setRemove(String.valueOf(note.getId()));
				ReqMessage req = new ReqMessage(true);
				req.addMessage(message);
				HttpRsp rsp = new HttpEngine(null).httpPost(req, Util.isCmwap(getActivity()));
				if(rsp != null && rsp.getRspBodyStream() != null){
					boolean result = message.result(Util.getStreamString(rsp.getRspBodyStream()));
					if(result){
						// Same removal as for a report: the local database row first, then the
						// first in-memory note with a matching id in onPostExecute.
						DBNote.getInstance().delete(note.getUid(), note.getId());
					}
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if(notes != null && !notes.isEmpty()){
					for(int i = 0; i < notes.size(); i ++){
						Note temp = notes.get(i);
						if(temp != null && temp.getId() == note.getId()){
							notes.remove(i);
							break;
						}
					}
				}
				noteAdapter.notifyDataSetChanged();
				toast("删除成功");
			} else{
				toast("删除失败");
			}
		}
	}
	
	/**
	 * Clears the label filter and selects type "0", then starts a load that replaces the list
	 * using the current offset; the array holds no label text, which is fine because id is "0".
	 */
	public void all(){
		id = "0";
		type = "0";
		new OnlineNoteTaskProgressDialog(true).execute(new String[]{String.valueOf(start), String.valueOf(size), type, id});
	}
	
	/**
	 * Same as all() but with type "1", which the local fallback serves from DBNote's nice notes.
	 */
	public void nice(){
		id = "0";
		type = "1";
		new OnlineNoteTaskProgressDialog(true).execute(new String[]{String.valueOf(start), String.valueOf(size), type, id});
	}
	
	/**
	 * Sends a good or bad rating for one note, then adjusts the note's counters and its local
	 * copy; on success the adapter is redrawn so the new counts appear in the row.
	 */
	private class CommentTask extends ProgressDialogAsyncTask<String, Void, Boolean>{
		
		private Note note;
		
		private boolean valid;
		
		private boolean isGood;
		
		public CommentTask(Note note) {
			super(getActivity());
			this.note = note;
			if(note != null){
				// A note written by the current user, whose author equals MDataBase.UID, is not
				// valid, so doInBackground sends nothing and returns false; a null note also stays
				// invalid.
				valid = StrUtil.equals(note.getAuthor(), MDataBase.UID) ? false : true;
			}
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				noteAdapter.notifyDataSetChanged();
				Util.toast(getActivity(), "评论成功");
			} else{
				Util.toast(getActivity(), "评论失败");
			}
		}
		
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			
			if(valid){
				try {
					MessageAccept messageAccept = new MessageAccept();
					messageAccept.setId(params[0]);
					messageAccept.setAccept(params[1]);
					// An accept value that is not a number throws here, and the catch turns that
					// into a false result.
					if(Integer.valueOf(params[1]) > 0){
						isGood = true;
					} else{
						isGood = false;
					}
					messageAccept.setType(params[2]);
					ReqMessage req = new ReqMessage(true);
					req.addMessage(messageAccept);
					HttpRsp rsp = new HttpEngine(null).httpPost(req, Util.isCmwap(getActivity()));
					if(rsp != null && rsp.getRspBodyStream() != null){
						result = messageAccept.result(Util.getStreamString(rsp.getRspBodyStream()));
						if(result){
							// Worked example with good 3 and bad 2: a new good rating gives 4 and
							// 2, while a changed rating to good gives 4 and 1.
							int flag = messageAccept.getFlag();
							if (flag == 1) {
								// 新增评论
								if (isGood) {
									note.setGood(note.getGood() + 1);
								} else {
									note.setBad(note.getBad() + 1);
								}
							} else {
								// 修改评论,原来应该是相反的点评
								if (isGood) {
									note.setGood(note.getGood() + 1);
									note.setBad(note.getBad() - 1);
								} else {
									note.setGood(note.getGood() - 1);
									note.setBad(note.getBad() + 1);
								}
							}
							// A good rating saves the note and replaces its saved labels, clearing
							// them by author and word and then inserting each one; a bad rating
							// instead removes the note from the local database by uid, word and
							// author.
							if (isGood) {
								DBNote.getInstance().addOrUpdate(note);
								List<Label> labels = note.getLabels();
								if (labels != null) {
									DBLabel.getInstance().clear(
											note.getAuthor(), note.getWord());
									for (Label label : labels) {
										DBLabel.getInstance().insert(
												label);
									}
								}
							} else {
								DBNote.getInstance().delete(
										note.getUid(), note.getWord(), note.getAuthor());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			return result;
		}
		
	}
	
	/**
	 * 按标签重新加载笔记
	 * @param label
	 */
	private void start(Label label){
		// A null label does nothing. Otherwise the offset returns to 0, the label's id and text
		// become the filter for later refreshes and page loads, and the list is replaced with the
		// first page for that label.
		if(label != null){
			start = 0;
			id = String.valueOf(label.getId());
			this.label = label.getLabel();
			type = "0";
			new OnlineNoteTaskProgressDialog(true).execute(new String[]{String.valueOf(start), String.valueOf(size), type, id, label.getLabel()});
		}
	}
	
	/**
	 * Adapter form of the label bar: each row shows one entry of currentLabels in the same green
	 * style as getLabelView, and a click reloads notes for that label through start(Label).
	 */
	private class LabelAdapater extends BaseAdapter{
		
		public int getCount() {
			return currentLabels == null ? 0 : currentLabels.size();
		}

		public Label getItem(int position) {
			return currentLabels == null ? null : currentLabels.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if(convertView == null){
				holderView = new HolderView();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.page_note_1, null);
				holderView.label = (TextView)convertView.findViewById(R.id.page_create_note_label);
			} else{
				holderView = (HolderView)convertView.getTag();
			}
			Label label = getItem(position);
			holderView.label.setTextColor(getResources().getColor(R.color.white));
			holderView.label.setBackgroundResource(R.drawable.page_note_green_label);
			holderView.label.setText(label.getLabel());
			holderView.label.setTag(label);
			holderView.label.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Label label = (Label)v.getTag();
					start(label);
				}
			});
			convertView.setTag(holderView);
			return convertView;
		}
		
		private class HolderView{
			TextView label;
		}
		
	}
	
	/**
	 * Rebuilds the label bar: every child from index 2 on is removed, so the first two children
	 * stay, and one view per entry of currentLabels is appended. With five children and three
	 * labels, three views are removed and three added, leaving five again.
	 */
	public void notifyDataChange() {
		labels.removeViewsInLayout(2, labels.getChildCount() - 2);
		if(currentLabels != null){
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			for(Label l : currentLabels){
				labels.addView(getLabelView(l), lp);
			}
		}
	}
	
	/**
	 * Inflates a fresh view for l on each call; the label travels in the view's tag, so the click
	 * handler reloads notes for exactly that label.
	 */
	public View getLabelView(Label l){
		View view = getActivity().getLayoutInflater().inflate(R.layout.page_note_1, null);
		TextView label = (TextView)view.findViewById(R.id.page_create_note_label);
		label.setTextColor(getResources().getColor(R.color.white));
		label.setBackgroundResource(R.drawable.page_note_green_label);
		label.setText(l.getLabel());
		label.setTag(l);
		label.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Label label = (Label)v.getTag();
				start(label);
			}
		});
		return view;
	}
	
	/**
	 * Fetches the label list from the server with type "0" and falls back to the labels saved for
	 * MDataBase.UID when the response is missing, blank or not parsed.
	 */
	private class OnlineLabelTask extends ProgressDialogAsyncTask<Void, Void, List<Label>>{
		
		public OnlineLabelTask() {
			super(getActivity());
		}
		
		protected void onPostExecute(List<Label> result) {
			super.onPostExecute(result);
			// The old labels are cleared before the result is checked, so a null result leaves the
			// bar with only its first two children.
			if(currentLabels == null){
				currentLabels = new ArrayList<Label>();
			} else{
				currentLabels.clear();
			}
			if(result != null){
				currentLabels.addAll(result);
			}
			notifyDataChange();
		}
		
		protected List<Label> doInBackground(Void... params) {
			List<Label> labels = null;
			String uid = MDataBase.UID;
			try{
				ReqMessage req = new ReqMessage(true);
				MessageLabel message = new MessageLabel();
				message.setType("0");
				req.addMessage(message);
				HttpRsp rsp = new HttpEngine(null).httpPost(req, Util.isCmwap(getActivity()));
				if(rsp != null && rsp.getRspBodyStream() != null){
					String body = Util.getStreamString(rsp.getRspBodyStream());
					if(StrUtil.isNotBlank(body)){
						labels = message.result(body);
					}
				}
				if(labels == null){
					labels = DBLabel.getInstance().getLabels(uid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return labels;
		}
	}
	
	/**
	 * Opens the note dialog activity for a result, passing the note as a serializable extra; its
	 * answer comes back in onActivityResult under RequestCode.NOTE_DIALOG.
	 */
	private void showNoteDialog(Note note) {
		Intent intent = getIntent(getActivity(), NoteDialogActivity.class);
		intent.putExtra("note", note);
		startActivityForResult(intent, RequestCode.NOTE_DIALOG);
	}
	
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the note dialog with ResultCode.NOTE_DIALOG is handled; type "report"
		// reports the returned note and any other type deletes it.
		if(requestCode == RequestCode.NOTE_DIALOG && resultCode == ResultCode.NOTE_DIALOG){
			Note note = (Note)data.getSerializableExtra("note");
			String type = data.getStringExtra("type");
			if(StringUtil.equals(type, "report")){
				report(note);
			} else{
				delete(note);
			}
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Lists menu texts for one note; the collection is copied into the adapter's own list, and a
	 * null collection gives an empty menu.
	 */
	private class OptionMenuAdapter extends BaseAdapter{
		
		private List<String> menus;
		
		private Note note;
		
		public OptionMenuAdapter(Note note, Collection<String> menus){
			this.note = note;
			if(menus != null){
				this.menus = new ArrayList<String>(menus);
			}
		}

		public int getCount() {
			return menus == null ? 0 : menus.size();
		}

		public String getItem(int position) {
			return menus == null ? null : menus.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.page_note_7, null);
				holderView = new HolderView();
				holderView.option_menu = (TextView)convertView.findViewById(R.id.page_note_option_menu);
			} else{
				holderView = (HolderView)convertView.getTag();
			}
			holderView.option_menu.setTag(note);
			holderView.option_menu.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Note note = (Note)v.getTag();
					// The row's own text decides the action: the report text starts
					// ReportNoteTask, and any other text starts DeleteNoteTask.
					String text = ((TextView)v).getText().toString();
					if("举报笔记".equals(text)){
						new ReportNoteTask(note).execute();
					} else{
						new DeleteNoteTask(note).execute();
					}
				}
			});
			holderView.option_menu.setText(getItem(position));
			convertView.setTag(holderView);
			return convertView;
		}
		
		private class HolderView{
			TextView option_menu;
		}
		
	}

	/**
	 * When the server said more notes exist, moves the offset on by one page, from 0 to 20 with
	 * size 20, and appends that page; otherwise it only ends the refresh indicator.
	 */
	public void onLastItemVisible() {
		if(more){
			start += size;
			new OnlineNoteTaskProgressDialog(false).execute(new String[]{String.valueOf(start), String.valueOf(size), type, id, label});
		} else{
			refresh.onRefreshComplete();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Jumps the list to the first note, in list order, whose word begins with the typed text.
	 * Empty text matches the first note, and no match leaves the position unchanged.
	 */
	public void afterTextChanged(Editable s) {
		String inputString = s.toString();
		int index = -1;
		if(notes != null && !notes.isEmpty()){
			for(int i = 0; i < notes.size(); i ++){
				Note note = notes.get(i);
				if(note != null && note.getWord().startsWith(inputString)){
					index = i;
					break;
				}
			}
		}
		if(index != -1){
			refresh_listview.setSelection(index);
		}
	}

	/**
	 * Starts ReportNoteTask for the note; onActivityResult calls this when the dialog returns type
	 * "report".
	 */
	public void report(Note note) {
		ReportNoteTask reportNoteTask = new ReportNoteTask(note);
		reportNoteTask.execute();
	}

	/**
	 * Starts DeleteNoteTask for the note; onActivityResult calls this for any other dialog type.
	 */
	public void delete(Note note) {
		DeleteNoteTask deleteNoteTask = new DeleteNoteTask(note);
		deleteNoteTask.execute();
	}

}
