package com.selvira.zz.listener;

import com.selvira.zz.bean.Note;

/**
 * 笔记操作对话框(NoteDialogActivity)的选项回调。
 */
public interface NoteDialogListener {

	/**
	 * 举报笔记
	 */
	void report(Note note);

	/**
	 * 删除笔记
	 */
	void delete(Note note);
}
