/*
 * Shows learning options as tappable views and saves each change through SpSet as soon as it is
 * made. A map links each view id to a Setting holding its preference key and current value, and
 * each view also carries that Setting as its tag, so onClick works from the view alone. The
 * words-per-group count is an integer stepped by two arrow views, and the other options are on/off
 * images. The four test modes share one key whose value is a string of '0'/'1' flags in
 * testSetting, one character per mode in getStrings order.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Setting;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LearnSettingActivity extends BaseActivity implements View.OnClickListener {
	private Map<Integer,Setting> setting;
	private TextView word_number_text;
	private String testSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the map is built because getTestSetting(int) indexes into it; the string
		// needs at least four characters or charAt throws.
		testSetting=LearnUtil.getTestSetting();
		setContentView(R.layout.page_learn_setting);
		setActionBarTitle(R.string.page_main_learn_setting);
		word_number_text=(TextView)findViewById(R.id.page_learn_setting_word_number_text);
		setting=new HashMap<Integer, Setting>();
		Setting word_number=new Setting("word_number", SpSet.get().getWordNumber());
		setWordNumberText((Integer)word_number.getValue());
		// Both arrow ids map to the same Setting object, so a step from either side is seen by the
		// other on its next click.
		setting.put(R.id.page_learn_setting_word_number_left, word_number);
		setting.put(R.id.page_learn_setting_word_number_right, word_number);
		setting.put(R.id.page_learn_setting_auto_pronunciation, new Setting("auto_pronunciate", SpSet.get().getAutoPronunciate()));
		setting.put(R.id.page_learn_setting_picture,new Setting("picture_mode",SpSet.get().getPictureMode()));
		setting.put(R.id.page_learn_setting_test_tip,new Setting("test_tip",SpSet.get().getTestTip()));
		setting.put(R.id.page_learn_setting_real_pronunciation,new Setting("net_mp3",SpSet.get().getNetMp3()));	
		setting.put(R.id.page_learn_setting_wifi_synchronize,new Setting("wifi_synchronize",SpSet.get().getWifiSynchronize()));	
		setting.put(R.id.page_learn_setting_test_0,new Setting(getStrings()[0],"test_setting",getTestSetting(0)));	
		setting.put(R.id.page_learn_setting_test_1,new Setting(getStrings()[1],"test_setting",getTestSetting(1)));	
		setting.put(R.id.page_learn_setting_test_2,new Setting(getStrings()[2],"test_setting",getTestSetting(2)));	
		setting.put(R.id.page_learn_setting_test_3,new Setting(getStrings()[3],"test_setting",getTestSetting(3)));	
		Set<Integer> keys=setting.keySet();
		for(Integer key:keys){
			View view=findViewById(key);
			Setting value=setting.get(key);
			view.setTag(value);
			if(value.getValue() instanceof Boolean){
				setSelected((ImageView)view, (Boolean) value.getValue());
			}
			view.setOnClickListener(this);
		}
	}
	
	private void setWordNumberText(int num){
		word_number_text.setText("每组单词数:"+num);
	}
	
	private boolean getTestSetting(int index){
		return testSetting.charAt(index)=='1';
	}
	
	/**
	 * Returns true when any flag is '1', because once ret turns true the first condition keeps it
	 * true. "0100" gives true, while "0000" or an empty string gives false.
	 */
	private boolean getTestSetting(){
		boolean ret=false;
		for(int i=0;i<testSetting.length();i++){
			if(ret||testSetting.charAt(i)=='1'){
				ret=true;
			}else{
				ret=false;
			}
		}
		return ret;
	}
	
	private void setSelected(ImageView img,boolean isOn){
		if(isOn){
			img.setImageResource(R.drawable.page_lock_screen_on);
		}else{
			img.setImageResource(R.drawable.page_lock_screen_off);
		}
	}
	
	private void setTestSetting(int index,boolean enable){
	   StringBuilder sb=new StringBuilder(testSetting);
	   sb.setCharAt(index, enable?'1':'0');
	   testSetting=sb.toString();
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		Setting s=(Setting)v.getTag();
		String key=s.getKey();
		Object value=s.getValue();
		String title=s.getTitle();
		if(value instanceof Integer){
			Integer num=(Integer)value;
			if(id==R.id.page_learn_setting_word_number_left){
				// Steps by five and stays within 5 to 25. From 10 the left arrow gives 5, from 5
				// it stays 5 (the max of 5 and 0), and from 25 the right arrow stays 25.
				num=Math.max(5,num-5);
			}else{
				num=Math.min(25,num+5);
			}
			s.setValue(num);
			setWordNumberText(num);
			SpSet.get().put(key,num);
		}else if(value instanceof Boolean){
			Boolean va=!(Boolean) value;
			// Only the test-mode Settings are built with a title, and the title's position in
			// getStrings picks which flag to flip.
			if(StringUtil.isNotBlank(title)){
				String[] arr=getStrings();
				for(int i=0;i<arr.length;i++){
					if(StringUtil.equals(arr[i], title)){
						setTestSetting(i,va);
						// Turning off the last enabled mode is undone: the flag is set back, a
						// toast refuses the tap, and the image and stored value stay as they were.
						if(!getTestSetting()){
							setTestSetting(i, true);
							toast("至少选择一种模式");
							return ;
						}
						s.setValue(va);
						setSelected((ImageView)v, va);
						// Saves the whole flag string under the shared test_setting key rather
						// than the single boolean.
						SpSet.get().put(key, testSetting);
						return ;
					}
				}
			}else{
				s.setValue(va);
				setSelected((ImageView)v, va);
				SpSet.get().put(key, va);
			}
		}
	}

	/**
	 * Built fresh from resources on each call; the order here fixes which flag index belongs to
	 * which test-mode title.
	 */
	private String[] getStrings() {
		String[] arr = { getResources().getString(R.string.page_learn_setting_test_0),
				getResources().getString(R.string.page_learn_setting_test_1),
				getResources().getString(R.string.page_learn_setting_test_2),
				getResources().getString(R.string.page_learn_setting_test_3) };
		return arr;
	}

}
