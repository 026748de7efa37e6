/*
 * Browse page that loads a batch of words in a background task, shows them with the learn-mode
 * word adapter and reveals the records view. WordTask picks words by the inherited type: study,
 * review of one course or of all, or a custom list consumed batch by batch; it then fills
 * sentence, note and zhenti data and shuffles the batch. On leaving, the current word is marked
 * right with flag 0 and passed to handle() before the activity closes.
 */
package com.selvira.zz.activity;

import android.view.View;

import com.selvira.zz.bean.Word;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.db.DBWordStatus;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 浏览页面
 */
public class BrowseActivity extends BrowseBaseActivity {

    @Override
    protected void execute() {
        new WordTask().execute();
    }

    @Override
    protected void complete(Collection<Word> words) {
        list_words.setAdapter(new LearnModeActivity.WordAdapter(words));
        records.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup; only a later press records the current word and leaves.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (currentWord != null) {
                currentWord.setRight(true);
                currentWord.setFlag(0);
                handle(currentWord);
            }

            super.onBackPressed();
        }
    }

    private class WordTask extends LearnModeActivity.WordTask {

        @Override
        protected List<Word> doInBackground(Void... params) {
            List<Word> words = null;

            // An unknown type, or the custom type without a list, leaves words null, and null is
            // returned as is.
            if (StrUtil.equals(type, "type_study")) {
                // 学习模式
                words = DBWordStatus.getInstance().getWordsForLearn(uid, cid, false);
            } else if (StrUtil.equals(type, "type_review")) {
                // 复习模式
                if (StrUtil.isNotBlank(cid)) {
                    words = DBWordStatus.getInstance().getWordsForLearn(uid, cid, true);
                } else {
                    words = DBWordStatus.getInstance().getWordsForReview(uid);
                }
            } else if (StrUtil.equals(type, "type_custom") && custom != null) {
                // 自定义模式
                words = new ArrayList<Word>();
                // At most WORD_NUM custom words are fetched per run; a word not found is still
                // added, possibly as null, and skipped below.
                int size = Math.min(custom.size(), CommonStatic.WORD_NUM);
                List<String> temp = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    String word = custom.get(i);
                    temp.add(word);
                    words.add(DBWordStatus.getInstance().getWord(uid, word));
                }
                // Taken words are removed from custom so the next run continues with the rest;
                // removeAll also drops later duplicates of a taken word.
                custom.removeAll(temp);
            }

            if (words != null) {
                for (Word word : words) {
                    if (word != null) {
                        // The study flag copies the word's stored status before the extra data is
                        // attached.
                        word.setStudy(word.isStatus());

                        word.setSentence(getSentence(word));
                        word.setNote(getNote(word));
                        word.setZhenti(getZhenti(word));

                        // 未取到笔记时从笔记表读取
                        if (word.getNote() == null) {
                            word.setNote(DBNote.getInstance().getNote(word.getWord()));
                        }
                    }
                }

                // Shuffling after filling gives each load a random display order.
                Collections.shuffle(words);
            }

            return words;
        }

    }
}
