/*
 * Shows the signed-in user's profile page: nickname, round avatar, membership badge, vocabulary
 * and review word counts, and a list of recent learning records. onCreateView inflates the layout,
 * keeps the views in fields and registers the click listeners. onResume reloads every value from
 * the user, word-status and learning-record stores each time the page becomes visible, so changes
 * made on other screens appear on return. Clicks open the VIP purchase, account or word-list
 * screens; PersonalWordsActivity receives a type extra of 0 for vocabulary, 1 for review and 2 for
 * a single record's time range.
 */
package com.selvira.zz.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.activity.AccountActivity;
import com.selvira.zz.activity.PersonalWordsActivity;
import com.selvira.zz.activity.VipActivity;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.bean.Record;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.util.Collection;
import java.util.Locale;
import java.util.Properties;

/**
 * 我的Fragment
 */
public class PersonalFragment extends BaseFragment implements OnClickListener {
	
	
	public static PersonalFragment newInstance(){
		return new PersonalFragment();
	}

	/**
	 * 最近记录列表
	 */
	private ListView records;
	
	/**
	 * 头像
	 */
	private ImageView image;
	
	/**
	 * 词汇数量
	 */
	private TextView vocabulary_text;
	
	/**
	 * 复习数量
	 */
	private TextView review_text;
	
	/**
	 * 会员
	 */
	private ImageView vip;
	
