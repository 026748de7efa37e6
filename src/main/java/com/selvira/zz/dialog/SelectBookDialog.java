/*
 * Lists the user's normal word books so the word passed in the "word" extra can be filed under one
 * of them. Tapping a row starts WordTask with uid, the book's cid and the word, then closes the
 * dialog at once. The task reuses the local copy of the word when one exists, and otherwise asks
 * the server for it through MessageAddWord. It saves the word under the chosen book, refreshes
 * that book's status and reports success or failure in a toast.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.message.MessageAddWord;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.Util;

import java.util.Collection;
import java.util.List;

public class SelectBookDialog extends DialogActivity {

	private ListView word_books;

	private List<Book> books;

	private String word;

	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_3, null);

		word_books = (ListView) view.findViewById(R.id.page_dialog_list);

		Intent intent = getIntent();
		word = intent.getStringExtra("word");
		// Books are read once when the view is built, so later changes to the book list are not
		// shown while the dialog is open.
		books = DBBookStatus.getInstance().getNormalBooks(uid);
		word_books.setAdapter(new WordBookAdapter(books));
		setTitle("添加单词");
		// With both buttons removed, tapping a list row is the only action; confirm and cancel are
		// therefore empty.
		deleteCancel();
		deleteConfirm();
		return view;
	}

	@Override
	protected void confirm() {
	}

	@Override
	protected void cancel() {

	}

	private class WordBookAdapter extends
			SimpleListAdapter<Book> {

		public WordBookAdapter(Collection<Book> coll) {
			super(coll);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// Rows are recycled: a new view gets a holder stored as its tag, and a reused view
			// gets its holder back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.page_learn_3, null);
				holderView = new HolderView();
				holderView.word_book = (TextView) convertView.findViewById(R.id.page_learn_word_book);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			Book book = (Book) getItem(position);
			holderView.word_book.setText(book.getTitle());
			// The book is kept on the view itself because a recycled row is rebound to a different
			// position, and the listener must read the current book.
			holderView.word_book.setTag(book);
			holderView.word_book.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Book book = (Book) v.getTag();
					new WordTask().execute(uid, book.getCid(), word);
					// The dialog closes without waiting; the outcome appears only through the
					// toast in onPostExecute.
					finish();
				}

			});
			return convertView;
		}

		private class HolderView {

			TextView word_book;

		}
	}

	private class WordTask extends ProgressDialogAsyncTask<String, Void, Boolean> {

		public WordTask() {
			super(SelectBookDialog.this);
		}

		@Override
		protected Boolean doInBackground(String... args) {
			try {
				String uid = (String) args[0];
				String cid = (String) args[1];
				String word = (String) args[2];

				Word temp = DBWordStatus.getInstance().getWord(uid, word);
				// The network is used only when the word is not already stored for this uid.
				if (temp == null) {
					ReqMessage reqMessage = new ReqMessage(true);
					MessageAddWord messageAddWord = new MessageAddWord();
					messageAddWord.addWord(word);
					reqMessage.addMessage(messageAddWord);

					HttpEngine httpEngine = new HttpEngine(null);
					HttpRsp httpRsp = httpEngine.httpPost(reqMessage, Util.isCmwap(SelectBookDialog.this));
					if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
						String data = Util.getStreamString(httpRsp.getRspBodyStream());
						// Only the first parsed result is used; an empty result throws and ends up
						// as false.
						temp = (Word) messageAddWord.result(data).get(0);
					}
				}
				// The uid, cid and synchronize flag are set before saving, and the book status is
				// refreshed afterwards.
				if (temp != null) {
					temp.setUid(uid);
					temp.setCid(cid);
					temp.setSynchronize(1);
					DBWordStatus.getInstance().addOrUpdate(temp);
					DBBookStatus.getInstance().updateBookStatus(uid, cid);
					return true;
				}
			} catch (Exception e) {
				// Any failure, whether network, parsing or database, makes the task return false.
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			String message = null;
			if (result) {
				message = "添加成功";
			} else {
				message = "添加失败";
			}
			Util.toast(SelectBookDialog.this, message);
		}

	}

}
