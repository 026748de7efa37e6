/*
 * Account activation form: collects an e-mail login, password, nickname, gender and birth date,
 * checks them, and starts a RegisterTask with them plus the OPENID and WBUID values from the
 * launching intent. onCreate reads those extras, prefills the login, wires the four clickable
 * views to onClick and sets the default gender. The birth button's text is the only store for the
 * picked date: DateSetListener writes it and onClick reads it back, both to seed the picker and to
 * build the compact date sent on save. The chosen gender lives in the tag of the man view.
 */
package com.selvira.zz.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.selvira.zz.R;
import com.selvira.zz.logic.RegisterTask;
import com.selvira.zz.manage.MEmailAdapter;
import com.selvira.zz.util.DialogUtils;
import com.norretro.api.util.ApiChecker;

import java.util.Calendar;
import java.util.Locale;

public class ActivateActivity extends BaseActivity implements OnClickListener {

	/**
	 * Re-entry guard for onClick: cleared at its start and set again at its end, so a click that
	 * arrives while one is being handled is dropped.
	 */
	private boolean clickabled = true;
	/**
	 * Filled from the OPENID, WBUID and uid extras in onCreate; the first two go unchanged to the
	 * register task, and the last only prefills the login field.
	 */
	private String openId = "";
	private String wbUid = "";
	private String loginUid = "";

	private RegisterTask taskInfo;// 激活帐号

	/**
	 * 设置单选组
	 * 
	 * @param gender
	 */
	private void setGender(String gender) {
		// The chosen view's tag becomes Boolean true and the other's false, and the check drawable
		// moves to match; onClick reads only the man view's tag. Any value other than M selects F.
		if (ApiChecker.isEqual(gender, "M")) {
			View man = findViewById(R.id.man);
			View manbt = findViewById(R.id.manbt);
			manbt.setBackgroundResource(R.drawable.wb_check_on);
			man.setTag(true);

			View woman = findViewById(R.id.woman);
			View womanbt = findViewById(R.id.womanbt);
			womanbt.setBackgroundResource(R.drawable.wb_check);
			woman.setTag(false);
			return;
		}

		View man = findViewById(R.id.man);
		View manbt = findViewById(R.id.manbt);
		manbt.setBackgroundResource(R.drawable.wb_check);
		man.setTag(false);

		View woman = findViewById(R.id.woman);
		View womanbt = findViewById(R.id.womanbt);
		womanbt.setBackgroundResource(R.drawable.wb_check_on);
		woman.setTag(true);
	}

	@Override
	public void onClick(View v) {
		if (!clickabled) {
			return;
		}
		clickabled = false;
		switch (v.getId()) {
		case R.id.birth: {
			String dateStr = ((Button) this.findViewById(R.id.birth)).getText().toString();
			int year;
			int month;
			int day;
			try {
				// The button text is year-month-day with a 1-based month, but DatePickerDialog
				// takes a 0-based month, so "2001-12-5" opens the picker at year 2001, month 11,
				// day 5.
				if (ApiChecker.isNotEmpty(dateStr)) {
					String[] arr = dateStr.split("-");
					year = Integer.parseInt(arr[0]);
					month = Integer.parseInt(arr[1]) - 1;
					day = Integer.parseInt(arr[2]);
				} else {
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DATE);
				}
			} catch (Exception e) {
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DATE);
			}
			new DatePickerDialog(this, new DateSetListener(this), year, month, day).show();
			break;
		}
		case R.id.man: {
			setGender("M");
			break;
		}
		case R.id.woman: {
			setGender("F");
			break;
		}
		case R.id.save: {
			String loginName = "";
			AutoCompleteTextView loginNameTV = (AutoCompleteTextView) findViewById(R.id.uid);
			if (loginNameTV != null) {
				loginName = loginNameTV.getText().toString();
			}
			String password = "";
			EditText passwordTV = (EditText) findViewById(R.id.pwd);
			if (passwordTV != null) {
				password = passwordTV.getText().toString();
			}
			// Checks run in this order and only the first failure is shown: empty e-mail, empty
			// password, malformed e-mail, then the password rule.
			if (ApiChecker.isEmpty(loginName)) {
				DialogUtils.showToast(this, "邮箱不能为空");
			} else if (ApiChecker.isEmpty(password)) {
				DialogUtils.showToast(this, "密码不能为空");
			} else if (!ApiChecker.isEmail(loginName)) {
				DialogUtils.showToast(this, "邮箱格式不正确");
			} else if (!DialogUtils.isValidPassword(password)) {
				DialogUtils.showToast(this, "密码应为长度6-20的非中文字符");
			} else if (taskInfo == null || !taskInfo.isRunning()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String name = ((EditText) this.findViewById(R.id.name)).getText().toString();
				name = ApiChecker.trim(name);
				if (name.length() > 20) {
					DialogUtils.showToast(this, "昵称最多20个字！");
				} else {
					String birth = ((Button) this.findViewById(R.id.birth)).getText().toString();
					birth = ApiChecker.trim(birth);
					// Builds eight digits with zero-padded month and day, so "1990-3-7" becomes
					// "19900307". Text with fewer than three parts becomes an empty string, and an
					// empty button stays empty.
					if (ApiChecker.isNotEmpty(birth)) {
						String[] arr = birth.split("-");
						if (arr.length >= 3) {
							birth = arr[0];
							int month = Integer.parseInt(arr[1]);
							if (month < 10) {
								birth = birth + "0" + month;
							} else {
								birth = birth + month;
							}
							int day = Integer.parseInt(arr[2]);
							if (day < 10) {
								birth = birth + "0" + day;
							} else {
								birth = birth + day;
							}
						} else {
							birth = "";
						}
					}
					// The man view's tag always holds a Boolean here, because onCreate calls
					// setGender before any click.
					String gender = ((Boolean) this.findViewById(R.id.man).getTag()).booleanValue() ? "M" : "F";
					taskInfo = new RegisterTask(this);
					// The task reads its arguments by position: a fixed "3", then e-mail,
					// password, the two intent values, nickname, gender and the compact birth
					// date.
					taskInfo.execute(new String[] { "3", loginName, password, openId, wbUid, name, gender, birth });
				}
			}
			break;
		}
		}
		clickabled = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "ActivateActivity";
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.page_accountset);

		Intent intent = this.getIntent();
		if (intent != null) {
			openId = intent.getStringExtra("OPENID");
			wbUid = intent.getStringExtra("WBUID");
			loginUid = intent.getStringExtra("uid");
		}
		if (ApiChecker.isNotEmpty(loginUid)) {
			((AutoCompleteTextView) findViewById(R.id.uid)).setText(loginUid);
		}

		// Sets the tags that are read at save time; without this call the man view would have no
		// tag until a gender was tapped.
		this.setGender("F"); // 默认设置为女性
		((AutoCompleteTextView) findViewById(R.id.uid)).setAdapter(new MEmailAdapter(this));

		this.findViewById(R.id.birth).setOnClickListener(this);
		this.findViewById(R.id.save).setOnClickListener(this);
		this.findViewById(R.id.man).setOnClickListener(this);
		this.findViewById(R.id.woman).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Writes the picked date on the birth button as "yyyy-M-d", the form onClick reads back.
	 */
	static class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final ActivateActivity activity;

		DateSetListener(ActivateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			((Button) activity.findViewById(R.id.birth)).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
	}
}
