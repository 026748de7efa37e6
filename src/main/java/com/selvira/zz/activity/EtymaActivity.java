/*
 * Shows the notes for one word. Row 0 is a header built from the word and base in the intent. Row
 * 1 is the user's latest own note when there is one, and the rest are pages fetched from the
 * server. The list is first read from EtymaLoader's cache, and onCreate then starts a refresh.
 * Pull-down reloads from offset 0 and pull-up fetches the next page while hasMore holds, both
 * through EtymaLoadTask, which writes into notes and saves them back to the cache. Logged-in users
 * can change the sort order from a popup or open CreateEtymaActivity, whose result inserts or
 * replaces row 1.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.loader.EtymaLoader;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.Request;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.DictionaryEntry;
import com.selvira.zz.widget.OnFooterRefreshListener;
import com.selvira.zz.widget.OnRefreshListener;
import com.selvira.zz.widget.PullToRefreshView;
import com.norretro.api.util.ApiChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtymaActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnFooterRefreshListener{
	
	protected boolean isMember;//是否是会员
	
	String word;
	String base;
	
	private Intent intent;
	private ListView noteList;
	
	/**
	 * Shared by the adapter, the load task and onActivityResult. The code treats index 0 as the
	 * header entry and index 1 as currentNote when it is set, so server results go after those
	 * rows.
	 */
	List notes;
	EtymaAdapter adapter;
	private ImageView menuButton;
	private ImageView createNoteButton;
	/**
	 * When non-null it also occupies index 1 of notes, which decides whether a refresh keeps one
	 * or two rows.
	 */
	DictionaryEntry currentNote;//当前最新编写的笔记
	
	EtymaLoader noteStore;
	
	PullToRefreshView refreshView;
	
	private EtymaLoadTask loadTask;
	
	/**
	 * Set by whichever EtymaTask started last, and cleared when that same task finishes.
	 */
	EtymaTask pendingTask;
	
	/**
	 * Written by the load task from the server's "more" flag; footer loads only run while it is
	 * true.
	 */
	boolean hasMore;
	
	PopupWindow sortPopup;
	
	boolean isLoading;
	
	/**
	 * "1" means by time and "2" by adoption count; buildParams maps it to the server's order
	 * value.
	 */
	String sortOrder = "1";//默认按时间排序
	
	/**
	 * Start index of the last requested page. It is advanced before a footer load and rolled back
	 * if that load fails.
	 */
	private int offset = 0;
	private int pageSize = 10;
	@Override
	public final void onRefresh() {
		offset = 0;//重新开始，偏移量为0
		loadTask = new EtymaLoadTask(this, true);
		loadTask.execute(String.valueOf(offset), String.valueOf(pageSize), word, sortOrder, String.valueOf(1));
	}
	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		// Example with pageSize 10: offset 10 becomes 20 before the request, and if it fails
		// onPostExecute subtracts 10 so the next pull asks for the same page. With no more pages
		// the footer spinner still has to be stopped.
		if (hasMore) {		
			offset += pageSize;
			loadTask = new EtymaLoadTask(this, false);
			loadTask.execute(String.valueOf(offset), String.valueOf(pageSize), word, sortOrder, String.valueOf(1));			
		} else {
			refreshView.onFooterRefreshComplete();
		}
	}
	
	/**
	 * Passes the user's latest note content so the editor can start from it. REORDER_TO_FRONT
	 * brings an existing editor instance in the task forward instead of stacking a new one.
	 */
	public final void createNote() {
		Intent intent = new Intent(this, CreateEtymaActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("word", word);
		intent.putExtra("base", base);
		if (currentNote != null) {
			intent.putExtra("content", currentNote.getContent());
		}
		// 为了能立刻知道是否创建了笔记，需要用startActivityForResult
		startActivityForResult(intent, 1016);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2026 for request 1016 means a note was saved. The first one is inserted at index
		// 1, e.g. [header, a, b] becomes [header, note, a, b]. Later ones overwrite index 1
		// because it already holds the previous own note.
		if (1016 == requestCode 
				&& 2026 == resultCode) {
			//创建笔记成功
			DictionaryEntry note = (DictionaryEntry) data.getSerializableExtra("note");
			if (currentNote == null) {
				currentNote = note;
				notes.add(1, note);
			} else {
				currentNote = note;
				notes.set(1, note);
			}
			// 创建成功后，进行存储
			noteStore.saveNotes(notes);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons need a logged-in user. Without a valid UID any tap only shows a login
		// prompt, whose positive button opens LoginActivity.
		if(ApiChecker.isValid(MDataBase.UID)){
			// 用户已经登录		
			switch (v.getId()) {
			case R.id.menu:
				showSortMenu(v);
				break;
			case R.id.create_note:
				createNote();
				break;
	
			default:
				break;
			}		
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("同学,想要创建属于自己的笔记吗?赶紧登录词管家吧!");
			builder.setPositiveButton("登陆", new LoginClickListener(this));
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_etyma);
		// 2027 is the result the caller receives whenever this page finishes; onDestroy sets it
		// again.
		setResult(2027);
		
		intent = getIntent();
		if (intent != null) {
			word = intent.getStringExtra("word");
			base = intent.getStringExtra("base");
		}
		
		// The cache is keyed by user id and word, so each user keeps a separate stored list per
		// word.
		noteStore = new EtymaLoader(MDataBase.UID,word);
		currentNote = noteStore.loadCurrentNote();
		notes = noteStore.loadNotes();
		
		// With no cache the list is rebuilt from the intent's word and base plus the stored
		// current note. A loaded cache is used exactly as saved, header included.
		if (notes == null) {
			notes = new ArrayList();
			DictionaryEntry note = new DictionaryEntry();
			note.setWord(word);
			note.setBase(base);
			notes.add(0, note);
			//第二条是当前最新编辑的笔记
			if(currentNote != null) {
				notes.add(1,currentNote);
			}
		}
		
		//判断是否是会员
		AccountManager accountManager = AccountManager.getInstance();
		isMember = accountManager.isMember(MDataBase.UID);
		
		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		refreshView.setOnRefreshListener(this);		
		refreshView.setOnFooterRefreshListener(this);
		
		createNoteButton = (ImageView) findViewById(R.id.create_note);
		createNoteButton.setOnClickListener(this);
		
		menuButton = (ImageView) findViewById(R.id.menu);
		menuButton.setOnClickListener(this);
		
		noteList = (ListView) findViewById(R.id.list);
		adapter = new EtymaAdapter(this);		
		noteList.setAdapter(adapter);
		
		//主动刷新 
		refreshView.startRefresh();
		// startRefresh only shows the header spinner; the network load itself begins with
		// onRefresh.
		onRefresh();
	}
	
	@Override
	protected void onDestroy() {
		setResult(2027);
		super.onDestroy();
	}
	
	public void showSortMenu(View anchor) {
		View view = getLayoutInflater().inflate(R.layout.item_order_note, null);
		ImageView timeSort = (ImageView) view.findViewById(R.id.time_sort);
		ImageView adoptSort = (ImageView) view.findViewById(R.id.adopt_sort);
		// The checked icon marks the active order: "1" is by time, and any other value by
		// adoption.
		if ("1".equals(sortOrder)) {
			timeSort.setImageDrawable(getResources().getDrawable(R.drawable.on_16));
			adoptSort.setImageDrawable(getResources().getDrawable(R.drawable.off_15));
		} else {
			timeSort.setImageDrawable(getResources().getDrawable(R.drawable.off_16));
			adoptSort.setImageDrawable(getResources().getDrawable(R.drawable.on_15));
		}
		((View) timeSort.getParent()).setOnClickListener(new TimeSortListener(this));		
		((View) adoptSort.getParent()).setOnClickListener(new AdoptSortListener(this));
		
		sortPopup = DialogUtils.createPopup(view);
		// The listeners above sit on each icon's parent row, so the whole row is tappable. -2 is
		// ViewGroup.LayoutParams.WRAP_CONTENT, so the popup is only as wide as its content.
		sortPopup.setWidth(-2);
		sortPopup.showAsDropDown(anchor);
	}

	/**
	 * Row 0 is the header with the word and its meaning; every other row is a note with its text,
	 * author and review state.
	 */
	static class EtymaAdapter extends BaseAdapter {
		private final EtymaActivity activity;

		EtymaAdapter(EtymaActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.notes == null ? 0 : activity.notes.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.notes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep header and note layouts from being recycled into each other,
			// since getView inflates only when convertView is null.
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DictionaryEntry entry = (DictionaryEntry) getItem(position);
			if (position == 0) {
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(R.layout.item_etyma_head, parent, false);
				}
				((TextView) convertView.findViewById(R.id.etyma_word)).setText(entry.getWord());
				((TextView) convertView.findViewById(R.id.etyma_base)).setText(entry.getBase());
			} else {
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(R.layout.item_etyma, parent, false);
				}
				((TextView) convertView.findViewById(R.id.etyma_content)).setText(entry.getContent());
				((TextView) convertView.findViewById(R.id.etyma_author)).setText(ApiChecker.nullToEmpty(entry.getAuthor()));
				((TextView) convertView.findViewById(R.id.etyma_status)).setText(ApiChecker.nullToEmpty(entry.getStatus()));
			}
			return convertView;
		}
	}

	/**
	 * Base of the page's background tasks: the running one is kept in pendingTask.
	 */
	abstract static class EtymaTask extends AsyncTask<String, Void, List> {
		final EtymaActivity activity;

		EtymaTask(EtymaActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so both fields change before any work
			// starts.
			activity.pendingTask = this;
			activity.isLoading = true;
		}

		@Override
		protected void onPostExecute(List result) {
			// Clears pendingTask only if no newer task has replaced it in the meantime; isLoading
			// is reset in either case.
			if (activity.pendingTask == this) {
				activity.pendingTask = null;
			}
			activity.isLoading = false;
		}
	}

	/**
	 * Loads one page of notes for the word (msg.new.list.noteorroot). Arguments: offset, page
	 * size, word, sort order ("1" newest first, otherwise most adopted first) and note type. A
	 * refresh replaces the list after the header and the user's own note; a footer load appends.
	 */
	static class EtymaLoadTask extends EtymaTask {
		private static final String LIST = "msg.new.list.noteorroot";

		private final boolean refresh;

		EtymaLoadTask(EtymaActivity activity, boolean refresh) {
			super(activity);
			this.refresh = refresh;
		}

		@Override
		protected List doInBackground(final String... params) {
			// The anonymous Request captures the string params and parses the numbers back when
			// the body is built. The body nests the query under the command name.
			Request request = new Request() {
				@Override
				public String getCommand() {
					return LIST;
				}

				@Override
				public JSONObject buildParams() throws JSONException {
					JSONObject q = new JSONObject();
					q.put("start", Integer.parseInt(params[0]));
					q.put("size", Integer.parseInt(params[1]));
					q.put("word", params[2]);
					// The page's "1" (by time) is sent as order "0" and any other value as "1",
					// e.g. sortOrder "2" sends "1".
					q.put("order", "1".equals(params[3]) ? "0" : "1");
					q.put("type", params[4]);
					JSONObject json = new JSONObject();
					json.put(LIST, q);
					return json;
				}
			};
			try {
				HttpResponse response = new HttpClient(activity).execute(request);
				// A missing response, a non-200 status, a missing page object or any exception
				// returns null, which onPostExecute treats as failure. An empty or missing datas
				// array is a success with no rows.
				if (response == null || response.getStatusCode() != 200) {
					return null;
				}
				JSONObject page = new JSONObject(response.getText()).optJSONObject(LIST);
				if (page == null) {
					return null;
				}
				// The flag counts as set when it arrives either as 1 or as true; anything else
				// ends paging.
				activity.hasMore = page.optInt("more", 0) == 1 || page.optBoolean("more", false);
				List result = new ArrayList();
				JSONArray datas = page.optJSONArray("datas");
				if (datas != null) {
					for (int i = 0; i < datas.length(); i++) {
						JSONObject n = datas.optJSONObject(i);
						// Array items that are not objects are skipped rather than failing the
						// whole page.
						if (n == null) {
							continue;
						}
						DictionaryEntry entry = new DictionaryEntry();
						entry.setId(n.optString("id"));
						entry.setUid(n.optString("uuid"));
						entry.setWord(n.optString("word"));
						entry.setContent(n.optString("content"));
						entry.setAuthor(n.optString("nickname"));
						entry.setType(params[4]);
						entry.setCreateTime(n.optLong("time", 0));
						// The shown status is the adoption count, e.g. favornum 3 gives "采纳3", and
						// a missing count gives "采纳0".
						entry.setStatus("采纳" + n.optInt("favornum", 0));
						result.add(entry);
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// Stops whichever spinner belongs to this task before looking at the result, so it
			// stops on failure too.
			if (refresh) {
				activity.refreshView.onHeaderRefreshComplete();
			} else {
				activity.refreshView.onFooterRefreshComplete();
			}
			if (result == null) {
				if (!refresh) {
					// Undoes the offset advance made in onFooterRefresh, so the same page is
					// requested next time.
					activity.offset -= activity.pageSize;
				}
				DialogUtils.showToast(activity, "获取笔记失败，请稍后重试");
				return;
			}
			if (refresh) {
				// The header and the user's own note stay at the top.
				int keep = activity.currentNote != null ? 2 : 1;
				while (activity.notes.size() > keep) {
					activity.notes.remove(activity.notes.size() - 1);
				}
			}
			activity.notes.addAll(result);
			// The merged list, header included, becomes the cache that onCreate reads next time.
			activity.noteStore.saveNotes(activity.notes);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the login screen from the "create a note" prompt.
	 */
	static class LoginClickListener implements DialogInterface.OnClickListener {
		private final EtymaActivity activity;

		LoginClickListener(EtymaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	/**
	 * Switches to newest-first and reloads.
	 */
	static class TimeSortListener implements View.OnClickListener {
		private final EtymaActivity activity;

		TimeSortListener(EtymaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.sortPopup != null) {
				activity.sortPopup.dismiss();
			}
			// Reloads only when the order actually changes; picking the active order just closes
			// the popup.
			if (!"1".equals(activity.sortOrder)) {
				activity.sortOrder = "1";
				activity.refreshView.startRefresh();
				activity.onRefresh();
			}
		}
	}

	/**
	 * Switches to most-adopted-first and reloads.
	 */
	static class AdoptSortListener implements View.OnClickListener {
		private final EtymaActivity activity;

		AdoptSortListener(EtymaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.sortPopup != null) {
				activity.sortPopup.dismiss();
			}
			// Same as the time listener, but for order "2".
			if (!"2".equals(activity.sortOrder)) {
				activity.sortOrder = "2";
				activity.refreshView.startRefresh();
				activity.onRefresh();
			}
		}
	}
}
