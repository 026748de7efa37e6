/*
 * Shows the signed-in user's word books in a draggable list and lets the user reorder, delete,
 * rename, recolour or pick a default book, keeping the book status store in sync. BookTask loads
 * the books into the shared vocabularys list and always appends one null entry, which the adapter
 * draws as a closing picture row, so positions before size() - 1 are real books. A long press or
 * the menu key enters an edit mode in which taps toggle selection, and the bottom menu enables its
 * actions according to how many books are selected. Each action either changes the list and store
 * directly or opens a dialog whose reply comes back through onActivityResult, which may start
 * further tasks or reload the list.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.dialog.BookRenameDialogActivity;
import com.selvira.zz.dialog.ChooseBookBackgroundDialogActivity;
import com.selvira.zz.dialog.CourseDialogActivity;
import com.selvira.zz.dialog.DownloadAlertDialogActivity;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.widget.DragListAdapter;
import com.selvira.zz.widget.DragListView;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the trailing null in vocabularys as the marker for the picture row, so any code that adds
 * or moves books must keep that null last.
 */
public class BookActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	// 词库列表
	private List<Book> vocabularys;
	// 当前的用户
	private String uid;

	// 列表
	private DragListView books;
	/**
	 * Adapter over vocabularys; DragListView calls its update method when a row is dropped at a
	 * new position.
	 */
	private BookAdapter bookAdapter;

	// 添加按钮
	private View add;
	// 操作菜单
	private View menu;

	/**
	 * The four menu actions are enabled only by setting this activity as their click listener and
	 * disabled by clearing it, so their clickability follows the current selection count.
	 */
	private TextView delete;
	private TextView rename;
	private TextView change_color;
	private TextView default_book;

	/**
	 * Number of selected books, recounted after every toggle by onItemClick and menu(View, int).
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("个人词库");
		setContentView(R.layout.page_book);

		books = (DragListView) findViewById(R.id.page_book_books);
		bookAdapter = new BookAdapter();

		books.setDragDrawableId(bookAdapter.getDragDrawableId());
		books.setAdapter(bookAdapter);
		books.setOnItemLongClickListener(this);
		books.setOnItemClickListener(this);

		add = findViewById(R.id.page_book_add);
		add.setOnClickListener(this);

		menu = findViewById(R.id.page_book_menu);

		delete = (TextView) findViewById(R.id.page_book_delete);
		rename = (TextView) findViewById(R.id.page_book_rename);
		change_color = (TextView) findViewById(R.id.page_book_change_color);
		default_book = (TextView) findViewById(R.id.page_book_default_book);

		// The user id is read once here and reused for every later reload and add task.
		uid = MDataBase.UID;

		// 刷新列表
		new BookTask().execute(uid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Rename and colour replies both carry uid and cid; every book matching both is updated,
		// flagged with synchronize 1 and written back through addOrUpdate before the list is
		// redrawn.
		if (requestCode == RequestCode.RENAME_BOOK_DIALOG && resultCode == ResultCode.RENAME_BOOK_DIALOG) {
			if (data != null) {
				String uid = data.getStringExtra("uid");
				String cid = data.getStringExtra("cid");
				String name = data.getStringExtra("title");

				for (int i = 0; i < vocabularys.size(); i++) {
					Book book = vocabularys.get(i);

					if (book == null) {
						continue;
					}

					if (StrUtil.equals(uid, book.getUid())
							&& StrUtil.equals(cid, book.getCid())) {
						book.setTitle(name);
						book.setSynchronize(1);

						DBBookStatus.getInstance().addOrUpdate(book);
					}
				}

				bookAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == RequestCode.CHOOSE_BOOK_COLOR_DIALOG && resultCode == ResultCode.CHOOSE_BOOK_COLOR_DIALOG) {
			if (data != null) {
				String uid = data.getStringExtra("uid");
				String cid = data.getStringExtra("cid");
				int color = data.getIntExtra("color", 0);

				for (int i = 0; i < vocabularys.size(); i++) {
					Book book = vocabularys.get(i);

					if (book == null) {
						continue;
					}

					if (StrUtil.equals(uid, book.getUid())
							&& StrUtil.equals(cid, book.getCid())) {
						book.setColor(color);
						book.setSynchronize(1);

						DBBookStatus.getInstance().addOrUpdate(book);
					}
				}

				bookAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 14 && resultCode == 14) {
			if (data != null) {
				String cid = data.getStringExtra("cid");
				String title = data.getStringExtra("title");

				new AddBookTask().execute(uid, cid, title);
			} else {
				// 去词库商店
				Intent intent1 = new Intent(this, VocabularyActivity.class);
				// When this screen returns with code 13, the branch further down reloads the whole
				// list.
				startActivityForResult(intent1, 13);
			}
		} else if (requestCode == RequestCode.DOWNLOAD_ALERT_DIALOG && resultCode == ResultCode.DOWNLOAD_ALERT_DIALOG) {
			if (data != null) {
				String cid = data.getStringExtra("cid");
				boolean download = data.getBooleanExtra("download", false);

				// Only a confirmed download with a non-blank cid opens the course dialog; its code
				// 21 reply later triggers a reload of the list.
				if (download && StrUtil.isNotBlank(cid)) {
					// 下载该词库
					Intent intent = new Intent(this, CourseDialogActivity.class);
					intent.putExtra("cid", new String[] { cid });
					startActivityForResult(intent, 21);
				}
			}
		} else if ((requestCode == 21 && resultCode == 21)
				|| (requestCode == 13 && resultCode == 13)) {
			// 刷新列表
			new BookTask().execute(uid);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The delete, rename, colour and default actions all act on the books flagged selected,
		// not on the row last tapped.
		if (id == R.id.page_book_add) {

			Intent intent = new Intent(this, CourseListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 14);

		} else if (id == R.id.page_book_delete) {
			// Every selected book is collected, so one tap can delete several books at once.
			List<Book> list = new ArrayList<Book>();
			for (int i = 0; i < vocabularys.size(); i++) {
				Book book = vocabularys.get(i);
				if (isValid(book)) {
					list.add(book);
				}
			}

			new DeleteBookTask(list).execute();

		} else if (id == R.id.page_book_rename) {

			// The rename and colour actions are enabled only while exactly one book is selected,
			// so this loop stops on that book rather than running on to the trailing null.
			Book book = null;

			for (int i = 0; i < vocabularys.size(); i++) {
				book = vocabularys.get(i);

				if (isValid(book)) {
					break;
				}
			}

			if (book != null) {
				Intent intent = new Intent(this, BookRenameDialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("uid", book.getUid());
				intent.putExtra("cid", book.getCid());
				intent.putExtra("title", book.getTitle());
				startActivityForResult(intent, RequestCode.RENAME_BOOK_DIALOG);
			}
		} else if (id == R.id.page_book_change_color) {
			Book book = null;

			for (int i = 0; i < vocabularys.size(); i++) {
				book = vocabularys.get(i);

				if (isValid(book)) {
					break;
				}
			}

			if (book != null) {
				Intent intent = new Intent(this,
						ChooseBookBackgroundDialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("uid", book.getUid());
				intent.putExtra("cid", book.getCid());
				intent.putExtra("color", book.getColor());
				startActivityForResult(intent, RequestCode.CHOOSE_BOOK_COLOR_DIALOG);
			}
		} else if (id == R.id.page_book_default_book) {
			// Finds the first selected book, moves it to index 0 and stores it as the default;
			// with no selection the list is only redrawn.
			int index = -1;

			for (int i = 0; i < vocabularys.size(); i++) {
				Book book = vocabularys.get(i);

				if (book != null && book.isSelected()) {
					book.setLastTime(System.currentTimeMillis());
					index = i;
					break;
				}
			}

			if (index != -1) {
				Book book = vocabularys.remove(index);

				// 加入到第一个位置上
				vocabularys.add(0, book);

				book.setLastTime(System.currentTimeMillis());

				// 设置为默认词库
				DBBookStatus.getInstance().setDefaultBook(book);
			}

			bookAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * True only for a non-null book that is currently selected, which also rules out the trailing
	 * null.
	 */
	private boolean isValid(Book book) {
		return book != null && book.isSelected();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 显示删除按钮
		menu(view, position);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode; only a second press stores the top book as the default and
		// closes the screen.
		if (menu.getVisibility() == View.VISIBLE) {
			// 隐藏删除按钮
			reset();
			return;
		}

		// Index 0 is a book only if at least one book was loaded; with none it is the trailing
		// null and no default is stored.
		if (vocabularys != null) {
			if (!vocabularys.isEmpty()) {
				Book book = vocabularys.get(0);
				if (book != null) {
					DBBookStatus.getInstance().setDefaultBook(book);
				}
			}
		}

		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps on the last row, which is the trailing null picture row.
		if (position < vocabularys.size() - 1) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.page_book_drag);

			// 取得当前项
			Book book = vocabularys.get(position);
			if (book != null) {
				// A visible drag icon means edit mode, so the tap toggles selection; otherwise the
				// tapped book becomes the default and the screen closes.
				if (imageView.getVisibility() == View.VISIBLE) {
					// 标记是否被删除
					book.setSelected(!book.isSelected());

					// The count is rebuilt from scratch, so repeated toggles cannot drift; for
					// example selecting two books gives 2, which disables rename, colour and
					// default but keeps delete enabled.
					count = 0;
					for (int i = 0; i < vocabularys.size(); i++) {
						Book b = vocabularys.get(i);
						if (b != null && b.isSelected()) {
							count++;
						}
					}

					// Rename, colour and default need exactly one target, so any count other than
					// 1 greys them out and removes their listener.
					if (count != 1) {
						rename.setTextColor(getResources().getColor(
								R.color.page_main_title_font));
						change_color.setTextColor(getResources().getColor(
								R.color.page_main_title_font));
						default_book.setTextColor(getResources().getColor(
								R.color.page_main_title_font));

						rename.setOnClickListener(null);
						change_color.setOnClickListener(null);
						default_book.setOnClickListener(null);
					} else {
						rename.setTextColor(getResources().getColor(
								R.color.white));
						change_color.setTextColor(getResources().getColor(
								R.color.white));
						default_book.setTextColor(getResources().getColor(
								R.color.white));

						rename.setOnClickListener(this);
						change_color.setOnClickListener(this);
						default_book.setOnClickListener(this);
					}

					// Delete works on any number of selected books, so it stays enabled while at
					// least one is selected.
					if (count >= 1) {
						delete.setTextColor(getResources().getColor(
								R.color.white));
						delete.setOnClickListener(this);
					} else {
						delete.setTextColor(getResources().getColor(
								R.color.page_main_title_font));
						delete.setOnClickListener(null);
					}

					bookAdapter.notifyDataSetChanged();
				} else {
					// Stores the tapped book as the default and finishes, so the screen acts as a
					// picker outside edit mode.
					DBBookStatus.getInstance().setDefaultBook(book);
					finish();
				}
			}
		}
	}

	/**
	 * 显示删除按钮
	 */
	public void menu(View view, int position) {
		// Enters edit mode first and then toggles the pressed row the same way onItemClick does,
		// so a long press both shows the menu and selects that book.
		if (position < vocabularys.size() - 1) {
			menu();

			ImageView imageView = (ImageView) view
					.findViewById(R.id.page_book_drag);

			// 取得当前项
			Book book = vocabularys.get(position);

			if (book != null) {
				if (imageView.getVisibility() == View.VISIBLE) {
					// 标记是否被删除
					book.setSelected(!book.isSelected());

					count = 0;
					for (int i = 0; i < vocabularys.size(); i++) {
						Book b = vocabularys.get(i);
						if (b != null && b.isSelected()) {
							count++;
						}
					}

					if (count != 1) {
						rename.setTextColor(getResources().getColor(
								R.color.page_main_title_font));
						change_color.setTextColor(getResources().getColor(
								R.color.page_main_title_font));
						default_book.setTextColor(getResources().getColor(
								R.color.page_main_title_font));

						rename.setOnClickListener(null);
						change_color.setOnClickListener(null);
						default_book.setOnClickListener(null);
					} else {
						rename.setTextColor(getResources().getColor(
								R.color.white));
						change_color.setTextColor(getResources().getColor(
								R.color.white));
						default_book.setTextColor(getResources().getColor(
								R.color.white));

						rename.setOnClickListener(this);
						change_color.setOnClickListener(this);
						default_book.setOnClickListener(this);
					}

					if (count >= 1) {
						delete.setTextColor(getResources().getColor(
								R.color.white));
						delete.setOnClickListener(this);
					} else {
						delete.setTextColor(getResources().getColor(
								R.color.page_main_title_font));
						delete.setOnClickListener(null);
					}

					bookAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * Shows the drag icon on every visible row and swaps the add button for the action menu; rows
	 * drawn later pick up the icon from getView because add is now invisible.
	 */
	public void menu() {
		// 显示所有item的拖动图标
		for (int i = 0; i < books.getChildCount(); i++) {
			View childView = books.getChildAt(i);
			// 末尾的图片行没有拖动图标
			if (childView.findViewById(R.id.page_book_message).getVisibility() != View.VISIBLE) {
				continue;
			}
			View drag = childView.findViewById(books.getDragDrawableId());
			drag.setVisibility(View.VISIBLE);
		}
		menu.setVisibility(View.VISIBLE);
		add.setVisibility(View.INVISIBLE);
	}

	/**
	 * Leaves edit mode: hides drag icons, clears every selection flag, restores the add button and
	 * redraws the list.
	 */
	public void reset() {
		// 隐藏所有item的拖动图标
		for (int i = 0; i < books.getChildCount() - 1; i++) {
			View childView = books.getChildAt(i);
			View drag = childView.findViewById(books.getDragDrawableId());
			drag.setVisibility(View.INVISIBLE);
		}

		// 恢复数据
		for (int i = 0; i < vocabularys.size(); i++) {
			Book b = vocabularys.get(i);
			if (b != null) {
				b.setSelected(false);
			}
		}

		menu.setVisibility(View.INVISIBLE);
		add.setVisibility(View.VISIBLE);

		bookAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key enters edit mode directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Draws book rows and the trailing picture row from the shared vocabularys list, and applies
	 * the reordering reported by the drag list.
	 */
	private class BookAdapter extends DragListAdapter {

		/**
		 * Row backgrounds indexed by the book's colour value, and end-of-list pictures chosen by
		 * how many books there are.
		 */
		private List<Integer> drawables;
		private List<Integer> person_drawable;

		// 未选中时的图片
		private int menu_drawable;
		// 删除选中的图片
		private int selected_drawable;

		public BookAdapter() {
			drawables = new ArrayList<Integer>();
			person_drawable = new ArrayList<Integer>();

			drawables.add(R.drawable.page_book_progress_0);
			drawables.add(R.drawable.page_book_progress_1);
			drawables.add(R.drawable.page_book_progress_2);
			drawables.add(R.drawable.page_book_progress_3);
			drawables.add(R.drawable.page_book_progress_4);

			person_drawable.add(R.drawable.page_book_picture_0);
			person_drawable.add(R.drawable.page_book_picture_1);
			person_drawable.add(R.drawable.page_book_picture_2);

			// 未选中时的图片
			menu_drawable = R.drawable.menu_2;
			// 删除选中的图片
			selected_drawable = R.drawable.page_book_select;
		}

		@Override
		public int getCount() {
			// Before the first load finishes the list can be null, so the adapter then reports no
			// rows.
			return vocabularys == null ? 0 : vocabularys.size();
		}

		@Override
		public Book getItem(int position) {
			// 返回book或者null
			return vocabularys == null ? null : vocabularys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holderView;

			// New rows get a freshly filled HolderView, which is stored as the tag at the end of
			// the method; recycled rows reuse theirs.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.page_book_0, null);
				holderView = new HolderView();

				holderView.title = (TextView) convertView
						.findViewById(R.id.page_book_title);
				holderView.progress_text = (TextView) convertView
						.findViewById(R.id.page_book_progress_text);
				holderView.drag = (ImageView) convertView
						.findViewById(R.id.page_book_drag);
				holderView.message = convertView
						.findViewById(R.id.page_book_message);
				holderView.picture = (ImageView) convertView
						.findViewById(R.id.page_book_picture);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			Book book = getItem(position);

			if (book != null) {
				book.setPosition(position);

				// The colour value is used as an index into five backgrounds, so it has to lie
				// between 0 and 4.
				int drawableId = drawables.get(book.getColor());

				if (book.isSelected()) {
					holderView.drag.setImageResource(selected_drawable);
				} else {
					holderView.drag.setImageResource(menu_drawable);
				}

				// The add button is visible only outside edit mode, so its visibility decides
				// whether rebound rows show the drag icon.
				if (add.getVisibility() == View.VISIBLE) {
					holderView.drag.setVisibility(View.INVISIBLE);
				} else {
					holderView.drag.setVisibility(View.VISIBLE);
				}

				holderView.message.setBackgroundResource(drawableId);
				holderView.title.setText(book.getTitle());
				holderView.message.setVisibility(View.VISIBLE);
				holderView.picture.setVisibility(View.GONE);
				holderView.progress_text.setText(book.getProgress() + "/"
						+ book.getMax());
			} else {
				// A null item is the picture row; the book count picks the picture, for example 5
				// books gives size 5 and the second picture, while 3 or fewer use the first and 7
				// or more the third.
				int size = vocabularys.size() - 1;
				if (size <= 3) {
					holderView.picture.setImageResource(person_drawable.get(0));
				} else if (size <= 6) {
					holderView.picture.setImageResource(person_drawable.get(1));
				} else {
					holderView.picture.setImageResource(person_drawable.get(2));
				}

				holderView.message.setVisibility(View.GONE);
				holderView.picture.setVisibility(View.VISIBLE);
			}

			convertView.setTag(holderView);

			return convertView;
		}

		@Override
		public void update(int start, int down) {
			Book book = vocabularys.remove(start);
			// Clamps the drop index to the last slot after removal, so a book never lands after
			// the trailing null; with 4 books plus null, removing one leaves size 4, so max is 3
			// and the book is inserted just before the null.
			int max = vocabularys.size() - 1;
			// 不能移到最后
			max = Math.min(max, down);
			vocabularys.add(max, book);
			notifyDataSetChanged();
		}

		@Override
		public int getDragDrawableId() {
			return R.id.page_book_drag;
		}

		private class HolderView {
			TextView title;
			TextView progress_text;
			ImageView drag; // 拖动图标
			View message; // 进度背景色
			ImageView picture; // 列表末尾的图片

		}
	}

	/**
	 * Reloads the user's books from the store in the background, then rebuilds the list with its
	 * trailing null and leaves edit mode.
	 */
	private class BookTask extends ProgressDialogAsyncTask<String, Void, List<Book>> {
		public BookTask() {
			super(BookActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list object is created once and afterwards cleared in place, because the adapter
			// and other code read this same field.
			if (vocabularys == null) {
				vocabularys = new ArrayList<Book>();
			} else {
				vocabularys.clear();
				bookAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(List<Book> result) {
			super.onPostExecute(result);

			if (result != null) {
				Book[] books = new Book[result.size()];
				for (int i = 0; i < result.size(); i++) {
					books[i] = result.get(i);
				}

				vocabularys.addAll(result);
			}

			// The null is appended even when nothing loaded, so the list always ends with the
			// picture row.
			vocabularys.add(null);

			reset();
		}

		@Override
		protected List<Book> doInBackground(String... params) {
			String uid = params[0];
			List<Book> books = null;

			// A blank uid skips the query and returns null, leaving only the picture row.
			if (StrUtil.isNotBlank(uid)) {
				books = DBBookStatus.getInstance().getNormalBooks(uid);
			}

			return books;
		}
	}

	/**
	 * Adds the chosen book or reuses the stored one, marks it for sync, makes it the default and
	 * puts it at the top of the list.
	 */
	private class AddBookTask extends ProgressDialogAsyncTask<String, Void, Book> {
		private String uid;
		private String cid;
		private String title;

		public AddBookTask() {
			super(BookActivity.this);
		}

		@Override
		protected void onPostExecute(Book result) {
			super.onPostExecute(result);
			// The book is inserted at index 0, in front of the trailing null, without a full
			// reload.
			if (vocabularys != null) {
				vocabularys.add(0, result);
				bookAdapter.notifyDataSetChanged();
			}

			// A max of zero or less is taken as a book with no words yet, so the user is asked
			// whether to download it; the reply goes to the DOWNLOAD_ALERT_DIALOG branch of
			// onActivityResult.
			if (result != null && result.getMax() <= 0) {
				Intent intent = new Intent(BookActivity.this,
						DownloadAlertDialogActivity.class);
				intent.putExtra("title", "提示");
				intent.putExtra("message", "亲,您是否马上下载\"" + title + "\"");
				intent.putExtra("cid", cid);

				startActivityForResult(intent, RequestCode.DOWNLOAD_ALERT_DIALOG);
			}
		}

		@Override
		protected Book doInBackground(String... params) {
			// These fields are set in the background and read in onPostExecute, which AsyncTask
			// runs only after doInBackground has returned.
			uid = params[0];
			cid = params[1];
			title = params[2];

			Book book = DBBookStatus.getInstance().getBook(uid, cid);

			// An existing record keeps its stored data; only a missing one is built from the
			// passed cid, uid and title with the current time.
			if (book == null) {
				book = new Book();
				book.setCid(cid);
				book.setUid(uid);
				book.setTitle(title);
				book.setLastTime(System.currentTimeMillis());
			}

			// Both new and reused books are flagged with synchronize 1 before being saved and made
			// the default.
			book.setSynchronize(1);

			DBBookStatus.getInstance().addOrUpdate(book);
			DBBookStatus.getInstance().setDefaultBook(book);

			return book;
		}
	}

	/**
	 * Deletes the selected books in one database transaction and removes each deleted book from
	 * the visible list as its removal succeeds.
	 */
	private class DeleteBookTask extends ProgressDialogAsyncTask<Void, Book, Boolean> {

		private List<Book> books;

		public DeleteBookTask(List<Book> books) {
			super(BookActivity.this);
			this.books = books;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				Util.toast(BookActivity.this, "删除成功");
			} else {
				Util.toast(BookActivity.this, "删除失败,请重试");
			}

			reset();
		}

		@Override
		protected void onProgressUpdate(Book... values) {
			super.onProgressUpdate(values);
			// Each book reported by doInBackground is taken out of vocabularys on the UI thread,
			// and the adapter is notified once a removal is recorded.
			if (values != null && values.length > 0) {
				boolean result = false;
				for (Book book : values) {
					if (result || vocabularys.remove(book)) {
						result = true;
					} else {
						result = false;
					}
				}

				if (result) {
					bookAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows a notice before the background work starts, alongside the progress dialog from
			// the base task.
			toast("正在删除,请稍等...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;

			if (books != null && !books.isEmpty()) {
				// Returns false without touching the database when the list is empty or no
				// database is available.
				SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

				if (db != null) {
					try {
						db.beginTransaction();

						for (Book book : books) {
							// Books whose cid equals either of the two fixed ids are skipped, so
							// they can never be deleted here.
							if (StringUtil.equals(book.getCid(),
									"def_wordbook_10001")
									|| StringUtil.equals(book.getCid(),
											"10000052")) {
								// 默认不可删除
								continue;
							}

							boolean ok = DBBookStatus.getInstance().remove(db,
									book.getUid(), book.getCid());

							// The result becomes true once any single removal succeeds and stays
							// true, so the task reports success if at least one book was deleted.
							if (ok || result) {
								result = true;
							} else {
								result = false;
							}

							// Only books actually removed from the store are sent to
							// onProgressUpdate, so books that fail stay in the list.
							if (ok) {
								publishProgress(book);
							}
						}

						// Reached only when no exception was thrown, so endTransaction in the
						// finally block commits the batch; after an exception it rolls everything
						// back.
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
				}
			}

			return result;
		}

	}

}
