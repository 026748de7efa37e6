/*
 * Feeds an expandable list where each group is a learning mode, keyed by the map's keys, and each
 * child is a Setting under that mode. Group positions come from the map's key iteration order,
 * which is copied into a fresh list on every lookup, so positions stay meaningful only while that
 * order stays fixed. Expanding a group records its position as the selected mode in SpSet, and
 * each group's check icon is drawn from that stored value. Child rows either toggle a Boolean
 * setting or step an Integer word count. Both kinds edit the Setting in place, tell the optional
 * listener, and redraw the list.
 */
package com.selvira.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Setting;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.sp.SpSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LearnModeSettingAdapter extends BaseExpandableListAdapter {
	private LayoutInflater layoutInflater ;
	private Context context ;
	/**
	 * Maps a mode name to its settings. It may be null, and then every count is zero and every
	 * lookup returns null.
	 */
	private Map<String, List<Setting>> map ;
	/**
	 * Optional. Clicks still change the Setting when no listener is set.
	 */
	private OnSettingListener onSettingListener ;
	
	public LearnModeSettingAdapter(Context context, Map<String, List<Setting>> map){
		this.context = context ;
		this.map = map ;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setOnSettingListener(OnSettingListener onSettingListener) {
		this.onSettingListener = onSettingListener;
	}

	@Override
	public int getGroupCount() {
		return map == null ? 0 : map.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (map != null) {
			// The keys are copied to a list so that a position can index them. getGroup and
			// getChild make the same copy, so all three methods agree on the order.
			List<String> keys = new ArrayList<String>(map.keySet());
			return map.get(keys.get(groupPosition)).size() ;
		}
		return 0;
	}

	@Override
	public String getGroup(int groupPosition) {
		if (map != null) {
			List<String> keys = new ArrayList<String>(map.keySet());
			return keys.get(groupPosition);
		}
		return null;
	}

	@Override
	public Setting getChild(int groupPosition, int childPosition) {
		if (map != null) {
			List<String> keys = new ArrayList<String>(map.keySet());
			return map.get(keys.get(groupPosition)).get(childPosition);
		}
		return null ;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getGroupCount() * groupPosition + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupView view ;
		// A new row is inflated and its views are cached in a holder. A recycled row gets its
		// holder back from the tag set at the end of this method.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.page_learn_27, null) ;
			view = new GroupView() ;
			view.mode_text = (TextView) convertView.findViewById(R.id.page_learn_mode_text) ;
			view.mode_image = (ImageView) convertView.findViewById(R.id.page_learn_mode_image) ;
		}else{
			view = (GroupView) convertView.getTag() ;
		}
		// Drawing an expanded group also marks it as the selected mode, so the check mark follows
		// the last group that was expanded.
		if(isExpanded)
			SpSet.get().setSelectMode(groupPosition) ;
		boolean isChecked ;
		if(SpSet.get().getSelectMode() == groupPosition)
			isChecked = true ;
		else 
			isChecked = false ;
		view.mode_text.setText(this.getGroup(groupPosition)) ;
		if(isChecked)
			view.mode_image.setImageResource(R.drawable.page_learn_check_1) ;
		else 
			view.mode_image.setImageResource(R.drawable.page_learn_check_0) ;
		convertView.setTag(view) ;
		return convertView ;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView view ;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.page_learn_28, null) ;
			view = new ChildView() ;
			view.mode_setting = convertView.findViewById(R.id.page_learn_mode_setting) ;
			view.word_setting = convertView.findViewById(R.id.page_learn_word_setting) ;
			view.mode_setting_text = (TextView) convertView.findViewById(R.id.page_learn_mode_setting_text) ;
			view.mode_setting_button = (ImageView) convertView.findViewById(R.id.page_learn_mode_setting_button) ;
			view.word_setting_left = convertView.findViewById(R.id.page_learn_word_setting_left) ;
			view.word_setting_right = convertView.findViewById(R.id.page_learn_word_setting_right) ;
			view.word_setting_text = (TextView) convertView.findViewById(R.id.page_learn_word_setting_text) ;
		}else{
			view = (ChildView) convertView.getTag() ;
		}
		// Any value that is not a Boolean is cast to Integer in the else branch below.
		Setting setting = this.getChild(groupPosition, childPosition) ;
		if(setting.getValue() instanceof Boolean){
			// Only one of the two overlapping rows shows. INVISIBLE, rather than GONE, keeps the
			// hidden row's space in the layout.
			view.mode_setting.setVisibility(View.VISIBLE);
			view.word_setting.setVisibility(View.INVISIBLE);
			view.mode_setting_text.setText(setting.getTitle()) ;
			if((Boolean)setting.getValue())
				view.mode_setting_button.setImageResource(R.drawable.page_lock_screen_on) ;
			else 
				view.mode_setting_button.setImageResource(R.drawable.page_lock_screen_off) ;
			// The Setting rides on the view's tag, so a listener on a recycled row reads the
			// Setting that the row now shows, not the one it was created for.
			view.mode_setting.setTag(setting) ;
			view.mode_setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Setting st = (Setting) v.getTag() ;
					// The stored value is flipped in place, and notifyDataSetChanged then redraws
					// the switch icon from it.
					st.setValue(!(Boolean)st.getValue()) ;
					if(onSettingListener != null)
						onSettingListener.setting(st) ;
					LearnModeSettingAdapter.this.notifyDataSetChanged() ;
				}
			}) ;
		}else{
			view.mode_setting.setVisibility(View.INVISIBLE);
			view.word_setting.setVisibility(View.VISIBLE);
			Integer value = (Integer)setting.getValue() ;
			view.word_setting_text.setText(setting.getTitle() + ":" + value) ;
			view.word_setting_left.setTag(setting) ;
			view.word_setting_right.setTag(setting) ;
			view.word_setting_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Setting st = (Setting) v.getTag() ;
					// Steps down by 5 but never below 5. For example, 10 becomes 5, and 5 stays 5
					// because max(5, 0) is 5. The new count is also written to
					// CommonStatic.WORD_NUM.
					Integer value = Math.max(5, (Integer)st.getValue() - 5) ;
					CommonStatic.WORD_NUM = value ;
					st.setValue(value) ;
					if(onSettingListener != null)
						onSettingListener.setting(st) ;
					LearnModeSettingAdapter.this.notifyDataSetChanged() ;
				}
			}) ;
			view.word_setting_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Setting st = (Setting) v.getTag() ;
					// Steps up by 5 but never above 25. For example, 20 becomes 25, and 22 also
					// becomes 25 because min(25, 27) is 25.
					Integer value = Math.min(25, (Integer)st.getValue() + 5) ;
					CommonStatic.WORD_NUM = value ;
					st.setValue(value) ;
					if(onSettingListener != null)
						onSettingListener.setting(st) ;
					LearnModeSettingAdapter.this.notifyDataSetChanged() ;
				}
			}) ;
		}
		// The holder is set on every call, so it is on the tag the next time this view is
		// recycled.
		convertView.setTag(view) ;
		return convertView ;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Receives a Setting right after a click has changed its value.
	 */
	public static interface OnSettingListener{
		public void setting(Setting setting) ;
	}
	
	private class GroupView{
		public TextView mode_text ;
		public ImageView mode_image ;
	}
	
	private class ChildView{
		public View mode_setting ;
		public View word_setting ;
		public TextView mode_setting_text ;
		public ImageView mode_setting_button ;
		public View word_setting_left ;
		public View word_setting_right ;
		public TextView word_setting_text ;
	}
}
