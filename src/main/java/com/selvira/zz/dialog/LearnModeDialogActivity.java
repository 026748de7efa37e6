/*
 * Picker for the learning mode stored in SpSet: 0 is explore, 1 is browse and 2 is test. Choosing
 * a mode stores it, logs a "learn_mode" event for explore and browse, and closes. The buttons are
 * hidden, so confirm and cancel do nothing.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.selvira.zz.R;
import com.selvira.zz.sp.SpSet;

import java.util.Properties;

/**
 * 选择学习模式
 */
public class LearnModeDialogActivity extends DialogActivity implements RadioGroup.OnCheckedChangeListener{

	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_5, null);
		RadioGroup mode = (RadioGroup) view.findViewById(R.id.page_main_mode);
		Intent intent = getIntent(); //根据test参数显示或隐藏测试模式
		if(intent != null){
			boolean test = intent.getBooleanExtra("test", false);
			// The test option is shown only when the "test" extra is true.
			if(test)
				view.findViewById(R.id.page_main_test).setVisibility(View.VISIBLE);
			else
				view.findViewById(R.id.page_main_test).setVisibility(View.GONE);
		}
		// These frame calls work here because the base class binds its views before it calls
		// contentView.
		setTitle("选择学习模式");
		int selectMode = SpSet.get().getSelectMode();
		// Any stored value other than 0 or 1 selects test mode.
		if(selectMode == 0)
			mode.check(R.id.page_main_explore);
		else if(selectMode == 1)
			mode.check(R.id.page_main_browse);
		else
			mode.check(R.id.page_main_test);
		// The listener is attached after the initial check, so preselecting stores and logs
		// nothing.
		mode.setOnCheckedChangeListener(this);
		deleteCancel();
		deleteConfirm();
		return view;
	}

	@Override
	protected void confirm() {
	}

	@Override
	protected void cancel() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.page_main_explore){
			Properties prop = new Properties();
			prop.setProperty("mode", "explore");
			setProperties("learn_mode", prop);
			SpSet.get().setSelectMode(0);
		}else if(checkedId == R.id.page_main_browse){
			Properties prop = new Properties();
			prop.setProperty("name", "learn_mode");
			prop.setProperty("mode", "browse");
			setProperties("learn_mode", prop);
			SpSet.get().setSelectMode(1);
		}else{ //测试模式
			SpSet.get().setSelectMode(2);
		}
		finish();
	}

}
