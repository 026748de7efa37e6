/*
 * Lists the words passed in through fragment arguments and starts a test for the given book.
 * setArguments builds the WordAdapter from the serialized "words" list, and onCreateView later
 * attaches that adapter, so arguments must be set before the view is created. The start button
 * opens ZhentiTestActivity in test mode with the "cid" argument, bringing an existing instance to
 * the front rather than stacking a new one.
 */
package com.selvira.zz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.activity.ZhentiTestActivity;
import com.selvira.zz.bean.Word;
import com.selvira.zz.util.AdapterUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhentiDataFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private ListView words;
    /**
     * Built by setArguments; onCreateView only attaches it.
     */
    private WordAdapter wordAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_zhenti_2, null);
        words = (ListView) view.findViewById(R.id.page_zhenti_words);
        view.findViewById(R.id.page_zhenti_start).setOnClickListener(this);
        words.setAdapter(wordAdapter);
        words.setOnItemClickListener(this);
        return view;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_zhenti_start:
                Intent intent = new Intent(getActivity(), ZhentiTestActivity.class);
                // ZhentiTestActivity reads the book (cid) and the mode (type) from its extras
                intent.putExtra("cid", getArguments() == null ? null : getArguments().getString("cid"));
                intent.putExtra("type", ZhentiTestActivity.TYPE_TEST);
                // An already running ZhentiTestActivity is moved to the front instead of a second
                // one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }
    
    private void setWords(List<Word> words) {
        wordAdapter = new WordAdapter(words);
    }
    
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The bundle must hold an ArrayList of Word under "words"; any other serializable type
        // fails this cast.
        setWords((ArrayList<Word>) args.getSerializable("words"));
    }
    
    private class WordAdapter extends BaseAdapter {
        private List<Word> words;
        
        private WordAdapter(List<Word> words) {
            this.words = words;
        }
        
        @Override
        public int getCount() {
            return AdapterUtil.getCount(words);
        }
        
        @Override
        public Word getItem(int position) {
            return (Word) AdapterUtil.getItem(words, position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                // The holder is saved as the row's tag further down, so recycled rows reuse its
                // view lookups.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.page_words_3, null);
                holderView = new HolderView();
                holderView.word = (TextView) convertView.findViewById(R.id.page_words_word);
                holderView.base = (TextView) convertView.findViewById(R.id.page_words_base);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            Word word = getItem(position);
            holderView.word.setText(word.getWord());
            holderView.base.setText(getShortBase(word));
            convertView.setTag(holderView);
            return convertView;
        }
        
        /**
         * Keeps only the text before the first newline. For example, "a\nb" gives "a", and a base
         * with no newline is returned whole.
         */
        public String getShortBase(Word word) {
            return word.getBase().split("\n")[0];
        }
        
        private class HolderView {
            TextView word;
            TextView base;
        }
    }
}