	/**
	 * 昵称
	 */
	private TextView nickname;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; the framework attaches the returned view to the
		// container.
		View view = inflater.inflate(R.layout.page_personal, null);
		records = (ListView) view.findViewById(R.id.page_personal_records);
		image = (ImageView) view.findViewById(R.id.page_personal_image);
		vocabulary_text = (TextView) view
				.findViewById(R.id.page_personal_vocabulary_text);
		review_text = (TextView) view
				.findViewById(R.id.page_personal_review_text);
		vip = (ImageView) view.findViewById(R.id.page_personal_vip);
		nickname = (TextView) view.findViewById(R.id.page_personal_nickname);
		view.findViewById(R.id.page_personal_purchase).setOnClickListener(this);
		view.findViewById(R.id.page_personal_review).setOnClickListener(this);
		view.findViewById(R.id.page_personal_vocabulary).setOnClickListener(this);
		image.setOnClickListener(this);
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Everything below depends on the inherited uid, so while it is blank the views keep their
		// layout defaults.
		if(StrUtil.isNotBlank(uid)){
			VoUser voUser = DBZZUser.getInstance().getUser(uid);
			nickname.setText(voUser.getUname());
			// The avatar comes from this user's stored head image file when one exists, otherwise
			// from the bundled pic_6 drawable; both are cropped round by Util.toRoundBitmap.
			String headPath = Util.getHeadPath(uid);
			if(FileUtil.exist(headPath)){
				setHeadImage(headPath);
			}else{
				image.setImageBitmap(Util.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_6)));
			}
			// The badge shows as member for either a time-limited or a permanent membership.
			if(DBZZUser.getInstance().isMember(uid) || DBZZUser.getInstance().isForeverMember(uid)){
				vip.setImageResource(R.drawable.page_main_vip_1);
			}else{
				vip.setImageResource(R.drawable.page_main_vip_0);
			}

			vocabulary_text.setText(String.valueOf(DBWordStatus
					.getInstance().getVocabularyNumber(uid)));

			review_text.setText(String.valueOf(DBWordStatus.getInstance()
					.getReviewNumber(uid)));

			// A new adapter is built on every resume so the list includes records added since the
			// last visit.
			records.setAdapter(new RecordAdapter(DBLearningRecord.getInstance()
					.getLearnRecords(uid)));
		}
	}

	/**
	 * Any exception while decoding the file or rounding the bitmap falls back to the same default
	 * drawable used when no file exists.
	 */
	private void setHeadImage(String headPath){
		try {
			image.setImageBitmap(Util.toRoundBitmap(BitmapFactory.decodeFile(headPath)));
		} catch (Exception e) {
			image.setImageBitmap(Util.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_6)));
		}
		
	}
	
	/**
	 * 最近记录适配器
	 */
	private class RecordAdapter extends SimpleListAdapter<Record> {

		/**
		 * Rows are drawn from the given collection of records in its iteration order.
		 */
		public RecordAdapter(Collection<Record> collection) {
			super(collection);
		}

		/**
		 * Reuses a recycled row through the HolderView stored as its tag; only a new row is
		 * inflated and has its child views looked up.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.page_personal_0, null);
				holderView = new HolderView();
				holderView.flag = (ImageView) convertView
						.findViewById(R.id.page_personal_flag);
				holderView.day = (TextView) convertView
						.findViewById(R.id.page_personal_day);
				holderView.month = (TextView) convertView
						.findViewById(R.id.page_personal_month);
				holderView.record = (TextView) convertView
						.findViewById(R.id.page_personal_record);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			Record record = (Record) getItem(position);
			// Position 0 gets a distinct ring marker, setting the first record in the collection
			// apart from the rest.
			if (position == 0) {
				holderView.flag.setImageResource(R.drawable.page_personal_ring_1);
			} else {
				holderView.flag.setImageResource(R.drawable.page_personal_ring_2);
			}
			// Month and day both come from the record's start time with the US locale, so a start
			// on the 5th of March shows "Mar" and "05".
			holderView.month.setText(DateUtil.format("MMM", Locale.US,
					record.getStart()));
			holderView.day.setText(DateUtil.format("dd", Locale.US,
					record.getStart()));
			holderView.record.setText("学习了"+record.getCount()+"个新单词");
			// The click handler reads the record from the tag at click time, so a recycled row
			// opens the record it currently shows.
			holderView.record.setTag(record);
			holderView.record.setOnClickListener(new OnClickListener () {
				
				@Override
				public void onClick(View v) {
					Record record = (Record) v.getTag();
					// Type 2 opens the words learned within this record's start and end times.
					goPersonalWordsActivity(2, record);
				}
			});
			// The holder is stored on the row so the reuse branch above can fetch it when this
			// view is recycled.
			convertView.setTag(holderView);
			return convertView;
		}

		/**
		 * Caches a row's child views to avoid repeated findViewById calls on reuse.
		 */
		private class HolderView {
			ImageView flag;
			TextView day;
			TextView month;
			TextView record;
		}
	}


	@Override
	public void onClick(View v) {
		// Routes each of the four registered views by id; any other id is ignored.
		switch(v.getId()){
		case R.id.page_personal_purchase:
			// An empty Properties object is passed to the inherited setProperties under the key
			// "privilege".
			Properties properties = new Properties();
			setProperties("privilege", properties);
			Intent intent = new Intent(getActivity(), VipActivity.class);
			// REORDER_TO_FRONT brings an existing VipActivity forward instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.page_personal_vocabulary:
			goPersonalWordsActivity(0);
			break;
		case R.id.page_personal_review:
			goPersonalWordsActivity(1);
			break;
		case R.id.page_personal_image:
			Intent iAccount = new Intent(getActivity(), AccountActivity.class);
			iAccount.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The account screen is started for a result with request code 28.
			startActivityForResult(iAccount, 28);
			break;
		}
	}
	
	/**
	 * Opens the word list for the given type with no time range.
	 */
	private void goPersonalWordsActivity(int type){
		Intent intent = getIntent(getActivity(), PersonalWordsActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	/**
	 * Adds the record's start and end times so the word list is limited to that session.
	 */
	private void goPersonalWordsActivity(int type, Record record){
		Intent intent = getIntent(getActivity(), PersonalWordsActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("start_time", record.getStart());
		intent.putExtra("end_time", record.getEnd());
		startActivity(intent);
	}
}
