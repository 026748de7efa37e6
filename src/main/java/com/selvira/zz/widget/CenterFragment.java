/*
 * Shows the user's word books in a grid next to a review button that carries today's review count,
 * and turns taps into study, review, delete and menu actions. The fragment owns the book list and
 * the delete-mode flag, and BookAdapter reads both on every redraw, so each change to either is
 * followed by notifyDataSetChanged. On resume RefreshRunnable writes the count into the label and
 * the button tag. A tap on the button then opens the review list at once, or first hands
 * LoadWordsTask to TaskExecutor, which posts its result back through the count view.
 */
package com.selvira.zz.widget;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.activity.CourseListActivity;
import com.selvira.zz.activity.MainActivity;
import com.selvira.zz.activity.StudyHelperActivity;
import com.selvira.zz.core.LoginChecker;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.WordBookDao;
import com.selvira.zz.study.WordListActivity;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.WordBook;
import com.norretro.api.util.WordBookUtils;

import java.util.ArrayList;
import java.util.List;

public class CenterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Books the grid shows, read directly by BookAdapter; null shows an empty grid because
	 * getCount returns 0 for it.
	 */
	ArrayList wordBooks = null;
	private GridView wordBookGrid = null;
	FrameLayout reviewLayout = null;
	TextView todayReview = null;
	private BookAdapter adapter = null;

	ProgressDialog progressDialog;
	/**
	 * True while every grid cell shows its delete button; a long press sets it and a plain tap or
	 * exitDeleteMode clears it.
	 */
	boolean deleteMode = false;
	
	public static CenterFragment newInstance(ArrayList wBooks) {
		CenterFragment fragment = new CenterFragment();
		// Copies the list so later changes to the caller's list do not reach the grid until
		// setWordBooks is called.
		fragment.wordBooks = wBooks != null ? new ArrayList(wBooks) : null;
		return fragment;
	}

	public final boolean isDeleteMode()
    {
        return this.deleteMode;
    }

    public final void exitDeleteMode()
    {
        // Redraws only when the mode actually changes, so calling this outside delete mode costs
        // nothing.
        if (deleteMode)
        {
            deleteMode = false;
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void setWordBooks(ArrayList wBooks)
    {
        // Copies the list the same way newInstance does; the adapter may still be null before
        // onCreateView, and the first getView then picks up the new list.
        wordBooks = (wBooks != null ? new ArrayList(wBooks) : null);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
	
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.word_book_delete:
                // The tag is the WordBook that BookAdapter.getView attached to this delete button.
                WordBook wBook = (WordBook)view.getTag();
                // Two book ids are protected and only produce a toast; any other id is deleted for
                // the current user and the main activity rebuilds the list.
                if ("def_wordbook_10001".equals(wBook.getId()))
                {
                    Util.toast(getActivity(), "不允许删除\"默认生词本\"");
                }
                else if ("10000052".equals(wBook.getId()))
                {
                	Util.toast(getActivity(), "不允许删除\"" + wBook.getName() + "\"");
                }
                else
                {
                    WordBookDao.init();
                    WordBookDao.deleteWordBook(MDataBase.UID, wBook.getId());
                    Util.toast(getActivity(), "已删除了" + wBook.getName());
                    ((MainActivity)getActivity()).refreshWordBooks();
                }			
                break;
            case R.id.start_review:
                // The tag is the review count that RefreshRunnable or LoadWordsTask stored; a
                // positive count opens the review list directly with request code 1010.
                if ((Integer)view.getTag() > 0)
                { 
            		Intent intent = new Intent(getActivity(), WordListActivity.class);
                	intent.putExtra("need_to_learn", true);
            		intent.putExtra("type", "所有单词");
                	intent.putExtra("word_mark", 1);
                	intent.putExtra("frompage", "mainactivity");
                	startActivityForResult(intent, 1010);
                }
                else
                { 
                    // With no known count, a cancelable wait dialog is shown first, and
                    // LoadWordsTask dismisses it once the words are fetched.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle("提示");
                    progressDialog.setMessage("继续取词...");
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    LoadWordsTask loadTask = new LoadWordsTask(this);
                    TaskExecutor.init();
                    TaskExecutor.execute(loadTask);
                }
                break;
            case R.id.menu:
                ((MainActivity)getActivity()).toggleMenu();
                break;
        }
    }
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_main, null);
		wordBookGrid = (GridView)view.findViewById(R.id.word_books);
        // A plain BitmapDrawable replaces the grid's default selector, so pressed cells get no
        // selector highlight.
        wordBookGrid.setSelector(new BitmapDrawable());
        reviewLayout = (FrameLayout)view.findViewById(R.id.start_review); 
        reviewLayout.setOnClickListener(this);
        todayReview = (TextView)view.findViewById(R.id.today_review);
        view.findViewById(R.id.menu).setOnClickListener(this);
        wordBookGrid.setOnItemClickListener(this);
        wordBookGrid.setOnItemLongClickListener(this);

        // The adapter reads the fragment's fields directly, so it is created only after the view
        // exists.
        adapter = new BookAdapter(this);
        wordBookGrid.setAdapter(adapter);    
		return view;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long four) {
        if (adapter == null)
            return;
        // Outside delete mode a tap opens the book; inside it, the tap only leaves delete mode and
        // opens nothing.
        if (!deleteMode)
        {
            if (LoginChecker.getInstance().needsLogin())
            { // 假如是需要登录的状态
                LoginChecker.getInstance().promptLogin(getActivity(), MDataBase.UID);
            }
            else
            {
                // getItemAtPosition goes through BookAdapter.getItem, so this is the WordBook from
                // wordBooks at that position.
                WordBook vowordBook = (WordBook)parent.getItemAtPosition(position);
                if (vowordBook != null)
                {
                	// Study-helper books open their own screen with the book attached and request
                	// code 1008; every other book opens the course list with request code 0.
                	if(WordBookUtils.isStudyHelper(vowordBook.getId())){
                		 Intent intent = new Intent(getActivity(), StudyHelperActivity.class);// 学词助手
                		 intent.putExtra("vowordbook", vowordBook);
                         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                         startActivityForResult(intent, 1008);
                	}else{
                		Intent intent = new Intent(getActivity(), CourseListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intent, 0);
                	}
                }
            }
        }
        else
        {
            deleteMode = false;
            adapter.notifyDataSetChanged();
        }		
	}

	/**
	 * Any long press turns on delete mode for the whole grid, not just the pressed cell, and
	 * returning true stops the press from also counting as a click.
	 */
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (adapter != null)
        {
            deleteMode = true;
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;	
        }
	
	@Override
	public void onResume() {
        super.onResume();
        // Both views exist only after onCreateView; posting runs the refresh on the UI thread
        // after the current layout pass.
        if(todayReview != null && reviewLayout != null){
        	todayReview.post(new RefreshRunnable(this));
        }
        
    }
	

	/**
	 * The word book grid. In delete mode every book shows its delete button, tagged with the book
	 * and handled by the fragment's onClick.
	 */
	static class BookAdapter extends BaseAdapter {
		private final CenterFragment fragment;

		BookAdapter(CenterFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			// Null is treated as empty so the grid can be attached before any books are set.
			return fragment.wordBooks == null ? 0 : fragment.wordBooks.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.wordBooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids are not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are; every field below is set again, so nothing
			// from an earlier book remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_center_book, parent, false);
			}
			WordBook book = (WordBook) getItem(position);
			((TextView) convertView.findViewById(R.id.word_book_name)).setText(book.getName());
			View delete = convertView.findViewById(R.id.word_book_delete);
			delete.setTag(book);
			delete.setOnClickListener(fragment);
			// Visibility is recomputed on each bind, which is why toggling deleteMode needs only
			// notifyDataSetChanged.
			delete.setVisibility(fragment.deleteMode ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/**
	 * Looks for the words due today in the background. When there are some, the review list
	 * opens; otherwise the user is told. Either way the waiting dialog closes.
	 */
	static class LoadWordsTask implements Runnable {
		private final CenterFragment fragment;

		LoadWordsTask(CenterFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			List words = DBUserWord.getInstance().getTodayReviewWords(MDataBase.UID);
			// A null result counts as zero words, which leads to the toast branch.
			final int count = words != null ? words.size() : 0;
			// Without the count view there is nothing to post through, so the task ends and leaves
			// the dialog as it is.
			if (fragment.todayReview == null) {
				return;
			}
			fragment.todayReview.post(new Runnable() {
				@Override
				public void run() {
					// The dialog is closed before the activity check so it does not stay up after
					// the fragment is detached.
					if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
						fragment.progressDialog.dismiss();
					}
					if (fragment.getActivity() == null) {
						return;
					}
					if (count > 0) {
						// Storing the count in the tag means the next tap on the button opens the
						// list directly, for example 12 words gives tag 12 and label "12".
						fragment.reviewLayout.setTag(count);
						fragment.todayReview.setText(String.valueOf(count));
						Intent intent = new Intent(fragment.getActivity(), WordListActivity.class);
						intent.putExtra("need_to_learn", true);
						intent.putExtra("type", "所有单词");
						intent.putExtra("word_mark", 1);
						intent.putExtra("frompage", "mainactivity");
						fragment.startActivityForResult(intent, 1010);
					} else {
						Toast.makeText(fragment.getActivity(), "今天没有需要复习的单词", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Shows the number of words due for review; the count also goes into the review button's tag.
	 */
	static class RefreshRunnable implements Runnable {
		private final CenterFragment fragment;

		RefreshRunnable(CenterFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Runs on the UI thread because it was posted to the count view, so both views can be
			// set directly.
			int count = DBUserWord.getInstance().getReviewCount(MDataBase.UID);
			fragment.todayReview.setText(String.valueOf(count));
			fragment.reviewLayout.setTag(count);
		}
	}
}
