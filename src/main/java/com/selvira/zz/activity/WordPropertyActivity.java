package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.util.StringUtil;

/**
 * 编辑单词属性（音标和释义），保存到该用户所有词书中的这个单词
 */
public class WordPropertyActivity extends BaseActivity implements View.OnClickListener {

	private EditText phonetic;
	private EditText base;
	private Word word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_word_property);
		setActionBarTitle(R.string.page_word_property);
		phonetic = (EditText) findViewById(R.id.page_word_property_phonetic);
		base = (EditText) findViewById(R.id.page_word_property_base);
		findViewById(R.id.page_word_property_save).setOnClickListener(this);

		Intent intent = getIntent();
		String w = intent.getStringExtra("word");
		word = DBWordStatus.getInstance().getWord(uid, intent.getStringExtra("cid"), w);
		if (word == null) {
			word = DBWordStatus.getInstance().getWord(uid, w);
		}
		if (word != null) {
			((TextView) findViewById(R.id.page_word_property_word)).setText(word.getWord());
			phonetic.setText(StringUtil.getString(word.getPhonetic()));
			base.setText(StringUtil.getString(word.getBase()));
		} else {
			toast("亲,你的词库还木有该单词喔~");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.page_word_property_save) {
			if (DBWordStatus.getInstance().update(uid, word.getWord(), phonetic.getText().toString(), base.getText().toString())) {
				toast(R.string.page_word_property_saved);
				finish();
			} else {
				toast(R.string.tip_sava_failed);
			}
		}
	}
}
