package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvira.zz.R;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.controller.AppConstants;
import com.selvira.zz.store.EtymaLoader;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.DictionaryEntry;
import com.selvira.zz.widget.OnFooterRefreshListener;
import com.selvira.zz.widget.OnRefreshListener;
import com.selvira.zz.widget.PullToRefreshView;
import com.norretro.api.util.ApiChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the notes for one word. Index 0 of notes is a header entry built from word and base, and
 * index 1, when present, is the note the user last wrote.
 */
public class EtymaActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnFooterRefreshListener{
	
	protected boolean isMember;//是否是会员
	
	String word;
	String base;
	
	private Intent intent;
	private ListView noteList;
	
	List notes;
	EtymaAdapter adapter;
	private ImageView menuButton;
	private ImageView createNoteButton;
	DictionaryEntry currentNote;//当前最新编写的笔记
	
	EtymaLoader noteStore;
	
	PullToRefreshView refreshView;
	
	private EtymaLoadTask loadTask;
	
	EtymaTask pendingTask;
	
	boolean hasMore;
	
	PopupWindow sortPopup;
	
	boolean isLoading;
	
	String sortOrder = "1";//默认按时间排序
	
	private int offset = 0;
	private int pageSize = 10;
	@Override
	public final void onHeaderRefresh() {
		// A header refresh always restarts paging from the first row.
		offset = 0;//重新开始，偏移量为0
		loadTask = new EtymaLoadTask(this, true);
		// Arguments in order: offset, page size, word, sort order, and a fixed "1".
		loadTask.execute(String.valueOf(offset), String.valueOf(pageSize), word, sortOrder, String.valueOf(1));
	}
	@Override
	public final void onFooterLoadMore(PullToRefreshView view) {
		// The offset moves on by one page only when more rows exist, for example 0, 10, 20.
		// Otherwise the footer spinner has to be closed here, or it stays on screen.
		if (hasMore) {		
			offset += pageSize;
			loadTask = new EtymaLoadTask(this, false);
			loadTask.execute(String.valueOf(offset), String.valueOf(pageSize), word, sortOrder, String.valueOf(1));			
		} else {
			refreshView.finishFooterRefresh();
		}
	}
	
	public final void createNote() {
		Intent intent = new Intent(this, CreateEtymaActivity.class);
		// Brings an existing editor instance to the front instead of stacking a new one.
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
		// 1016 matches the request in createNote, and 2026 is the editor's success code. The data
		// must then carry a "note" extra.
		if (1016 == requestCode 
				&& 2026 == resultCode) {
			//创建笔记成功
			DictionaryEntry note = (DictionaryEntry) data.getSerializableExtra("note");
			// The first new note is inserted right after the header. Later notes replace slot 1,
			// so set(1) expects a note already at that index.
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
		// Only a user with a valid id reaches the menu or the note editor. Anyone else gets a
		// login prompt.
		if(ApiChecker.isValid(AppConstants.userId)){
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
		
		intent = getIntent();
		if (intent != null) {
			word = intent.getStringExtra("word");
			base = intent.getStringExtra("base");
		}
		
		// The store is keyed by user id and word, so it must be built after the extras are read.
		noteStore = new EtymaLoader(AppConstants.userId,word);
		currentNote = noteStore.loadCurrentNote();
		notes = noteStore.loadNotes();
		
		// When nothing is stored, the list is built with the header at 0 and the current note, if
		// any, at 1.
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
		isMember = accountManager.isMember(AppConstants.userId);
		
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
		onHeaderRefresh();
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
		// "1" is time order. The icons mark whichever order is active.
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
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
		sortPopup.setWidth(-2);
		sortPopup.showAsDropDown(anchor);
	}
}
