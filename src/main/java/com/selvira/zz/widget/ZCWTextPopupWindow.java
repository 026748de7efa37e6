/*
 * Popup that shows a word's text, phonetic and base form, looked up in the local database for the
 * current user. When the word is not found, it shows an empty message; clicking that message runs
 * WordTask, which fetches the word over HTTP, stores it when a user is known, and shows it. The
 * add and speak buttons carry the Word as their tag and forward it to OnButtonClickListener. Call
 * setWord(String) before showing it.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageAddWord;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;

/**
 * 单词弹出窗口
 */
public class ZCWTextPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView word, base, empty, phonetic;
    private View add, speak;
    private View popup;
    private OnButtonClickListener onButtonClickListener;
    /**
     * Captured once from MDataBase.UID in the constructor, so a later change of user is not seen
     * by this instance.
     */
    private String uid;
    
    @SuppressWarnings("deprecation")
    public ZCWTextPopupWindow(Context context) {
        super(context);
        this.context = context;
        this.uid = MDataBase.UID;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.page_browse_5, null);
        word = (TextView) view.findViewById(R.id.page_browse_popup_word);
        base = (TextView) view.findViewById(R.id.page_browse_popup_base);
        phonetic = (TextView) view.findViewById(R.id.page_browse_popup_phonetic);
        speak = view.findViewById(R.id.page_browse_popup_speak);
        add = view.findViewById(R.id.page_browse_popup_add);
        popup = view.findViewById(R.id.page_browse_popup);
        empty = (TextView) view.findViewById(R.id.page_browse_empty);
        LearnUtil.setTypeface(context, word, phonetic, base);

        add.setOnClickListener(this);
        speak.setOnClickListener(this);

        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setContentView(view);
        // A background is set together with outside touchable, which PopupWindow needs before
        // outside touches can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        // Only add, speak and the empty view have this as listener, so the else branch is the
        // empty view, whose tag is the word string.
        int id = v.getId();
        if (id == R.id.page_browse_popup_add) {
            if (onButtonClickListener != null) {
                Word w = (Word) v.getTag();
                onButtonClickListener.add(w);
            }
        } else if (id == R.id.page_browse_popup_speak) {
            // Does nothing without a registered listener; the tag is the Word set by the private
            // setWord.
            if (onButtonClickListener != null) {
                Word w = (Word) v.getTag();
                onButtonClickListener.speak(w);
            }
        } else{
            // 本地无此单词，点击后联网查询
            String word = (String) v.getTag();
            new WordTask().execute(word);
        }
    }

    /**
     * On a database miss, the empty view gets the word as its tag and this as its listener, so a
     * click can fetch the word online.
     */
    public void setWord(String word) {
        Word temp = DBWordStatus.getInstance().getWord(uid, word);
        if (temp != null) {
            setWord(temp);
        } else {
            empty.setText(R.string.page_browse_empty);
            popup.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            empty.setTag(word);
            empty.setOnClickListener(this);
        }
    }

    /**
     * Tags both buttons with the Word for onClick and swaps the word panel back in for the empty
     * view.
     */
    private void setWord(Word word) {
        this.word.setText(StringUtil.getString(word.getWord()));
        phonetic.setText(StringUtil.getString(word.getPhonetic()));
        base.setText(StringUtil.getString(word.getBase()));
        speak.setTag(word);
        add.setTag(word);
        popup.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
    
    public interface OnButtonClickListener {
        public void add(Word word);

        public void speak(Word word);
    }
    
    private class WordTask extends ProgressDialogAsyncTask<String, Void, Word>{
        /**
         * Starts true and becomes false only once a response body was read as non-blank text;
         * onPostExecute uses it to choose the message.
         */
        private boolean failed = true;

        public WordTask() {
            super(context);
        }
            
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fixed waiting text replaces the empty message while the request runs.
            empty.setText("\u6b63\u5728\u67e5\u8bcd,\u8bf7\u7a0d\u7b49...");
        }

        @Override
        protected Word doInBackground(String... strings) {
            Word w = null;
            try{
                // Sends one MessageAddWord carrying the word in a single posted request.
                ReqMessage reqMessage = new ReqMessage(true);
                MessageAddWord messageAddWord = new MessageAddWord();
                messageAddWord.addWord(strings[0]);
                reqMessage.addMessage(messageAddWord);
                HttpRsp rsp = new HttpEngine(null).httpPost(reqMessage, Util.isCmwap(context));
                if(rsp != null ){
                    if( rsp.getRspBodyStream() != null){
                        String value = Util.getStreamString(rsp.getRspBodyStream());
                        failed = StringUtil.isBlank(value);
                        // The first parsed result is taken as the Word.
                        w = (Word) messageAddWord.result(value).get(0);
                        // Only with a user id is the word saved, under the fixed collection id and
                        // marked with synchronize 1, after which that book's status is refreshed.
                        if(StringUtil.isNotBlank(uid)){
                            String cid = "def_wordbook_10001";
                            w.setUid(uid);
                            w.setCid(cid);
                            w.setSynchronize(1);
                            DBWordStatus.getInstance().addOrUpdate(w);
                            DBBookStatus.getInstance().updateBookStatus(uid, cid);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return w;
        }
            
        @Override
        protected void onPostExecute(Word w) {
            super.onPostExecute(w);
            if(w != null){
                setWord(w);
            }else if(failed){
                empty.setText(R.string.page_browse_empty);
                popup.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }else{
                // A non-blank body still gave no Word, so a fixed text is shown and the listener
                // is removed, which stops further lookups.
                empty.setText("\u6682\u65e0\u8be5\u5355\u8bcd\u5185\u5bb9");
                popup.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                empty.setOnClickListener(null);
            }
        }
    }

}
