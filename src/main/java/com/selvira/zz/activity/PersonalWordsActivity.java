/*
 * Shows a personal word list whose contents depend on the "type" extra: vocabulary, words due for
 * review, or words recorded between the start_time and end_time extras. A WordTask loads the list
 * off the UI thread and hands it to the inherited setWords, and reload() reruns the same query.
 * Swipe actions mark a word with status 0, 1 or 2. The start button passes every loaded word
 * string to start() using the saved select mode.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.swipelistview.SwipeListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PersonalWordsActivity extends WordsBaseActivity implements TextWatcher, WordsBaseActivity.OnClickWordStatusListener {

    /**
     * The octal literals 00, 01 and 02 equal 0, 1 and 2. The type is sent to WordTask as a string
     * and parsed back there.
     */
    public static final int TYPE_VOCABULARY = 00;
    public static final int TYPE_REVIEW = 01;
    public static final int TYPE_RECORDS = 02;

    private int type;
    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_personal_words);
        words_list = (SwipeListView) findViewById(R.id.page_personal_words_list);
        setSwipeListView(words_list);

        setOnClickWordStatusListener(this);
        findViewById(R.id.page_words_menu).setOnClickListener(this);
        findViewById(R.id.page_words_start).setOnClickListener(this);
        setActionBarTitle("个人词库");
        setEnableRemove(false);

        Intent intent = getIntent();
        // Defaults to the time-range list; without the time extras, both bounds below are 0.
        type = intent.getIntExtra("type", TYPE_RECORDS);
        cid = "9998";
        startTime = intent.getLongExtra("start_time", 0);
        endTime = intent.getLongExtra("end_time", 0);

        // uid comes from the base class.
        new WordTask().execute(uid, String.valueOf(type));
    }

    @Override
    protected void reload() {
        new WordTask().execute(uid, String.valueOf(type));
    }

    private class WordTask extends ProgressDialogAsyncTask<String, Void, List<Word>> {
        public WordTask() {
            super(PersonalWordsActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected List<Word> doInBackground(String... params) {
            String uid = params[0];
            int type = Integer.parseInt(params[1]);
            List<Word> words = null;
            // A blank uid leaves words null, which still goes to setInformation and then to
            // setWords.
            if (StringUtil.isNotBlank(uid)) {
                if (type == TYPE_VOCABULARY) {
                    words = DBWordStatus.getInstance().getVocabulary(uid);
                } else if (type == TYPE_REVIEW) {
                    words = DBWordStatus.getInstance().getWordsForReview(uid);
                } else {
                    words = DBWordStatus.getInstance().getWordsWithTime(uid, startTime, endTime);
                }
            }
            // Runs on the background thread with the saved sort setting, before the list reaches
            // the UI thread.
            setInformation(SpSet.get().getSort(), words);
            return words;
        }

        @Override
        protected void onPostExecute(List<Word> result) {
            super.onPostExecute(result);
            setWords(result);
            dismissProgressBar();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_words_start) {
            ArrayList<String> temp = new ArrayList<String>();
            // Only a null list shows the toast; an empty list still calls start with no words.
            if (words != null) {
                for (Word w : words) {
                    // Null entries are skipped, so temp can be shorter than words.
                    if (w != null) {
                        temp.add(w.getWord());
                    }
                }
                start(SpSet.get().getSelectMode(), temp);
            } else {
                Util.toast(PersonalWordsActivity.this, "暂无数据");
            }

        } else if (id == R.id.page_words_menu) {
            showLearnSettingDialog(1);
        }

    }

    @Override
    public void setCount(int count) {
    }

    @Override
    public void study(Word word) {
        // Swiped rows are closed before the status changes; study, hard and easy differ only in
        // the status value passed: 0, 1 or 2.
        words_list.closeOpenedItems();
        setWordStatus(uid, word.getWord(), 0);
    }

    @Override
    public void hard(Word word) {
        words_list.closeOpenedItems();
        setWordStatus(uid, word.getWord(), 1);
    }

    @Override
    public void easy(Word word) {
        words_list.closeOpenedItems();
        setWordStatus(uid, word.getWord(), 2);
    }
}
