/*
 * Expandable settings dialog for the learning modes. Explore and browse share one list of three
 * settings. When the "type" extra is TYPE_TEST, a test group adds one flag per test kind plus the
 * shared word-count setting. The adapter reports each change to setting, which writes it to SpSet.
 * The test-kind flags are kept as one character per kind in testSetting, and at least one must
 * stay on.
 */
package com.selvira.zz.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.LearnModeSettingAdapter;
import com.selvira.zz.bean.Setting;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.LearnUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LearnSettingDialogActivity extends DialogActivity implements LearnModeSettingAdapter.OnSettingListener{
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TEST = 1;
	
	private LearnModeSettingAdapter learnModeSettingAdapter;
	private ExpandableListView setting;
	private List<String> strings;
	
	private String testSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.page_main_learn_setting));
		setPositiveButton("返回");
		deleteCancel();
	}
	
	@Override
	protected View contentView() {
		Map<String, List<Setting>> data = new LinkedHashMap<String, List<Setting>>();
		strings = getStrings();
		List<Setting> normal = new ArrayList<Setting>();
		String s  = "图片";
		normal.add(new Setting(s, "picture_mode", SpSet.get().getPictureMode()));
		s = "单词自动发音";
		normal.add(new Setting(s, "auto_pronunciate", SpSet.get().getAutoPronunciate()));
		s = "每组单词数";
		normal.add(new Setting(s, "word_number", SpSet.get().getWordNumber()));
		
		data.put("探索模式", normal);
		// Both groups hold the same Setting objects, so a change made in one also shows in the
		// other.
		data.put("浏览模式", normal);
		
		int type = getIntent().getIntExtra("type", TYPE_NORMAL);
		if(type == TYPE_TEST){
			testSetting = LearnUtil.getTestSetting();
			List<Setting> test = new ArrayList<Setting>();
			// testSetting needs at least as many characters as there are test kinds (four here),
			// and each '1' means that kind is on.
			for (int i = 0; i < strings.size(); i++) {
				char ch = testSetting.charAt(i);
				Setting setting = new Setting(strings.get(i), "test_setting", ch == '1');
				test.add(setting);
			}
			// The same word-count Setting object as in the normal list.
			test.add(normal.get(normal.size() - 1)); //单词数，放到最后
			data.put("测试模式", test);
		}
		
		View view = getLayoutInflater().inflate(R.layout.page_learn_26, null);
		setting = (ExpandableListView) view.findViewById(R.id.page_learn_setting);
		
		learnModeSettingAdapter = new LearnModeSettingAdapter(this, data);
		learnModeSettingAdapter.setOnSettingListener(this);
		setting.setAdapter(learnModeSettingAdapter);
		
		setting.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other group keeps at most one group open.
				for (int i = 0; i < learnModeSettingAdapter.getGroupCount(); i++) {
					if(i != groupPosition){
						setting.collapseGroup(i);
					}
				}
			}
		});
		
		return view;
	}

	@Override
	protected void confirm() {
		finish();
	}

	@Override
	protected void cancel() {
	}

	@Override
	public void setting(Setting setting) {
		String key = setting.getKey();
		if(setting.getValue() instanceof Integer){
			Integer value = (Integer) setting.getValue();
			SpSet.get().put(key, value);
		}else if(setting.getValue() instanceof Boolean){
			Boolean value = (Boolean) setting.getValue();
			
			String title = setting.getTitle();
			// Test flags are recognised by a title that matches one of the test-kind labels. Other
			// boolean settings go to SpSet under their own key.
			int index = strings.indexOf(title);
			if(index != -1){ //测试模式
				setTestSetting(index, value);
				// For example, with "1000", turning off index 0 gives "0000", which fails isValid.
				// The flag is then restored to "1000" and a toast asks for at least one mode.
				if(!isValid()){
					value = !value;	
					setTestSetting(index, value); //恢复
					toast("至少选择一种模式");
				}
				
				// Sets the item to the value actually kept, so the adapter can show it.
				setting.setValue(value);
				SpSet.get().setTestSetting(testSetting);
			}else
				SpSet.get().put(key, value);
		}
	}
	
	private void setTestSetting(int index, boolean value){
		int value2 = (value == true) ? '1' : '0';
		StringBuilder sb = new StringBuilder(testSetting); 
		sb.setCharAt(index, (char)value2);
		testSetting = sb.toString();
	}
	
	/**
	 * Once any '1' is seen, valid stays true, so the result is true exactly when some kind is on:
	 * "0010" gives true and "0000" gives false.
	 */
	private boolean isValid(){
		boolean valid = false;
		for (int i = 0; i < testSetting.length(); i++) {
			if(valid == true || testSetting.charAt(i) == '1') //如果本身为true或激活的测试
				valid = true;
			else
				valid = false;
		}
		return valid;
	}
	
	/**
	 * The order here fixes which character of testSetting each label controls.
	 */
	private List<String> getStrings(){
		List<String> strings = new ArrayList<String>();
		strings.add(getResources().getString(R.string.page_learn_setting_test_0));
		strings.add(getResources().getString(R.string.page_learn_setting_test_1));
		strings.add(getResources().getString(R.string.page_learn_setting_test_2));
		strings.add(getResources().getString(R.string.page_learn_setting_test_3));
		return strings;
	}

}
