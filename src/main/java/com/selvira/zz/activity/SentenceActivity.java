/*
 * Shows example sentences for the word named by the launching intent's "word" extra, once that
 * word is found in the user's local word store. SentenceTask requests the sentences from the
 * server, parses the JSON reply, and writes a non-empty result to a per-word cache file; when the
 * request yields nothing, it reads that cache file instead. A non-empty result replaces the
 * contents of currentSentences, and SentenceAdapter draws that list. Each row can play its audio,
 * share the sentence, or send a thumb through CommentTask, which raises the shown count once the
 * server accepts. ZCWTextListener opens the word popup for words tapped in a sentence, and it
 * resets the ZCWText tapped before when a different one is tapped.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Entity;
import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBWordExample;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.manage.MAudio;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageList;
import com.selvira.zz.message.MessageThumb;
import com.selvira.zz.pulltorefresh.PullToRefreshBase;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.widget.ZCWTextPopupWindow;
import com.norretro.api.util.IStudyPage;
import com.norretro.api.util.StrUtil;
import com.norretro.api.widget.ZCWText;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：例句
 * 
 */
public class SentenceActivity extends LearnBaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, ZCWTextPopupWindow.OnButtonClickListener {
	private ZCWTextListener zcwTextListener;
	private Typeface typeface;// 字体
	private PullToRefreshListView refresh;
	private ListView sentences;
	private SentenceAdapter sentenceAdapter;
	private ZCWTextPopupWindow popupWindow;

	/**
	 * Stays null until the first non-empty result arrives; the adapter reads null as an empty
	 * list.
	 */
	private List<Sentence> currentSentences;

	private TextView word, base, phonetic;
	private View speak;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = LearnUtil.getTypeface(this);
		zcwTextListener = new ZCWTextListener();
		popupWindow = new ZCWTextPopupWindow(this);
		popupWindow.setOnButtonClickListener(this);
		setActionBarTitle("例句");
		setContentView(R.layout.page_sentence);

		word = (TextView) this.findViewById(R.id.page_sentence_word);
		base = (TextView) this.findViewById(R.id.page_sentence_base);
		phonetic = (TextView) this.findViewById(R.id.page_sentence_phonetic);
		word.setTypeface(typeface);
		base.setTypeface(typeface);
		phonetic.setTypeface(typeface);
		speak = this.findViewById(R.id.page_sentence_speak);

		refresh = (PullToRefreshListView) this
				.findViewById(R.id.page_sentence_refresh);
		sentences = refresh.getRefreshableView();

		sentenceAdapter = new SentenceAdapter();
		sentences.setAdapter(sentenceAdapter);

		speak.setOnClickListener(this);
		refresh.setOnRefreshListener(this);

		Intent intent = this.getIntent();
		// Looks up the extra's word for this user; a null result means the word is not in the
		// user's word list, and the page closes at once.
		Word word = DBWordStatus.getInstance().getWord(uid,
				intent.getStringExtra("word"));
		if (word != null) {
			this.word.setText(word.getWord());
			phonetic.setText(word.getPhonetic());
			base.setText(getShortBase(word));
			// The tag carries the Word so onClick can read it back without keeping a field.
			speak.setTag(word);
			// The first load goes through the same path as a pull-to-refresh, so the cache
			// fallback also applies on opening.
			onRefresh(refresh);
		} else {
			toast("亲,你的词库还木有该单词喔~");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		MAudio.getInstance().shutdown();
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The request key is the header text set in onCreate, so the query and getPath always
		// refer to the word shown.
		new SentenceTask().execute(this.word.getText().toString());
	}

	/**
	 * 写入缓存
	 */
	public void writeSentences(List<Sentence> sentences) {
		FileUtil.writeObject((getPath()), sentences);
	}

	/**
	 * 获取缓存路径
	 */
	public String getPath() {
		String word = this.word.getText().toString();
		// Cache files are grouped by the word's first character; for example, "apple" with UID 7
		// gives SENTENCEPATH/7/a/apple.dat.
		char c = word.charAt(0);
		String path = Common.SENTENCEPATH + "/" + MDataBase.UID + "/" + c + "/"
				+ word + ".dat";
		return path;
	}

