/*
 * On completion, walks the user's normal books and stores each book's words in the word status
 * table, tagging each word with that book's cid, then refreshes that book's status.
 */
package com.selvira.zz.transaction;

import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.norretro.api.util.StrUtil;

import java.util.List;

public class LearnTransaction extends BaseTransaction{

	public LearnTransaction(String uid) {
		super(uid);
	}

	@Override
	public void onComplete(SQLiteDatabase db){
		super.onComplete(db);
		// With a blank uid nothing is read or written.
		if(StrUtil.isNotBlank(uid)){
			List<Book> books = DBBookStatus.getInstance().getNormalBooks(uid);
			if(books != null){
				for(Book book : books){
					// The try is per book, so a failure in one book is printed and the loop moves
					// on to the next.
					try{
						String cid = book.getCid();
						List<Word> words = DBWordStatus.getInstance().getNotInVocabularyWords(db, uid, cid);
						if(words != null){
							for(Word word : words){
								word.setCid(cid);
								DBWordStatus.getInstance().addOrUpdate(db, word);
							}
						}
						DBBookStatus.getInstance().updateBookStatus(db, uid, cid);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
