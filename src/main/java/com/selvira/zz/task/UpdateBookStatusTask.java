/*
 * Runnable that passes the uid and cid given at construction to the book-status database update
 * when run.
 */
package com.selvira.zz.task;

import com.selvira.zz.db.DBBookStatus;

public class UpdateBookStatusTask implements Runnable{

	private String uid;
	private String cid;
	
	public UpdateBookStatusTask(String uid,String cid) {
		this.uid=uid;
		this.cid=cid;
	}
	
	@Override
	public void run() {
		DBBookStatus.getInstance().updateBookStatus(uid,cid);
	}

}
