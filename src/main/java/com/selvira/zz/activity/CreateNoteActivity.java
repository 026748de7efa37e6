/*
 * Lets the user write a note for the word shown at the top, attach labels to it and submit it to
 * the server. On start, a background task fetches any existing note and the available labels for
 * the word. The labels are merged into a shared list whose trailing null entry is drawn as an
 * add-label cell. Labels are toggled in a horizontal list, with at most two checked at a time, and
 * new ones come from an input dialog. The note text can be typed or loaded from a .txt file, and
 * confirming validates it and posts it through a second background task, which closes the screen
 * on success.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Label;
import com.selvira.zz.bean.Note;
import com.selvira.zz.dialog.InputDialogActivity;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.listener.FileBrowseListener;
import com.selvira.zz.message.MessageDisplay;
import com.selvira.zz.message.MessageSubmit;
import com.selvira.zz.pulltorefresh.HorizontalListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNoteActivity extends BaseActivity implements OnClickListener,TextWatcher,FileBrowseListener {

    private EditText content;

    private TextView number;

    private HorizontalListView labels;

    /**
     * Shared by the adapter, the click handlers and both tasks. It always holds one null entry,
     * which is drawn as the add button. Every insertion goes to index 0 so that this null entry
     * stays last.
     */
    private List<Label> currentLabels;

    private LabelAdapater labelAdapater;

    private TextView word;

    private TextView phonetic;

    private TextView base;

    private View speak;

    /**
     * Holds the note loaded by NoteTask, or null if none was found. confirm() reuses it, so an
     * existing note keeps the word the server returned.
     */
    private Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("创建笔记");
        // The list is created before the adapter and the task run, so every reader sees a non-null
        // list with the add-cell placeholder.
        currentLabels = new ArrayList<Label>();
        currentLabels.add(null);
        setContentView(R.layout.page_create_note);
        word = (TextView) findViewById(R.id.page_create_note_word);
        phonetic = (TextView) findViewById(R.id.page_create_note_phonetic);
        base = (TextView) findViewById(R.id.page_create_note_base);
        content = (EditText) findViewById(R.id.page_create_note_content);
        LearnUtil.setTypeface(this, word, phonetic, base);
        number = (TextView) findViewById(R.id.page_create_note_number);
        labels = (HorizontalListView) findViewById(R.id.page_create_note_labels);
        speak = findViewById(R.id.page_create_note_speak);
        setOnClickListener(R.id.page_create_note_confirm);
        setOnClickListener(R.id.page_create_note_import);
        content.addTextChangedListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            word.setText(intent.getStringExtra("word"));
            phonetic.setText(intent.getStringExtra("phonetic"));
            base.setText(intent.getStringExtra("base"));
            // The word is stored as the view's tag so onClick can read it back without touching
            // the word field.
            speak.setTag(intent.getStringExtra("word"));
            speak.setOnClickListener(this);
        }
        labelAdapater = new LabelAdapater();
        labels.setAdapter(labelAdapater);
        // The second argument is passed to the server as the display type. The task fills in the
        // content and labels asynchronously after the views are ready.
        new NoteTask().execute(word.getText().toString(), "0");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows how many of 200 characters remain, never going below zero: 150 characters show 50,
        // and 230 show 0. Only the counter changes; the input itself is not cut.
        int n = Math.max(200 - s.length(), 0);
        number.setText(String.valueOf(n));
    }

    private void setOnClickListener(int id) {
        findViewById(id).setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_create_note_import) {
            // The chosen path comes back through onFileBrowseResult, because this activity is
            // passed as the listener.
            goFileBrowseActivity(".txt", this);
        } else if (id == R.id.page_create_note_confirm) {
            confirm();
        } else if (id == R.id.page_create_note_speak) {
            String word = (String) v.getTag();
            speak(word, false);
        }
    }

    public void confirm() {
        // Becomes true as soon as any non-null label is checked and then stays true, so the loop
        // only answers whether at least one label is checked.
        boolean check = false;
        for (Label l : currentLabels) {
            if (l == null) continue;
            if (check || l.isCheck()) {
                check = true;
            }
        }
        String text = content.getText().toString().trim();
        // Text is trimmed first, so content made only of whitespace counts as empty.
        if (text.length() == 0) {
            Util.toast(this, "内容不能为空");
        } else if (!check) {
            Util.toast(this, "至少需要一个标签");
        } else {
            if (note == null) {
                // A Note made here takes its word from the displayed word.
                note = new Note();
                note.setWord(word.getText().toString());
            }
            note.setContent(text);
            // The whole list is passed on, including the null placeholder and any unchecked
            // labels, so whatever reads the labels must skip them itself.
            note.setLabels(currentLabels);
            new MyNoteTask().execute(note);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the add-label dialog are handled here; the label text arrives in the
        // "text" extra.
        if (requestCode == RequestCode.INPUT && resultCode == ResultCode.INPUT) {
            String text = data.getStringExtra("text");
            boolean exist = false;
            for (Label l : currentLabels) {
                if (l == null) continue;
                // Duplicates are matched on label text only, so a typed name equal to a loaded
                // server label is rejected.
                if (StrUtil.equals(l.getLabel(),text)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                // A label typed here has id 0, is marked not valid and starts unchecked. It is
                // inserted at the front so the add cell stays at the end.
                Label label = new Label();
                label.setLabel(text);
                label.setId(0);
                label.setValid(false);
                label.setCheck(false);
                currentLabels.add(0, label);
                labelAdapater.notifyDataSetChanged();
            } else {
                Util.toast(this, "不能添加已存在的标签");
            }
        }
    }

    @Override
    public void onFileBrowseResult(String path) {
        try {
            // The whole file is read into the editor, replacing what was typed. This also
            // refreshes the remaining-character counter through afterTextChanged. Any read or
            // decode error only shows a toast.
            String text = StringUtil.getString(Util.getStreamString(new FileInputStream(path)));
            content.setText(text);
        } catch (Exception e) {
            toast("文件异常,请重试");
        }
    }

    private class LabelAdapater extends BaseAdapter {

        @Override
        public int getCount() {
            return currentLabels == null ? 0 : currentLabels.size();
        }

        @Override
        public Label getItem(int position) {
            return currentLabels == null ? null : currentLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because labels have no other stable key in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // Holder pattern: a new row inflates the layout and finds the label view, while a
            // recycled row takes its holder from the tag that is set again at the end of every
            // call.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = getLayoutInflater().inflate(R.layout.page_note_1, null);
                holderView.label = (TextView) convertView.findViewById(R.id.page_create_note_label);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            Label label = getItem(position);
            // A non-null item is drawn as a selectable label, green when checked and white when
            // not. The null placeholder becomes the add button.
            if (label != null) {
                if (label.isCheck()) {
                    holderView.label.setTextColor(getResources().getColor(R.color.white));
                    holderView.label.setBackgroundResource(R.drawable.page_note_green_label);
                } else {
                    holderView.label.setTextColor(getResources().getColor(R.color.gray));
                    holderView.label.setBackgroundResource(R.drawable.page_note_white_label);
                }
                holderView.label.setText(label.getLabel());
                holderView.label.setTag(label);
                holderView.label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Label label = (Label) v.getTag();
                        // The label is toggled first and then the checked labels are counted. If
                        // two are already checked, tapping a third gives a count of 3, so the
                        // toggle is undone and a toast is shown. Unchecking always passes because
                        // the count only drops.
                        label.setCheck(!label.isCheck());
                        int n = 0;
                        for (Label l : currentLabels) {
                            if (l == null) continue;
                            if (l.isCheck()) n++;
                        }
                        if (n > 2) {
                            label.setCheck(false);
                            Util.toast(CreateNoteActivity.this,"最多只能选择2个标签");
                        }
                        labelAdapater.notifyDataSetChanged();
                    }
                });
            } else {
                holderView.label.setText("");
                holderView.label.setBackgroundResource(R.drawable.page_note_add);
                holderView.label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is started for a result with RequestCode.INPUT, which is how
                        // onActivityResult recognises its answer.
                        Intent intent = new Intent(CreateNoteActivity.this, InputDialogActivity.class);
                        intent.putExtra("input_title", "标签");
                        intent.putExtra("title","新增标签");
                        intent.putExtra("length",4);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intent, RequestCode.INPUT);
                    }
                });
            }
            // The tag is set on every call, not only on inflation, so recycled rows always carry
            // their holder.
            convertView.setTag(holderView);
            return convertView;
        }

        private class HolderView {
            TextView label;
        }
    }

    private class MyNoteTask extends ProgressDialogAsyncTask<Note, Void, Boolean> {

        public MyNoteTask() {
            super(CreateNoteActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Util.toast(CreateNoteActivity.this,"正在提交笔记,请稍等...");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Util.toast(CreateNoteActivity.this, "操作完成,请刷新数据");
                // On success the screen closes, and the toast asks the user to refresh data
                // elsewhere.
                CreateNoteActivity.this.finish();
            } else {
                Util.toast(CreateNoteActivity.this, "操作失败,请重试");
            }
        }

        @Override
        protected Boolean doInBackground(Note... params) {
            try {
                Note note = params[0];
                if (note != null) {
                    ReqMessage reqMessage = new ReqMessage(true);
                    MessageSubmit messageSubmit = new MessageSubmit();
                    messageSubmit.setWord(note.getWord());
                    messageSubmit.setContent(note.getContent());
                    messageSubmit.setLabels(note.getLabels());
                    reqMessage.addMessage(messageSubmit);
                    // The note's word, content and labels are sent in one request. Success needs a
                    // JSON body with an object under "msg.new.submit.noteorroot" whose "ret" is
                    // zero or more. A missing "ret" counts as -1 and is treated as failure, and so
                    // is a null note or any exception.
                    HttpRsp rsp = new HttpEngine(null).httpPost(reqMessage, Util.isCmwap(CreateNoteActivity.this));
                    if (rsp != null && rsp.getRspBodyStream() != null) {
                        String json = Util.getStreamString(rsp.getRspBodyStream());
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.optJSONObject("msg.new.submit.noteorroot");
                        if (data != null) {
                            int ret = data.optInt("ret", -1);
                            if (ret >= 0) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    private class NoteTask extends ProgressDialogAsyncTask<String, Void, Note> {

        public NoteTask() {
            super(CreateNoteActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Note result) {
            super.onPostExecute(result);
            // The field is set even when the result is null, so confirm() then builds a new note
            // from the displayed word.
            note = result;
            if (result != null) {
                content.setText(result.getContent());
                if (result.getLabels() != null && !result.getLabels().isEmpty()) {
                    // Loaded labels go in front of the existing entries so the null add cell stays
                    // last.
                    currentLabels.addAll(0,result.getLabels());
                    labelAdapater.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected Note doInBackground(String... params) {
            try {
                ReqMessage reqMessage = new ReqMessage(true);
                MessageDisplay messageDisplay = new MessageDisplay();
                // params[0] is the word and params[1] the display type passed from onCreate.
                messageDisplay.setWord(params[0]);
                messageDisplay.setType(params[1]);
                reqMessage.addMessage(messageDisplay);
                HttpRsp rsp = new HttpEngine(null).httpPost(reqMessage, Util.isCmwap(CreateNoteActivity.this));
                if (rsp != null && rsp.getRspBodyStream() != null) {
                    String json = Util.getStreamString(rsp.getRspBodyStream());
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("msg.new.display.noteorroot");
                    if (data != null) {
                        Note note = new Note();
                        // The note starts with the displayed word, which is replaced by params[0]
                        // only when the server reports an existing note.
                        note.setWord(word.getText().toString());
                        JSONArray jsonArray;
                        List<Label> labels = new ArrayList<Label>();
                        // The presence of "uuid" marks an existing note. Its content is used, and
                        // its "wordtags" become labels that are both valid and checked.
                        if (data.has("uuid")) {
                            note.setContent(data.optString("content"));
                            note.setWord(params[0]);
                            jsonArray = data.optJSONArray("wordtags");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject json_t = jsonArray.optJSONObject(i);
                                    Label label = new Label();
                                    label.setId(json_t.optInt("tagid"));
                                    label.setLabel(json_t.optString("tagname"));
                                    label.setValid(true);
                                    label.setCheck(true);
                                    // Duplicates are skipped according to Label's own equals, so a
                                    // tag listed again keeps the first version added.
                                    if (labels.contains(label)) continue;
                                    labels.add(label);
                                }
                            }
                        }
                        // "tags" is read whether or not a note exists, and adds the rest of the
                        // labels as unchecked and not valid. Because "wordtags" are added first, a
                        // tag in both lists stays checked whenever equals matches them.
                        jsonArray = data.optJSONArray("tags");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i=0;i<jsonArray.length();i++) {
                                // If an entry is not a JSON object, json_t is null and the next
                                // call throws. The exception is caught below, so the whole load
                                // returns null.
                                JSONObject json_t = jsonArray.optJSONObject(i);
                                Label label = new Label();
                                label.setId(json_t.optInt("tagid"));
                                label.setLabel(json_t.optString("tagname"));
                                label.setValid(false);
                                label.setCheck(false);
                                if (labels.contains(label)) continue;
                                labels.add(label);
                            }
                        }
                        note.setLabels(labels);
                        return note;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null is returned when there is no response body, when "msg.new.display.noteorroot"
            // is missing, or on any exception.
            return null;
        }

    }

}