	/**
	 * 读取缓存
	 */
	public List<Sentence> readSentence() {
		// The cast is unchecked; doInBackground returns whatever object the cache file holds, with
		// no further check.
		return (List<Sentence>) FileUtil.readObject(getPath());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_sentence_speak:
			Word _word = (Word) v.getTag();
			speak(_word.getWord(), false);
			break;
		}
	}

	/**
	 * Callback from the popup's button, acting on the word the popup shows.
	 */
	@Override
	public void add(Word word) {
		addWord(word.getWord());
	}

	@Override
	public void speak(Word word) {
		speak(word.getWord(), false);
	}

	/**
	 * 适配器
	 */
	private class SentenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return currentSentences == null ? 0 : currentSentences.size();
		}

		@Override
		public Sentence getItem(int position) {
			return currentSentences == null ? null : currentSentences
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = getLayoutInflater().inflate(
						R.layout.page_sentence_0, null);

				viewHolder.english = (ZCWText) convertView
						.findViewById(R.id.page_sentence_english);
				viewHolder.chinese = (TextView) convertView
						.findViewById(R.id.page_sentence_chinese);
				viewHolder.source = (TextView) convertView
						.findViewById(R.id.page_sentence_source);
				viewHolder.good = (TextView) convertView
						.findViewById(R.id.page_sentence_good);
				viewHolder.share = convertView
						.findViewById(R.id.page_sentence_share);
				viewHolder.speak_sentence = convertView
						.findViewById(R.id.page_sentence_speak_sentence);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// This is the same Sentence object held in currentSentences, so changes made to it
			// later show up on the next redraw.
			final Sentence sentence = getItem(position);

			viewHolder.english.setText(sentence.getEnglish());
			viewHolder.chinese.setText(sentence.getChinese());
			viewHolder.source.setText(sentence.getSource());
			viewHolder.good.setText(String.valueOf(sentence.getGood()));
			// The tags carry the row's current sentence, so each listener reads the item it is
			// bound to, even after the view is recycled.
			viewHolder.speak_sentence.setTag(sentence);
			viewHolder.share.setTag(sentence);
			viewHolder.good.setTag(sentence);

			viewHolder.speak_sentence.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Sentence sentence = (Sentence) v.getTag();
					speak(sentence.getEnglish(), sentence.getUrl(),
							sentence.getPath(), false);
				}
			});

			viewHolder.good.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Sentence sentence = (Sentence) v.getTag();
					new CommentTask(sentence).execute();
				}
			});

			viewHolder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Sentence sentence = (Sentence) v.getTag();
					// Passes properties with mode=word under the "share" key to setProperties,
					// then hands the sentence to the share action.
					Properties properties = new Properties();
					properties.setProperty("mode", "word");
					setProperties("share", properties);
					shareSentence(sentence.getWord(), sentence.getEnglish(),
							sentence.getChinese());
				}
			});

			// Every row shares one listener, so word taps in any sentence go through the same
			// popup and the same tracked ZCWText.
			viewHolder.english.setZw(zcwTextListener);
			convertView.setTag(viewHolder);
			return convertView;
		}

		public class ViewHolder {
			ZCWText english;
			TextView chinese;
			TextView source;
			TextView good;
			View speak_sentence;
			View share;
		}
	}

	/**
	 * 为text设置监听
	 */
	private class ZCWTextListener implements IStudyPage {
		/** 显示popup的TextView */
		private ZCWText zcwText;

		@Override
		public Typeface getTypeface() {
			// Looks the typeface up again on each call; setTypeface below ignores its argument, so
			// this interface cannot change the font.
			return LearnUtil.getTypeface(SentenceActivity.this);
		}

		@Override
		public void setTypeface(Typeface typeface) {

		}

		@Override
		public void resetZcwText() {
		}

		@Override
		public void setSelectedZCWText(ZCWText zcwText) {
		}

		/**
		 * 判断text区域，如果改变了，则重置上一个
		 * 
		 * @param zcwText
		 */
		private void setZcwText(ZCWText zcwText) {
			// The comparison is by text, so two rows with identical English count as the same view
			// and the earlier one is not reset.
			if (this.zcwText == null) {
				this.zcwText = zcwText;
			} else if (!this.zcwText.getText().toString()
					.equals(zcwText.getText().toString())) {
				this.zcwText.reset();
				this.zcwText = zcwText;
			}
		}

		@Override
		public void showPopup(ZCWText zcwText, String word, String base) {
			// Any failure while opening the popup is logged and reported with a toast instead of
			// ending the tap handler.
			try {
				setZcwText(zcwText);
				popupWindow.setWord(word);
				popupWindow.showAtLocation(zcwText, Gravity.BOTTOM, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
				toast("点击无效");
			}
		}

		@Override
		public void dismissShowPopup(ZCWText zcwText) {
			// Resets the tapped text and closes the popup; the tracked zcwText field keeps its
			// reference.
			zcwText.reset();
			popupWindow.dismiss();
		}
	}

	/**
	 * 获取例句
	 * 
	 */
	private class SentenceTask extends
			ProgressDialogAsyncTask<String, Void, List<Sentence>> {
		public SentenceTask() {
			super(SentenceActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected void onPostExecute(List<Sentence> result) {
			super.onPostExecute(result);
			dismissProgressBar();
			// A null or empty result leaves the current list untouched, so a failed refresh keeps
			// the old rows; the pull-to-refresh state is cleared in either case.
			if (result != null && !result.isEmpty()) {
				if (currentSentences != null)
					currentSentences.clear();
				else
					currentSentences = new ArrayList<Sentence>();
				currentSentences.addAll(result);
				sentenceAdapter.notifyDataSetChanged();
			}
			refresh.onRefreshComplete();
		}

		@Override
		protected List<Sentence> doInBackground(String... params) {
			List<Sentence> result = null;
			try {
				String word = params[0];
				if (StrUtil.isNotBlank(word)) {
					MessageList message = new MessageList();
					message.setWord(word);
					message.setType(String.valueOf(0));
					Entity entity = Util.requestMessage(new MessageBase[] { message });
					String text = Util.getStreamString(entity.getInputStream());
					JSONObject root = new JSONObject(text);
					if (root != null) {
						// The dotted name is looked up as one top-level key, not as a nested path.
						JSONArray list = root.optJSONArray("msg.list.exampleenen");
						if (list != null && list.length() > 0) {
							result = new ArrayList<Sentence>();
							// Missing fields take the opt defaults: 0 for numbers and "" for
							// strings.
							for (int i = 0; i < list.length(); i++) {
								JSONObject obj = list.optJSONObject(i);
								Sentence sentence = new Sentence();
								sentence.setWord(word);
								sentence.setId(obj.optInt("id"));
								sentence.setEnglish(obj.optString("en"));
								sentence.setChinese(obj.optString("cn"));
								sentence.setUrl(obj.optString("mp3"));
								sentence.setTime(obj.optLong("time"));
								sentence.setGood(obj.optInt("thumbnum"));
								sentence.setSource(obj.optString("source"));
								result.add(sentence);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs after success and after any exception alike: a non-empty fetch
				// overwrites the cache, and anything else falls back to reading the cache.
				if (result != null && !result.isEmpty()) {
					writeSentences(result);
				} else {
					// 如果为空，则从本地缓存获取
					result = readSentence();
				}
			}

			return result;
		}
	}

	/**
	 * 评论
	 */
	private class CommentTask extends
			ProgressDialogAsyncTask<Void, Void, Boolean> {
		/**
		 * This is the object shown in the list, so incrementing its count updates that row without
		 * a reload.
		 */
		private Sentence sentence;

		public CommentTask(Sentence sentence) {
			super(SentenceActivity.this);
			this.sentence = sentence;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// doInBackground returns only true or false, so the unboxing here never meets null.
			if (result) {
				// The count is raised locally by one after the server accepts, rather than fetched
				// again; for example, 4 becomes 5.
				sentence.setGood(sentence.getGood() + 1);
				sentenceAdapter.notifyDataSetChanged();
				Util.toast(SentenceActivity.this, "评论成功");
			} else {
				Util.toast(SentenceActivity.this, "评论失败");
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				MessageThumb message = new MessageThumb();
				message.setEid((String.valueOf(sentence.getId())));
				message.setType(String.valueOf(0));
				Entity entity = Util.requestMessage(new MessageBase[] { message });
				String text = Util.getStreamString(entity.getInputStream());
				JSONObject root = new JSONObject(text);
				// If the reply lacks this key, the null object fails on the next line, the catch
				// block handles it, and the task reports failure.
				JSONObject optJSONObject = root
						.optJSONObject("msg.thumb.exampleenen");
				// Any ret value of zero or above counts as accepted; anything else, or an
				// exception, falls through to false.
				if (optJSONObject.optInt("ret") >= 0) {
					// 修改数据库中的评论数
					DBWordExample.getInstance().addOrUpdate(sentence);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
