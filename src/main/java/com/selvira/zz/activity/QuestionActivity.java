/*
 * Displays a fixed list of question and answer pairs read from the app asset data/question.json.
 * onCreate calls getQuestions once, before attaching the adapter, and it parses the asset into
 * Question objects. QuestionAdapter renders each one as a row with two text views and reuses rows
 * through a holder stored in the view tag.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {

    /**
     * Null when the asset is missing, unparsable or has no entries; the adapter treats null as an
     * empty list.
     */
    private List<Question> currentQuestions;
    private ListView questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_question);
        setActionBarTitle(R.string.page_set_question);
        questions = (ListView) findViewById(R.id.page_question_questions);
        currentQuestions = getQuestions();
        questions.setAdapter(new QuestionAdapter());
    }

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentQuestions == null ? 0 : currentQuestions.size();
        }

        @Override
        public Question getItem(int position) {
            return currentQuestions == null ? null : currentQuestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView hv;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.page_question_0, null);
                hv = new HolderView();
                hv.question = (TextView) convertView.findViewById(R.id.page_question_question);
                hv.answer = (TextView) convertView.findViewById(R.id.page_question_answer);
            } else {
                // A recycled row already carries its holder, so findViewById runs only for newly
                // inflated rows.
                hv = (QuestionActivity.QuestionAdapter.HolderView) convertView.getTag();
            }
            Question q = getItem(position);
            hv.question.setText(q.getQuestion());
            hv.answer.setText(q.getAnswer());

            // Stores the holder on new rows; on recycled rows it sets the same object again.
            convertView.setTag(hv);
            return convertView;
        }

        private class HolderView {
            TextView question;
            TextView answer;
        }
    }

    /**
     * Expects {"questions":[{"question":"...","answer":"..."}]}. A missing field becomes an empty
     * string through optString, and any exception is printed and yields null.
     */
    private List<Question> getQuestions() {
        try {
            InputStream is = getAssets().open("data/question.json");
            String s = Util.getStreamString(is);
            if (StrUtil.isNotBlank(s)) {
                JSONObject jo = new JSONObject(s);
                JSONArray ja = jo.optJSONArray("questions");
                // An absent or empty "questions" array falls through to return null rather than an
                // empty list.
                if (ja != null && ja.length() > 0) {
                    List<Question> qs = new ArrayList<Question>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject temp = ja.optJSONObject(i);
                        Question q = new Question();
                        q.setQuestion(temp.optString("question"));
                        q.setAnswer(temp.optString("answer"));
                        qs.add(q);
                    }
                    return qs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private class Question {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

}
